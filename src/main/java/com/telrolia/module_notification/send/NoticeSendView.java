/*
 * Callbacks the send presenter drives: the no-recipient warning, the compression and upload
 * dialogs, the upload percentage, and the send outcome.
 */
package com.telrolia.module_notification.send;

import com.telrolia.ecloudbase.mvp.view.ViewContract;

public interface NoticeSendView extends ViewContract {

    void updateProgress(int progress, boolean done);

    void onSendSuccess();

    void onSendError();

    void showNoRecipients();

    void showCompressing();

    void showUploading();

    void hideProgress();
}
