/*
 * Drives the image picker end to end under Robolectric: MediaImages answers every query with one
 * row per file in its static FILES list, deviceImages writes real JPEG files and registers that
 * provider under the MediaStore authority, and pick opens ImageSelectActivity, taps rows and
 * confirms. deviceImages must run before any picker opens, because the provider registration, the
 * file list and the storage permission all come from it. The two tests check the result of
 * preselected plus chosen images under a maximum count, and check that recreating the activity
 * keeps a single fragment and its selection.
 */
package com.telrolia.imgsel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telrolia.imgsel.image.ImageSelectActivity;
import com.telrolia.module_login.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/**
 * The picker over the device's images (a MediaStore stand-in provider listing real files).
 */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorTest {

    /** The device's image table: one row per file the test puts in it. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static so the provider instance Robolectric builds and the test share one list; list
         * order becomes the cursor's row order, and deviceImages clears it on every call.
         */
        public static final List<File> FILES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes exactly the columns the caller asked for, so it fits whatever
            // projection the picker queries with.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : FILES) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    // The DATA column gets the absolute path, which is what the picker hands back
                    // in its result; every other requested column gets the bare name, e.g.
                    // IMG_0.jpg.
                    row.add(MediaStore.Images.Media.DATA.equals(column) ? file.getAbsolutePath() : file.getName());
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts n picture files into the device's image table. */
    public static List<String> deviceImages(int n) throws Exception {
        // Registers a fresh MediaImages under MediaStore.AUTHORITY, so picker queries against that
        // authority land in the query method above.
        Robolectric.buildContentProvider(MediaImages.class).create(MediaStore.AUTHORITY);
        // Without clearing, files from an earlier test would still be listed as extra rows, and
        // every row index would shift.
        MediaImages.FILES.clear();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".jpg");
            // Camera-sized noise, so that a photo is well over Luban's 100 KB and gets scaled down.
            int[] pixels = new int[1600 * 1200];
            // Seeding with the index makes each image the same on every run while still differing
            // from its neighbours.
            Random random = new Random(i);
            for (int p = 0; p < pixels.length; p++) {
                // Full alpha in the top byte, with random RGB in the low 24 bits.
                pixels[p] = 0xFF000000 | random.nextInt(0x1000000);
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 on random noise keeps the written file large.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            MediaImages.FILES.add(file);
            paths.add(file.getAbsolutePath());
        }
        // Grants READ_EXTERNAL_STORAGE to the shadow application before any picker starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return paths;
    }

    /** Taps the image rows of an open picker and confirms; returns the picker's result. */
    public static Intent pick(Intent pickerIntent, int... rows) throws Exception {
        final ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pickerIntent).setup().get();
        // Rows must not be empty, and the last one given must be the highest, because the wait
        // only checks that the list has more children than it; with rows 0, 1 at least two
        // children are needed.
        final int last = rows[rows.length - 1];
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = picker.findViewById(R.id.recImages);
                return list != null && list.getChildCount() > last;
            }
        });
        RecyclerView list = picker.findViewById(R.id.recImages);
        for (int row : rows) {
            // Taps run in the order given, which decides the order of the selection and which tap
            // runs into the maximum.
            list.getChildAt(row).performClick();
        }
        // tvRight confirms; the picker must then be finishing with RESULT_OK, and the intent it
        // set is returned.
        picker.findViewById(R.id.tvRight).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void returnsThePreselectedAndTheChosenImagesUpToTheMaximum() throws Exception {
        List<String> paths = deviceImages(3);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageConfig config = new ImageConfig.Builder().setMaxCount(2)
                .setSelectedPaths(new ArrayList<>(Arrays.asList(paths.get(2)))).build();
        ImageSelector.getInstance().open(caller, config, 7);
        // The picker intent, config included, is taken from the caller's shadow, so the test uses
        // exactly what ImageSelector.open built.
        Intent pickerIntent = shadowOf(caller).getNextStartedActivityForResult().intent;

        // The third image came preselected; the first fills the maximum, the second is refused.
        Intent result = pick(pickerIntent, 0, 1);

        // With a maximum of 2 and one image preselected, tapping row 0 makes 2 and tapping row 1
        // would make 3, so it is refused with this toast; the result lists the preselected path
        // first and then the tapped one.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)), result.getStringArrayListExtra("result"));
    }

    @Test
    public void aRotatedPickerKeepsOnePickerAndItsSelection() throws Exception {
        List<String> paths = deviceImages(2);
        // Built by hand with a default config under the config extra, so no maximum or
        // preselection applies.
        Intent pickerIntent = new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class)
                .putExtra("config", new ImageConfig.Builder().build());
        ActivityController<ImageSelectActivity> controller = Robolectric.buildActivity(ImageSelectActivity.class, pickerIntent).setup();
        final ImageSelectActivity picker = controller.get();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = picker.findViewById(R.id.recImages);
                return list != null && list.getChildCount() > 1;
            }
        });
        ((RecyclerView) picker.findViewById(R.id.recImages)).getChildAt(1).performClick();

        // recreate runs the destroy and create cycle of a configuration change; the following wait
        // lets the new activity restore its fragment.
        final ImageSelectActivity rotated = controller.recreate().get();
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rotated.getSupportFragmentManager().getFragments().size() > 0;
            }
        });
        // Exactly one fragment: a second one would mean the picker was added again on top of the
        // restored one.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
        rotated.findViewById(R.id.tvRight).performClick();
        // The tap made before recreation must survive it, so only the second image's path comes
        // back.
        assertEquals(Arrays.asList(paths.get(1)), shadowOf(rotated).getResultIntent().getStringArrayListExtra("result"));
    }
}
