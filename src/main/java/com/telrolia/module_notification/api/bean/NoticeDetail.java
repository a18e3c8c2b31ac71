/*
 * Response wrapper for NoticeApi.getNoticeDetail; NoticeConverter.toNoticeEntity turns its data
 * into one Notice row.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

/**
 * 单条通知详情, data 与通知列表的一项相同
 */
public class NoticeDetail extends BaseHttpBean {

    private NoticeBean.DataBean data;

    public NoticeBean.DataBean getData() {
        return data;
    }
}
