/*
 * Exposes the notification badge count to other modules under the ARouter path
 * /notification/noticeservice. The count comes from WorkbenchMenuHelper.count for the sysId and
 * userId read from the account on every call. init has nothing to set up.
 */
package com.telrolia.module_notification.providerimpl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.ecloudbase.iprovider.INoticeProvider;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_notification.converter.NoticeConverter;

/**
 * 通知服务: 主页通知页签的角标数, 即收到的未读及未确认的通知数
 */
@Route(path = "/notification/noticeservice")
public class NoticeProviderImpl implements INoticeProvider {

    @Override
    public int getUnreadCount() {
        return WorkbenchMenuHelper.count(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
    }

    @Override
    public void init(Context context) {
    }
}
