/*
 * Response wrapper for NoticeApi.getNotices, and through NoticeDetail for a single notice.
 * NoticeConverter copies every DataBean field into a Notice entity. It turns createdTime into
 * epoch milliseconds and attas into a JSON string, which is "[]" when the list is null.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 通知列表, data 为空时不保存
 */
public class NoticeBean extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * May be missing from a detail response; NoticeConverter then uses the noticeId of the
         * opened notice instead of this value.
         */
        private String noticeId;
        private String depId;
        private String senderId;
        private String senderName;
        private String senderSex;
        private String senderDepPath;
        private String noticeType;
        private String title;
        private String content;
        private String tags;
        /**
         * 接收人总数与已确认人数
         */
        private int receiptTotal;
        private int hasConfirmCount;
        private boolean needReceipt;
        /**
         * Gson matches the JSON key isConfirm to this field by name, while the getter is
         * isConfirm() rather than a get-prefixed name.
         */
        private boolean isConfirm;
        private boolean needSms;
        /**
         * Same naming as isConfirm: JSON key isRead, getter isRead().
         */
        private boolean isRead;
        /**
         * yyyy-MM-dd'T'HH:mm:ss.SSS
         */
        private String createdTime;
        /**
         * Serialised whole with Gson into Notice.attas, so both attaId and url of every attachment
         * survive in storage.
         */
        private List<AttasBean> attas;

        public String getNoticeId() {
            return noticeId;
        }

        public String getDepId() {
            return depId;
        }

        public String getSenderId() {
            return senderId;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderSex() {
            return senderSex;
        }

        public String getSenderDepPath() {
            return senderDepPath;
        }

        public String getNoticeType() {
            return noticeType;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTags() {
            return tags;
        }

        public int getReceiptTotal() {
            return receiptTotal;
        }

        public int getHasConfirmCount() {
            return hasConfirmCount;
        }

        public boolean isNeedReceipt() {
            return needReceipt;
        }

        public boolean isConfirm() {
            return isConfirm;
        }

        public boolean isNeedSms() {
            return needSms;
        }

        public boolean isRead() {
            return isRead;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public List<AttasBean> getAttas() {
            return attas;
        }
    }

    /**
     * 附件, 详情页按 url 显示图片
     */
    public static class AttasBean {
        /**
         * The getters of this class are what the Gson output of attas reflects only through the
         * fields; Gson writes attaId and url by field name, not through these methods.
         */
        private String attaId;
        private String url;

        public String getAttaId() {
            return attaId;
        }

        public String getUrl() {
            return url;
        }
    }
}
