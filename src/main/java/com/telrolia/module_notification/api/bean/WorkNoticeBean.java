/*
 * Response wrapper for NoticeApi.getWorkNotices. NoticeConverter.toWorkNoticeEntities copies each
 * DataBean into a WorkNotice entity stamped with the current sysId and userId. It parses
 * createdTime to epoch milliseconds and serialises extraContent to a JSON string, or leaves it
 * null when the list is absent.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 工作通知列表
 */
public class WorkNoticeBean extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept in WorkNotice.workNoticeId; the converter never sets WorkNotice.id, so every
         * converted entity starts with id 0.
         */
        private String workNoticeId;
        private String workNoticeTypeId;
        private String workNoticeTypeName;
        private String workNoticeTypeIcon;
        private String avatorUrl;
        private String senderName;
        /**
         * 详情页面地址, 可为空
         */
        private String noticeUrl;
        private String title;
        private String content;
        /**
         * 扩展字段 [{key, value}]
         */
        private List<ExtraBean> extraContent;
        /**
         * yyyy-MM-dd'T'HH:mm:ss.SSS
         */
        private String createdTime;
        /**
         * Gson fills this from the JSON key isRead by field name; the getter is isRead().
         */
        private boolean isRead;

        public String getWorkNoticeId() {
            return workNoticeId;
        }

        public String getWorkNoticeTypeId() {
            return workNoticeTypeId;
        }

        public String getWorkNoticeTypeName() {
            return workNoticeTypeName;
        }

        public String getWorkNoticeTypeIcon() {
            return workNoticeTypeIcon;
        }

        public String getAvatorUrl() {
            return avatorUrl;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public List<ExtraBean> getExtraContent() {
            return extraContent;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public boolean isRead() {
            return isRead;
        }
    }

    /**
     * Has no getters; its key and value reach storage only by Gson serialising the whole list into
     * WorkNotice.extraContent.
     */
    public static class ExtraBean {
        private String key;
        private String value;
    }
}
