/*
 * Callbacks WorkNoticePresenter uses to hand notice lists and load outcomes to its screen.
 */
package com.telrolia.module_notification.worknotice;

import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_database.db.entity.WorkNotice;

import java.util.List;

public interface WorkNoticeView extends ViewContract {
    void showNotices(List<WorkNotice> workNotices);

    void onLoadSuccess();

    void onLoadFailed();
}
