/*
 * Opens the system share sheet, either for a file through a FileProvider content URI or for plain
 * text.
 */
package com.telrolia.ecloudbase.common;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ShareUtils {

    /**
     * Offers a downloaded file of this app to the apps that can take it, through the FileProvider.
     */
    public static void shareFile(Activity activity, String authority, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
        // configured roots.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, authority, new File(path)));
        // Without this grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser gets no title of its own.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
