/*
 * Base for the library's dialogs. It removes the title bar, keeps a flag for whether the dialog is
 * up, and applies the touch-outside choice whether that is set before or after the dialog exists.
 */
package com.telrolia.dialog.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * What the library's dialogs share: showing on a fragment manager, telling whether they are up,
 * and whether a tap outside closes them.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Becomes true as soon as show is called, before the fragment transaction runs, so a second
     * showLoading right after the first does not show the dialog twice. Cleared on dismiss or
     * destroy.
     */
    private boolean showing;
    private boolean cancelOnTouchOutside = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    public void show(FragmentManager manager) {
        showing = true;
        // The tag is the class's simple name, for example LoadingDialog.
        show(manager, getClass().getSimpleName());
    }

    public boolean isShowing() {
        return showing;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        // Kept for a dialog not yet created; onStart applies it then.
        cancelOnTouchOutside = cancel;
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        showing = false;
        super.onDestroy();
    }
}
