/*
 * Response wrapper for one page of NoticeApi.getReceivers. ReceiversConfirmPresenter shows
 * confirmedCount and hands the receivers list to the activity. The activity stops paging when that
 * list is null or shorter than PAGE_SIZE.
 */
package com.telrolia.module_notification.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 通知接收人员的一页, 带已确认人数
 */
public class Receivers extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int confirmedCount;
        private List<ReceiversBean> receivers;

        public int getConfirmedCount() {
            return confirmedCount;
        }

        public List<ReceiversBean> getReceivers() {
            return receivers;
        }

        public static class ReceiversBean {
            /**
             * Put under the personId key when a receiver row is tapped, to open the
             * /contacts/person route.
             */
            private String userId;
            private String userName;
            private String sex;
            private String userDepPath;

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getSex() {
                return sex;
            }

            public String getUserDepPath() {
                return userDepPath;
            }
        }
    }
}
