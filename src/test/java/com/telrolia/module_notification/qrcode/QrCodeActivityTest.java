/*
 * QrCodeActivity starts QrScanActivity for a result when it launches, and the scanner in turn asks
 * the camera for a photo written to an output Uri. The test plays the camera: it writes a
 * generated QR picture to that Uri and returns RESULT_OK. It then waits for the scanner to finish
 * and hands the scanner's result to QrCodeActivity, which must show the original text. NATIVE
 * graphics mode makes bitmap pixels and PNG encoding real, so the decoder reads an actual image.
 */
package com.telrolia.module_notification.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrolia.module_login.Screens;
import com.telrolia.module_notification.R;
import com.telrolia.zxingcode.QrScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The scan from the notice tab: the device's camera writes a picture of a QR code, the scanner
 * decodes it and the scan screen shows the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeActivityTest {

    @Test
    public void aPhotographedQrCodeIsDecodedToItsText() throws Exception {
        // The text mixes Chinese characters with ASCII, so the round trip depends on the UTF-8
        // hint set in qrPicture.
        String text = "会议签到 https://example.org/sign?id=7";
        // Granted before launch so the scanner can go on to start the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final QrCodeActivity screen = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        final QrScanActivity scanner = Robolectric.buildActivity(QrScanActivity.class, scan).setup().get();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The camera is started asynchronously, so the test waits until a result request
                // is queued.
                return shadowOf(scanner).peekNextStartedActivityForResult() != null;
            }
        });
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera app: a photo of the code into the file it was handed.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written through the scanner's resolver to the Uri the scanner handed out,
        // where it will read the photo.
        try (OutputStream out = scanner.getContentResolver().openOutputStream(output)) {
            qrPicture(text).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null because the photo is already in the output file.
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scanner decodes and finishes on its own, so finishing marks the decode as
                // done.
                return scanner.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The activities are built separately, so the scanner's result intent is passed to the
        // screen by hand.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

        assertEquals(text, ((TextView) screen.findViewById(R.id.tvContent)).getText().toString());
    }

    private static Bitmap qrPicture(String text) throws Exception {
        // A 480×480 matrix; the CHARACTER_SET hint makes multibyte characters encode as UTF-8
        // bytes.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 480, 480,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Set modules become opaque black and all others opaque white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }
}
