/*
 * Carries scan settings from the caller to QrScanActivity inside an Intent. The Builder supplies
 * the defaults (a black bar and no retake), the private constructor copies them, and the Parcel
 * pair writes and reads the two fields.
 */
package com.telrolia.zxingcode;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 扫码配置
 */
public class QrConfig implements Parcelable {

    public boolean retakeOnFailure;//识别失败时是否重新拍摄 (false: 提示后结束)

    public int color;//扫码界面顶栏颜色

    private QrConfig(Builder builder) {
        this.retakeOnFailure = builder.retakeOnFailure;
        this.color = builder.color;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: a byte for retakeOnFailure,
     * where nonzero means true, then the colour int. Adding a field means changing both methods in
     * step.
     */
    protected QrConfig(Parcel in) {
        this.retakeOnFailure = in.readByte() != 0;
        this.color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.retakeOnFailure ? (byte) 1 : (byte) 0);
        dest.writeInt(this.color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QrConfig> CREATOR = new Creator<QrConfig>() {
        @Override
        public QrConfig createFromParcel(Parcel source) {
            return new QrConfig(source);
        }

        @Override
        public QrConfig[] newArray(int size) {
            return new QrConfig[size];
        }
    };

    public static class Builder {
        private boolean retakeOnFailure;
        /**
         * Top-bar colour used when setColor is never called.
         */
        private int color = Color.BLACK;

        public Builder setRetakeOnFailure(boolean retakeOnFailure) {
            this.retakeOnFailure = retakeOnFailure;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public QrConfig build() {
            return new QrConfig(this);
        }
    }
}
