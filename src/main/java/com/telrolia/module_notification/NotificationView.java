package com.telrolia.module_notification;

import java.util.List;

/**
 * 通知页签的视图
 */
public interface NotificationView extends NoticeView {

    void scrollToTopAndRefresh();

    void setNotices(List items);

    void onNoticeListHide();

    void onNoticeListShow();

    void onRefreshNotices();

    void onRefreshDone();

    void onLoadMoreDone();

    void onLoadingStart();

    void onLoadingEnd();

    void onEmptyShow();

    void onEmptyHide();

    void sendBadgeUpdate();

    void onTypeVisibleChangedHide();

    void onNoticeRetry();

    void onTypeChanged(int type);
}
