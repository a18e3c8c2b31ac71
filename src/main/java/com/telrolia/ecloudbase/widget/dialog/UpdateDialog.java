/*
 * Shows a new version's number and notes, and opens the download address through an ACTION_VIEW
 * intent. The setters only store fields and return the dialog for chaining. onCreateView reads
 * those fields, so they must all be set before the dialog is shown. A forced update cannot be
 * cancelled and offers only the update button. An optional one puts a second button first, which
 * has no listener of its own.
 */
package com.telrolia.ecloudbase.widget.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.R;

/**
 * Tells of a new version and opens its download address. A forced update cannot be put off.
 */
public class UpdateDialog extends MaterialDialog {
    private String message;
    private boolean forceUpdate;
    private String versionName;
    private boolean manualCheck;
    private String downloadUrl;

    public UpdateDialog message(String message) {
        this.message = message;
        return this;
    }

    public UpdateDialog forceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateDialog versionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    /**
     * Set when the user asked for the check: putting the update off is then a plain cancel.
     */
    public UpdateDialog setManualCheck(boolean manualCheck) {
        this.manualCheck = manualCheck;
        return this;
    }

    public UpdateDialog downloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back press and outside taps can close the dialog only when the update is optional.
        setCancelable(!forceUpdate);
        View.OnClickListener update = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                // A forced update leaves the dialog up after the download starts, so returning to
                // the app still shows it and nothing else can be reached.
                if (!forceUpdate) {
                    dismissAllowingStateLoss();
                }
            }
        };
        String updateNow = getString(R.string.base_update_now);
        // The left button reads cancel for a user-started check and "update later" for an
        // automatic one.
        String later = getString(manualCheck ? R.string.base_cancel : R.string.base_update_later);
        // Texts and listeners pair by index: with two buttons, index 0 is the put-off button with
        // a null listener and index 1 is the update button.
        title(getString(R.string.base_update_title, versionName)).content(message)
                .buttonTexts(forceUpdate ? new CharSequence[]{updateNow} : new CharSequence[]{later, updateNow})
                .buttonListeners(forceUpdate ? new View.OnClickListener[]{update} : new View.OnClickListener[]{null, update});
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
