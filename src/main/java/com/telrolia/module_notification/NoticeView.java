/*
 * Callbacks NoticePresenter uses to draw the notification list. They cover the empty state, the
 * mixed notice list, the type filter, the badge, hiding the refresh indicator and the two kinds of
 * error.
 */
package com.telrolia.module_notification;

import com.telrolia.ecloudbase.mvp.view.ViewContract;

import java.util.List;

/**
 * 通知页签由 NoticePresenter 驱动的部分. NotificationView 继承它, 由 NotificationFragment 实现.
 */
public interface NoticeView extends ViewContract {

    void showEmptyView();

    void hideEmptyView();

    /**
     * Notice 与 WorkNotice 混合的列表, 已按时间倒序
     */
    void showNotices(List notices);

    /**
     * 与服务器同步完成后, 以下三项重新显示本地数据
     */
    void onRefreshNotices();

    void showTypeFilter();

    void sendBadgeUpdate();

    void hideRefresh();

    void showError();

    void showNetworkError();
}
