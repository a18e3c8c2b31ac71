/*
 * Holds the main page's tab settings; each tab is a MainPageTabsBean that can travel in an Intent
 * or Bundle as a Parcelable. A bean is written and read in one fixed field order, so writeToParcel
 * and the Parcel constructor must be changed together.
 */
package com.telrolia.ecloud.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 主页标签配置，机构配置中的mainPageTabs
 */
public class MainPageTabs {

    /**
     * 单个标签：名称、路由、网页地址、是否选中及选中/未选中图标
     */
    public static class MainPageTabsBean implements Parcelable {

        private String name;
        private String route;
        private String url;
        private boolean checked;
        private String checkedIconUrl;
        private String uncheckedIconUrl;

        /**
         * The empty constructor lets a bean be made and then filled through its setters.
         */
        public MainPageTabsBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them; a mismatch would put,
         * say, the route into name.
         */
        protected MainPageTabsBean(Parcel in) {
            name = in.readString();
            route = in.readString();
            url = in.readString();
            // checked travels as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            checked = in.readByte() != 0;
            checkedIconUrl = in.readString();
            uncheckedIconUrl = in.readString();
        }

        /**
         * Parcel uses CREATOR to rebuild beans, and arrays of beans, when they are read back.
         */
        public static final Creator<MainPageTabsBean> CREATOR = new Creator<MainPageTabsBean>() {
            @Override
            public MainPageTabsBean createFromParcel(Parcel in) {
                return new MainPageTabsBean(in);
            }

            @Override
            public MainPageTabsBean[] newArray(int size) {
                return new MainPageTabsBean[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero: the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(route);
            dest.writeString(url);
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeString(checkedIconUrl);
            dest.writeString(uncheckedIconUrl);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public String getUrl() {
            return url;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getCheckedIconUrl() {
            return checkedIconUrl;
        }

        public void setCheckedIconUrl(String checkedIconUrl) {
            this.checkedIconUrl = checkedIconUrl;
        }

        public String getUncheckedIconUrl() {
            return uncheckedIconUrl;
        }

        public void setUncheckedIconUrl(String uncheckedIconUrl) {
            this.uncheckedIconUrl = uncheckedIconUrl;
        }
    }
}
