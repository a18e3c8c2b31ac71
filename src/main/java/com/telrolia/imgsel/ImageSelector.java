package com.telrolia.imgsel;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Opens the image picker. Declared with the member the web bridge calls; the picker itself
 * (ImageSelectActivity and its fragment) comes with the send-notice work, and until then the web
 * page's chooseMedia call answers a failed status instead of reaching this.
 */
public class ImageSelector {
    private static final ImageSelector INSTANCE = new ImageSelector();

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public void open(Fragment fragment, ImageConfig config, int requestCode) {
    }

    public void open(Activity activity, ImageConfig config, int requestCode) {
    }
}
