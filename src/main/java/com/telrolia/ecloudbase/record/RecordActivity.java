/*
 * An activity with no layout. onCreate chooses photo or video from "state", names a target file
 * under AppContext's image path and hands its FileProvider URI to the camera app. onActivityResult
 * passes the path back only when the camera app reported OK and wrote something.
 */
package com.telrolia.ecloudbase.record;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import com.telrolia.ecloudbase.common.AppContext;

import java.io.File;

/**
 * Takes a photo ("state" 257) or records a video ("state" 258) with the device's camera app and
 * answers RESULT_OK with the file's "path" (.jpeg or .mp4).
 */
public class RecordActivity extends AppCompatActivity {
    private static final int REQUEST_CAPTURE = 1;
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the camera app is already open, so only the target file is restored;
        // launching it again would start a second capture.
        if (savedInstanceState != null) {
            output = (File) savedInstanceState.getSerializable("output");
            return;
        }
        // Any state other than 258, including a missing one, means a photo.
        boolean video = getIntent().getIntExtra("state", 257) == 258;
        output = new File(AppContext.getImagePath(), System.currentTimeMillis() + (video ? ".mp4" : ".jpeg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", and the file must lie under that provider's paths.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            // With no camera app, the activity finishes without setting a result, so the caller
            // gets RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("output", output);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // length() is also 0 for a missing file, so an OK with no file written returns no path.
        if (resultCode == RESULT_OK && output.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", output.getAbsolutePath()));
        }
        finish();
    }
}
