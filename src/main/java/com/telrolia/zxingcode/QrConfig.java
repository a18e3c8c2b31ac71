package com.telrolia.zxingcode;

/**
 * Settings of a QR scan. Declared with the members the web bridge calls; the scanner comes with
 * the send-notice work.
 */
public class QrConfig {
    private boolean flag;
    private int color;

    public static class Builder {
        private final QrConfig config = new QrConfig();

        public Builder setFlag(boolean flag) {
            config.flag = flag;
            return this;
        }

        public Builder setColor(int color) {
            config.color = color;
            return this;
        }

        public QrConfig build() {
            return config;
        }
    }
}
