/*
 * Holds the options for the image picker screen and moves them between components as a Parcelable.
 * Callers set options on the nested Builder, whose defaults fill any option left unset, and
 * build() copies its fields into an ImageConfig. Both the config and the Builder write their six
 * fields to a Parcel and read them back in the same fixed order, so either can travel inside an
 * Intent or a Bundle.
 */
package com.telrolia.imgsel;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Describe: 图片选择配置类
 */
public class ImageConfig implements Parcelable {

    public int titleColor;//图片选择界面标题颜色

    public String title;//图片选择界面的标题内容

    public int backIcon;//图片选择界面左边返回按钮的icon资源ID

    public int maxCount;//最多可以同时选择的图片数量

    public boolean showRight;//是否显示右上角的已选择数量文本按钮

    public ArrayList<String> selectedPaths;//已经被选中的图片路径

    /**
     * Copies each builder field; selectedPaths takes the builder's list reference itself, so later
     * changes to that list object also show in this config.
     */
    public ImageConfig(Builder builder) {
        this.titleColor = builder.titleColor;
        this.title = builder.title;
        this.backIcon = builder.backIcon;
        this.maxCount = builder.maxCount;
        this.showRight = builder.showRight;
        this.selectedPaths = builder.selectedPaths;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is titleColor, title, backIcon, maxCount, showRight, selectedPaths; the
        // Parcel constructor below must read in exactly this order, or every later field would be
        // read from the wrong slot.
        dest.writeInt(this.titleColor);
        dest.writeString(this.title);
        dest.writeInt(this.backIcon);
        dest.writeInt(this.maxCount);
        // The flag is stored as one byte, 1 for true and 0 for false, and read back as true for
        // any non-zero byte.
        dest.writeByte(this.showRight ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.selectedPaths);
    }

    protected ImageConfig(Parcel in) {
        this.titleColor = in.readInt();
        this.title = in.readString();
        this.backIcon = in.readInt();
        this.maxCount = in.readInt();
        this.showRight = in.readByte() != 0;
        // A list written as null comes back null here, not as an empty list.
        this.selectedPaths = in.createStringArrayList();
    }

    /**
     * Used to rebuild a config from a Parcel, for example when the picker activity reads its
     * "config" Intent extra.
     */
    public static final Parcelable.Creator<ImageConfig> CREATOR = new Parcelable.Creator<ImageConfig>() {
        @Override
        public ImageConfig createFromParcel(Parcel source) {
            return new ImageConfig(source);
        }

        @Override
        public ImageConfig[] newArray(int size) {
            return new ImageConfig[size];
        }
    };

    /**
     * 构建ImageConfig的Builder builder模式
     */
    public static class Builder implements Parcelable {

        /**
         * titleColor and backIcon have no setter, so they keep these defaults unless the Builder
         * itself is read back from a Parcel.
         */
        private int titleColor = Color.WHITE;//图片选择界面标题颜色

        private String title = "选择";//图片选择界面的标题内容

        private int backIcon = R.mipmap.imgsel_topbar_back;//图片选择界面左边返回按钮的icon资源ID

        /**
         * Default limit of 9 images; setMaxCount stores whatever value it is given in place of it.
         */
        private int maxCount = 9;//最多可以同时选择的图片数量

        private boolean showRight = true;//是否显示右上角的已选择数量文本按钮

        private ArrayList<String> selectedPaths;//已经被选中的图片路径

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setShowRight(boolean showRight) {
            this.showRight = showRight;
            return this;
        }

        public Builder setSelectedPaths(ArrayList<String> selectedPaths) {
            this.selectedPaths = selectedPaths;
            return this;
        }

        /**
         * Each call makes a new ImageConfig from the current builder values; the builder can be
         * reused afterwards, but its selectedPaths list is shared with every config it builds.
         */
        public ImageConfig build() {
            return new ImageConfig(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same field order as the outer class's writeToParcel, which the Parcel constructor
            // below depends on.
            dest.writeInt(this.titleColor);
            dest.writeString(this.title);
            dest.writeInt(this.backIcon);
            dest.writeInt(this.maxCount);
            dest.writeByte(this.showRight ? (byte) 1 : (byte) 0);
            dest.writeStringList(this.selectedPaths);
        }

        protected Builder(Parcel in) {
            this.titleColor = in.readInt();
            this.title = in.readString();
            this.backIcon = in.readInt();
            this.maxCount = in.readInt();
            this.showRight = in.readByte() != 0;
            this.selectedPaths = in.createStringArrayList();
        }

        public static final Parcelable.Creator<Builder> CREATOR = new Parcelable.Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel source) {
                return new Builder(source);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };
    }
}
