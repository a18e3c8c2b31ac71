/*
 * Asks for the camera permission, has the system camera write a JPEG into an app folder shared
 * through a FileProvider, decodes the file off the main thread with zxing, and finishes with the
 * decoded text. photoFile is shared state: takePicture sets it before the camera starts, and the
 * result handler reads it and deletes the file. A refused permission or a cancelled capture
 * finishes without setting a result.
 */
package com.telrolia.zxingcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 扫码界面. 由设备相机拍摄二维码, 再用 zxing 识别图片, 识别出的文字以 "code_content" 返回
 */
public class QrScanActivity extends AppCompatActivity {

    /**
     * Longest side, in pixels, that the decoded bitmap may keep.
     */
    private static final int MAX_SIDE = 1600;

    private QrConfig config;
    private File photoFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zxingcode_activity_scan);
        config = getIntent().getParcelableExtra("config");
        // Without a config extra the Builder defaults apply, so config is never null after this
        // point.
        if (config == null) {
            config = new QrConfig.Builder().build();
        }
        findViewById(R.id.topBar).setBackgroundColor(config.color);
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        takePicture();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(QrScanActivity.this, R.string.zxingcode_camera_denied, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                })
                .start();
    }

    private void takePicture() {
        // Falls back to internal storage when the external files folder is unavailable; the folder
        // must be covered by the FileProvider paths, or getUriForFile throws.
        File dir = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "qrcode");
        dir.mkdirs();
        photoFile = new File(dir, "QR" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes straight to this content URI, and the write grant flag gives it
        // permission to do so.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as the user backing out of the camera, ends the scan.
        if (resultCode != Activity.RESULT_OK) {
            finish();
            return;
        }
        // Decoding a full photo is slow, so it runs on a plain thread. The result goes back to the
        // UI thread because onDecoded shows toasts, sets the result and may start the camera
        // again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String content = decode(photoFile.getAbsolutePath());
                // The photo is deleted whether or not a code was found.
                photoFile.delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(content);
                    }
                });
            }
        }).start();
    }

    private void onDecoded(String content) {
        if (content != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("code_content", content));
            finish();
            return;
        }
        Toast.makeText(this, R.string.zxingcode_not_found, Toast.LENGTH_SHORT).show();
        if (config.retakeOnFailure) {
            // A retake makes a new photo file and replaces photoFile.
            takePicture();
        } else {
            finish();
        }
    }

    /**
     * The text of the QR code in the picture, null when there is none. Large photos are decoded
     * at a reduced size first.
     */
    private static String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles until the scaled longest side fits: a 4000x3000 photo gives
        // 4000, then 2000, then 1000, ending at inSampleSize 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file decodes to null and counts as no code found.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
