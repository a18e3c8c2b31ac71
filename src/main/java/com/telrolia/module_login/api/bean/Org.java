/*
 * Response wrapper for the organisation list of a phone number. Gson uses field names as JSON keys
 * when an entry is stored. That is why userId, sysId and apiUrl here are the exact keys
 * NoticeConverter reads back, and renaming one breaks those lookups.
 */
package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * The organisations of a phone number. An entry is stored whole (Gson) as the selected org, so
 * every key other modules read is a field here.
 */
public class Org extends BaseHttpBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String sysId;
        private String sysName;
        private String apiUrl;
        /**
         * Fields with no getter, such as this one onward, are still read and written by Gson
         * through reflection.
         */
        private String userPwd;
        private String depName;
        private String userId;
        private String depId;
        private String realName;
        private String sex;
        private String uposts;

        public String getSysId() {
            return sysId;
        }

        public String getSysName() {
            return sysName;
        }

        public String getApiUrl() {
            return apiUrl;
        }

        public String getUserPwd() {
            return userPwd;
        }
    }
}
