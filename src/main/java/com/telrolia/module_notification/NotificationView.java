/*
 * Adds the list-visibility, paging and type-switch callbacks of the notification tab on top of
 * NoticeView.
 */
package com.telrolia.module_notification;

/**
 * 通知页签的视图
 */
public interface NotificationView extends NoticeView {

    void scrollToTopAndRefresh();

    void onNoticeListHide();

    void onNoticeListShow();

    void onLoadMoreDone();

    void onTypeVisibleChangedHide();

    void onTypeChanged(int type);
}
