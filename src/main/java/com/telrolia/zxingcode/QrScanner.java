package com.telrolia.zxingcode;

import android.support.v4.app.Fragment;

/**
 * Starts a QR scan. Declared with the member the web bridge calls; the scanner itself comes with
 * the send-notice work, and until then the web page's scanQrCode call answers a failed status
 * instead of reaching this.
 */
public class QrScanner {

    public static void startScan(Fragment fragment, QrConfig config, int requestCode) {
    }
}
