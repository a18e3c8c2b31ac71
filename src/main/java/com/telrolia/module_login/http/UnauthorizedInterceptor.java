/*
 * OkHttp interceptor that passes each request on unchanged and checks the status of the response.
 * On a 401 it posts work to the main thread that logs the account out, then asks the user to log
 * in again. The response is returned either way, so callers still receive the 401. One dialog
 * instance is kept and reused, and a 401 that arrives while it is showing adds no second dialog.
 * If the top activity is not an AppCompatActivity a toast is shown instead, and if there is no top
 * activity only the logout happens.
 */
package com.telrolia.module_login.http;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import okhttp3.Interceptor;
import okhttp3.Response;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.R;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import java.io.IOException;

/**
 * 类功能描述：拦截所有http请求，当接收到返回码为401时，统一弹出重新登录对话框
 */
public class UnauthorizedInterceptor implements Interceptor {

    /**
     * Created on the first 401 and kept afterwards; the isShowing guard works only because the
     * same instance is reused.
     */
    private MaterialDialog loginDialog;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        chain.request();
        Response response = chain.proceed(chain.request());

        if (response.code() == 401) {
            // OkHttp runs interceptors off the main thread, so the dialog and logout are posted to
            // the main looper, and the response is returned without waiting for them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showLoginDialog();
                }
            });
        }
        return response;
    }

    /**
     * 由于身份失效
     */
    private void showLoginDialog() {
        // Logout runs before any top-activity check, so the stored session is cleared even when no
        // dialog or toast can be shown.
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        if (accountProvider != null) {
            accountProvider.logout();
        }

        if (BaseApplication.getTopActivity() == null) {
            return;
        }

        // The dialog is shown through getSupportFragmentManager, which needs an AppCompatActivity,
        // so any other activity gets only a toast.
        if (!(BaseApplication.getTopActivity() instanceof AppCompatActivity)) {
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.base_login_by_others), Toast
                    .LENGTH_SHORT).show();
            return;
        }

        if (loginDialog == null) {
            loginDialog = new MaterialDialog();
        }

        if (loginDialog.isShowing()) {
            return;
        }

        loginDialog.setCancelable(false);
        loginDialog.setCancelOnTouchOutside(false);
        loginDialog.content(BaseApplication.getTopActivity().getString(R.string.base_login_by_others))
                .buttonTexts(new CharSequence[]{BaseApplication.getTopActivity().getString(R.string.base_ok)})
                .buttonColors(new int[]{ContextCompat.getColor(AppContext.getContext(), R.color.theme_color)})
                .buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NEW_TASK together with CLEAR_TASK leaves the login entry screen as the
                        // only activity in the new task; the dialog is dismissed after navigation
                        // starts.
                        ARouter.getInstance().build("/login/entry").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
                        loginDialog.dismiss();
                    }
                }})
                .show(((AppCompatActivity) BaseApplication.getTopActivity()).getSupportFragmentManager());
    }

}
