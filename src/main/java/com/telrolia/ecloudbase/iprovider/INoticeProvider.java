/*
 * An ARouter service contract exposing a single unread count.
 */
package com.telrolia.ecloudbase.iprovider;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Served at /notification/noticeservice.
 */
public interface INoticeProvider extends IProvider {
    int getUnreadCount();
}
