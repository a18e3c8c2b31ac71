/*
 * Response wrapper for NoticeApi.getReceipts, pairing each noticeId with a confirm count. These
 * are the same two values that NoticeDao.updateConfirmCount takes per notice.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 通知回执统计
 */
public class Receipt extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String noticeId;
        private int confirmCount;

        public String getNoticeId() {
            return noticeId;
        }

        public int getConfirmCount() {
            return confirmCount;
        }
    }
}
