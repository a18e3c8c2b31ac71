/*
 * Builds EditActivity on its own and drives its photo grid, where the add cell always follows the
 * chosen photos. The add cell opens a ListDialog whose item 0 takes a photo and item 1 opens the
 * album. Picker and camera results are fed back with receiveResult or callOnActivityResult. The
 * main looper is idled so the grid and dialog catch up before their views are read.
 */
package com.telrolia.module_notification.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telrolia.dialog.ListDialog;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.imgsel.preview.ImagePreviewActivity;
import com.telrolia.module_login.Screens;
import com.telrolia.module_notification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The notice editor's own rules: a title is required, a photo opens in the preview, leaving with
 * something written asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void nextWithoutATitleStaysWithItsMessage() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.etContent)).setText("没有标题的通知");
        edit.findViewById(R.id.tvNext).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        // No started activity means the editor stayed on screen.
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void aTappedPhotoOpensThePreviewAtThatPhoto() {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ArrayList<String> chosen = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        Intent picker = openAlbum(edit);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView photos = edit.findViewById(R.id.recPics);
        // Two chosen photos plus the trailing add cell give 3 items.
        assertEquals(3, photos.getAdapter().getItemCount());

        // Child 1 is the second photo, b.jpg, so the preview counter reads "2/2": a 1-based
        // position out of the total.
        photos.getChildAt(1).findViewById(R.id.imgShow).performClick();
        Intent preview = shadowOf(edit).getNextStartedActivity();
        ImagePreviewActivity screen = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("2/2", ((TextView) screen.findViewById(com.telrolia.ecloudbase.R.id.tvIndex)).getText().toString());
    }

    @Test
    public void leavingWithATitleAsksBeforeClosing() throws Exception {
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("草稿");
        edit.onBackPressed();
        MaterialDialog dialog = Screens.dialog(edit);
        assertEquals("确定放弃此次编辑吗？", Screens.content(dialog));
        assertFalse(edit.isFinishing());
        // Button 1 confirms leaving; before it, the editor is still open.
        Screens.click(dialog, 1);
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aPhotoTakenWhileTheEditorWasRecreatedJoinsTheChosenOnes() throws Exception {
        // Camera and storage permissions are granted so that choosing to take a photo starts the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class).setup();
        EditActivity edit = controller.get();
        Intent picker = openAlbum(edit);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg"))));
        // With one photo chosen, the add cell moves to position 1, which is the cell tapped next.
        shadowOf(Looper.getMainLooper()).idle();
        // the add cell, then "take a photo"
        ((RecyclerView) edit.findViewById(R.id.recPics)).getChildAt(1).findViewById(R.id.imgAdd).performClick();
        // Idling shows the ListDialog, and its item 0 (take a photo) is tapped, whereas openAlbum
        // taps item 1.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) ((ListDialog) edit.getSupportFragmentManager().findFragmentByTag("ListDialog")).getView()).getChildAt(0).performClick();
        // A final copy for the Callable, since edit is reassigned below when the activity is
        // recreated.
        final EditActivity editing = edit;
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(editing).peekNextStartedActivityForResult() != null;
            }
        });
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).getNextStartedActivityForResult().intent.getAction());

        // the system recreates the editor while the camera is open
        edit = controller.recreate().get();
        // After recreate, the new instance gets the camera result with request code 1 and no data
        // intent. It must still know both the chosen photo and where the camera was writing.
        shadowOf(edit).callOnActivityResult(1, Activity.RESULT_OK, null);
        ArrayList<String> photos = ((PhotoGridAdapter) ((RecyclerView) edit.findViewById(R.id.recPics)).getAdapter()).getPhotos();
        assertEquals(2, photos.size());
        assertEquals("/sdcard/DCIM/a.jpg", photos.get(0));
        // The taken photo is appended after a.jpg as a .png path.
        assertTrue(photos.get(1).endsWith(".png"));
    }

    /** The add cell, then "from the album": the picker the editor started. */
    static Intent openAlbum(EditActivity edit) {
        ((RecyclerView) edit.findViewById(R.id.recPics)).getChildAt(0).findViewById(R.id.imgAdd).performClick();
        // Idling lets the ListDialog appear before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        ListDialog source = (ListDialog) edit.getSupportFragmentManager().findFragmentByTag("ListDialog");
        ((ViewGroup) source.getView()).getChildAt(1).performClick();
        // Only the request is returned and no picker runs, so the caller supplies the chosen paths
        // under the "result" extra.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }
}
