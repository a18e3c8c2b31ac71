/*
 * Starts QrScanActivity for a result from an activity or a support fragment, putting the config in
 * the "config" extra that the activity reads; the caller's requestCode comes back with the result.
 */
package com.telrolia.zxingcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Describe: 扫码入口, 结果在 onActivityResult 的 "code_content"
 */
public class QrScanner {

    public static void startScan(Fragment fragment, QrConfig config, int requestCode) {
        // Starting through the fragment sends the result to the fragment's own onActivityResult
        // instead of its activity's.
        fragment.startActivityForResult(createIntent(fragment.getContext(), config), requestCode);
    }

    public static void startScan(Activity activity, QrConfig config, int requestCode) {
        activity.startActivityForResult(createIntent(activity, config), requestCode);
    }

    private static Intent createIntent(Context context, QrConfig config) {
        Intent intent = new Intent(context, QrScanActivity.class);
        intent.putExtra("config", config);
        return intent;
    }
}
