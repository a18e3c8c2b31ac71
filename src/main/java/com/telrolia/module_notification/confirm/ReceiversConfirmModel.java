/*
 * Builds the receivers request for the signed-in account. The URL is that account's apiUrl plus
 * the receiver path, and sysId is read from the account at call time. The returned Flowable sends
 * nothing until the presenter subscribes.
 */
package com.telrolia.module_notification.confirm;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.module_notification.api.NoticeApi;
import com.telrolia.module_notification.api.bean.Receivers;
import com.telrolia.module_notification.base.NoticeBase;
import com.telrolia.module_notification.converter.NoticeConverter;

import io.reactivex.Flowable;

/**
 * 通知的接收人员及已确认人数, 按页获取
 */
public class ReceiversConfirmModel extends NoticeBase {

    public Flowable<Receivers> fetchReceivers(String noticeId, int page, int pageSize) {
        String url = NoticeConverter.currentApiUrl() + "/ecloud/api/v1/notice/receiver";
        return ApiClient.getInstance().getService(NoticeApi.class)
                .getReceivers(url, noticeId, NoticeConverter.currentSysId(), page, pageSize);
    }
}
