/*
 * Response bean for the app config request. It adds a data payload to the shared base response,
 * holding the app ID, system ID, config text and a config version.
 */
package com.telrolia.module_login.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

public class OrgConfig extends BaseHttpBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String appId;
        private String sysId;
        /**
         * The whole configuration is held as one String; nothing here parses it.
         */
        private String appConfig;
        /**
         * Held as an int, while LoginApi.getAppConfig sends its version query as a String, so
         * callers convert between the two.
         */
        private int configVersion;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getSysId() {
            return sysId;
        }

        public void setSysId(String sysId) {
            this.sysId = sysId;
        }

        public String getAppConfig() {
            return appConfig;
        }

        public void setAppConfig(String appConfig) {
            this.appConfig = appConfig;
        }

        public int getConfigVersion() {
            return configVersion;
        }

        public void setConfigVersion(int configVersion) {
            this.configVersion = configVersion;
        }
    }
}
