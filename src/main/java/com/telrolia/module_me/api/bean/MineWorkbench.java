/*
 * Response wrapper for the shortcut entries on the user's workbench. Each entry has a name and
 * icon, plus either a route or the url and Android package, apk url and scheme fields, depending
 * on type.
 */
package com.telrolia.module_me.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 我的工作台快捷入口，data 为入口列表
 */
public class MineWorkbench extends BaseHttpBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String iconUrl;
        /**
         * 0 为应用内页面（route），其他为三方应用
         */
        private int type;
        private String route;
        private String url;
        /**
         * 2 为未发布
         */
        private int status;
        /**
         * andPkg, andApkUrl and andScheme carry the same names as the fields of WorkBenchMenu.
         */
        private String andPkg;
        private String andApkUrl;
        private String andScheme;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public int getType() {
            return type;
        }

        public String getRoute() {
            return route;
        }

        public String getUrl() {
            return url;
        }

        public int getStatus() {
            return status;
        }

        public String getAndPkg() {
            return andPkg;
        }

        public String getAndApkUrl() {
            return andApkUrl;
        }

        public String getAndScheme() {
            return andScheme;
        }
    }
}
