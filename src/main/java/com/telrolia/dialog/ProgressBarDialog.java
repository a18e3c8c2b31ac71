/*
 * Shows a progress layout whose title, bar, progress text and optional button are all written into
 * the views by bind. Each setter stores its value and calls bind, which touches the views only
 * once they exist. onViewCreated calls bind again, so values set before showing still appear.
 * Setters return this, so calls chain.
 */
package com.telrolia.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolia.dialog.base.BaseDialogFragment;

/**
 * A title, a progress bar with its text, and one button; each setter also updates a dialog that
 * is already up.
 */
public class ProgressBarDialog extends BaseDialogFragment {
    private String title;
    /**
     * Passed straight to ProgressBar.setProgress, which keeps it within the bar's range.
     */
    private int progress;
    private String progressText;
    private String buttonText;
    private View.OnClickListener buttonListener;

    public ProgressBarDialog setTitle(String title) {
        this.title = title;
        return bind();
    }

    public ProgressBarDialog setProgress(int progress) {
        this.progress = progress;
        return bind();
    }

    public ProgressBarDialog setProgressText(String progressText) {
        this.progressText = progressText;
        return bind();
    }

    public ProgressBarDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return bind();
    }

    public ProgressBarDialog setButtonListener(View.OnClickListener listener) {
        this.buttonListener = listener;
        return bind();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialoglib_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind();
    }

    /**
     * Rewrites every view each time, not only the one whose value changed, so after any setter the
     * whole dialog matches the fields.
     */
    private ProgressBarDialog bind() {
        View view = getView();
        if (view != null) {
            ((TextView) view.findViewById(R.id.dialoglib_title)).setText(title);
            ((ProgressBar) view.findViewById(R.id.dialoglib_progress)).setProgress(progress);
            ((TextView) view.findViewById(R.id.dialoglib_content)).setText(progressText);
            TextView button = view.findViewById(R.id.dialoglib_button);
            button.setText(buttonText);
            // Only a null text hides the button; an empty string leaves it visible but blank.
            button.setVisibility(buttonText == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(buttonListener);
        }
        return this;
    }
}
