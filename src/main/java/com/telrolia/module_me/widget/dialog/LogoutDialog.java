/*
 * Bottom dialog that asks the user to confirm logout. Pressing logout shows the host activity's
 * loading view and registers the dialog as the push service's callback. The push service then
 * answers through onPushConnected, which ends the session and restarts at the login entry, or
 * through onPushReceived, which reports a failure. Both answers are posted to the main thread, and
 * they do nothing if the dialog is no longer attached to an activity.
 */
package com.telrolia.module_me.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.base.BaseBottomDialogFragment;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.iprovider.IPushProvider;
import com.telrolia.ecloudbase.iprovider.callback.PushCallback;
import com.telrolia.module_me.R;

public class LogoutDialog extends BaseBottomDialogFragment implements View.OnClickListener, PushCallback {

    /**
     * Bound to the main looper so that push callbacks can update views whatever thread they arrive
     * on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and not attached; the view is returned for the base class to
        // use.
        View contentView = inflater.inflate(R.layout.me_dialog_logout, null, false);
        bindClickListeners(contentView);
        return contentView;
    }

    private void bindClickListeners(View contentView) {
        contentView.findViewById(R.id.tvLogout).setOnClickListener(this);
        contentView.findViewById(R.id.tvCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvLogout) {
            // The host is needed for the loading view and is cast to BaseActivity, so the click is
            // ignored once the dialog is detached.
            if (getActivity()==null){
                return;
            }

            ((BaseActivity) getActivity()).showLoading();

            IPushProvider pushService = (IPushProvider)
                    ARouter.getInstance()
                            .build("/main/pushservice")
                            .navigation();
            // Logout itself waits for the push service: nothing more happens until one of the two
            // callbacks below fires.
            pushService.setPushCallback(this);

        } else if (id == R.id.tvCancel) {
            dismiss();
        }
    }

    @Override
    public void onPushConnected() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached while waiting, and in that case the callback
                // is dropped.
                if (getActivity()==null){
                    return;
                }
                ((BaseActivity) getActivity()).hideLoading();

                IAccountProvider accountService = (IAccountProvider)
                        ARouter.getInstance()
                                .build("/login/accountservice")
                                .navigation();
                // If the account service cannot be found, logout is skipped, but the jump to the
                // login entry still happens.
                if (accountService != null) {
                    accountService.logout();
                }
                // CLEAR_TASK together with NEW_TASK removes every activity of the task, so back
                // cannot return to the logged-in screens.
                ARouter.getInstance()
                        .build("/login/entry")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK)
                        .greenChannel()
                        .navigation();
            }
        });

    }

    @Override
    public void onPushReceived(String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity()==null){
                    return;
                }
                ((BaseActivity) getActivity()).hideLoading();
                // The toast uses the application context, so it does not depend on the host
                // activity.
                Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.me_logout_failed), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
