/*
 * Callbacks DetailPresenter drives: render a notice, show read count of total, toggle confirm
 * button, show confirmed tip.
 */
package com.telrolia.module_notification.detail;

import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_database.db.entity.Notice;

public interface DetailView extends ViewContract {
    void showNotice(Notice notice);

    void showReadCount(int readCount, int allCount);

    void showConfirmButton();

    void hideConfirmButton();

    void showConfirmedTip();
}
