/*
 * Starts ImageSelectActivity for a result from an activity or a support fragment, with the
 * ImageConfig passed under the key "config". The single shared instance holds no state. The caller
 * tells results apart by its own request code.
 */
package com.telrolia.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.telrolia.imgsel.image.ImageSelectActivity;

/**
 * Describe: 图片选择入口, 结果在 onActivityResult 的 "result" (ArrayList<String> 路径)
 */
public class ImageSelector {

    private static final ImageSelector INSTANCE = new ImageSelector();

    public static ImageSelector getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity, ImageConfig config, int requestCode) {
        activity.startActivityForResult(createIntent(activity, config), requestCode);
    }

    public void open(Fragment fragment, ImageConfig config, int requestCode) {
        // Starting through the fragment delivers the result to the fragment's onActivityResult,
        // not only to the host activity's.
        fragment.startActivityForResult(createIntent(fragment.getContext(), config), requestCode);
    }

    private Intent createIntent(Context context, ImageConfig config) {
        Intent intent = new Intent(context, ImageSelectActivity.class);
        intent.putExtra("config", config);
        return intent;
    }
}
