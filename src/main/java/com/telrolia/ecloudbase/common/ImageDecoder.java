/*
 * Stateless helpers for image and video files. processImage measures a photo, decodes it
 * downsampled, turns the pixels by the EXIF orientation and writes the result back over the same
 * path through saveBitmap. getVideoFrame and toBase64 work on their own, and every method blocks
 * on disk work.
 */
package com.telrolia.ecloudbase.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSource;
import okio.Okio;

public class ImageDecoder {
    /**
     * The sample size doubles until the longer side fits, so a larger source ends up roughly 960
     * to 1920 pixels on its longer side.
     */
    private static final int MAX_SIDE = 1920;

    /**
     * The first frame of a video.
     */
    public static Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // With no time given, the retriever picks the frame itself; release runs whether or
            // not the source opened.
            return retriever.getFrameAtTime();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            // Always JPEG at quality 90, whatever extension the path has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static String toBase64(String path) throws IOException {
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            // The whole file is held in memory, and NO_WRAP leaves out line breaks.
            return Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        }
    }

    /**
     * Turns a camera photo upright and shrinks it to at most MAX_SIDE pixels a side, in place.
     */
    public static void processImage(String path) {
        try {
            upright(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void upright(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: for a 4000x3000 photo, 4000 and 2000 exceed 1920 but 1000 does not, so it
        // decodes at sample 4 to about 1000x750. A file that can't be measured reports -1, so the
        // loop never runs.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that won't decode is left as it was.
        if (bitmap == null) {
            return;
        }
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotations turn the pixels; any other orientation value leaves them
        // as decoded.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        saveBitmap(bitmap, path);
    }
}
