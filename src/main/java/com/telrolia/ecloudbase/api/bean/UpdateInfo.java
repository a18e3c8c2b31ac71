/*
 * Read-only model of the update file: there are no setters, only getters over the parsed fields.
 */
package com.telrolia.ecloudbase.api.bean;

/**
 * The update file: {"statu": "success", "result": {versionCode, andForceVersion, versionName, updateUrl, msg}}.
 */
public class UpdateInfo {
    private String statu;
    /**
     * Null until filled, so check getResult before reading the versions.
     */
    private Result result;

    public String getStatu() {
        return statu;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * versionCode and andForceVersion are ints, so each reads as 0 if the file leaves it
         * unset.
         */
        private int versionCode;
        private int andForceVersion;
        private String versionName;
        private String updateUrl;
        private String msg;

        public int getVersionCode() {
            return versionCode;
        }

        public int getAndForceVersion() {
            return andForceVersion;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public String getMsg() {
            return msg;
        }
    }
}
