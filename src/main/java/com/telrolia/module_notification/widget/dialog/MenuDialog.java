/*
 * Bottom-sheet menu for managing a receiver selection, with cancel, add and remove actions. The
 * caller passes the current selection through setSelectedReceivers before the dialog is shown. Add
 * and remove both forward that selection as a JSON string under "selected" and then close the
 * dialog, so the result of the launched screen reaches the hosting activity: request code 0 for
 * the contacts chooser and 1 for the removal screen.
 */
package com.telrolia.module_notification.widget.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.base.BaseBottomDialogFragment;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.receivers.ReceiversRemoveActivity;

import org.json.JSONObject;

public class MenuDialog extends BaseBottomDialogFragment implements View.OnClickListener {

    @Override public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_dialog_receiver_manage_menu, null, false);
        bindClickListeners(view);
        return view;
    }

    private void bindClickListeners(View baseView) {
        baseView.findViewById(R.id.tvCancel).setOnClickListener(this);
        baseView.findViewById(R.id.tvAddReceiver).setOnClickListener(this);
        baseView.findViewById(R.id.tvRemoveReceiver).setOnClickListener(this);
    }

    /**
     * The selection forwarded to the next screen. When it is null, an empty string is sent
     * instead, so the target always finds a "selected" extra.
     */
    private JSONObject selectedReceivers;

    public MenuDialog setSelectedReceivers(JSONObject selectedReceivers) {
        this.selectedReceivers = selectedReceivers;
        return this;
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            dismiss();
        } else if (id == R.id.tvAddReceiver) {
            Bundle bundle = new Bundle();
            bundle.putString("selected", selectedReceivers == null ? "" : selectedReceivers.toString());
            // Navigation goes through the hosting activity with request code 0, so the result
            // reaches that activity and not this dialog, which is dismissed right after.
            ARouter.getInstance().build("/contacts/choice").with(bundle).navigation(getActivity(), 0);
            dismiss();
        } else if (id == R.id.tvRemoveReceiver) {
            Intent intent = new Intent(v.getContext(), ReceiversRemoveActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selected", selectedReceivers == null ? "" : selectedReceivers.toString());
            intent.putExtras(bundle);
            // The screen is started from the activity, not the fragment, so request code 1 arrives
            // in the activity's onActivityResult.
            getActivity().startActivityForResult(intent, 1);
            dismiss();
        }
    }
}
