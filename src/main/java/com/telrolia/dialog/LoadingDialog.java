/*
 * Shows a loading layout whose message line appears only when there is text. A message set before
 * showing is bound by onCreateView; one set while the dialog is up is bound to the live view at
 * once by setMessage.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * A spinner with an optional message.
 */
public class LoadingDialog extends BaseDialogFragment {
    private String message;

    public LoadingDialog setMessage(String message) {
        this.message = message;
        if (getView() != null) {
            bindMessage(getView());
        }
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialoglib_loading, container, false);
        bindMessage(view);
        return view;
    }

    /**
     * A null or empty message hides the text view entirely instead of leaving a blank gap.
     */
    private void bindMessage(View view) {
        TextView tvMessage = view.findViewById(R.id.dialoglib_content);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
    }
}
