/*
 * Drives the notice screens under Robolectric, signed in through SignIn, against the EcloudServer
 * started in the @Before method. Screens are chained by hand: a click records a started intent on
 * the current activity's shadow, the test builds the next activity from that intent, and later
 * hands its result back with receiveResult and idles the main looper so the result handlers run.
 * Asynchronous work, such as server calls and ARouter interceptors, is awaited with
 * Screens.waitUntil polling a condition. The row and withText helpers find views by their visible
 * text, so the tests assert on what a user would see.
 */
package com.telrolia.module_notification.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrolia.ecloud.MainActivity;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.host.server.ServerAccess;
import com.telrolia.imgsel.ImageSelectorTest;
import com.telrolia.module_contacts.choice.ChoiceActivity;
import com.telrolia.module_login.Screens;
import com.telrolia.module_notification.NotificationFragment;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.receivers.ReceiverListActivity;
import com.telrolia.module_notification.receivers.ReceiversRemoveActivity;
import com.telrolia.module_notification.widget.dialog.MenuDialog;
import com.telrolia.testutil.SignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Writing and sending a notice through the real screens, signed in as 张伟 of 特洛利亚科技, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SendNoticeTest {

    /**
     * JSON in the shape the contacts chooser returns under the "selected" extra: one department
     * and one user, so the receiver list counts two entries. Tests that skip the real chooser feed
     * this in.
     */
    private static final String SELECTED = "{\"departmentList\":[{\"depId\":\"a-admin\",\"depName\":\"行政部\"}],"
            + "\"userList\":[{\"userId\":\"a01\",\"realName\":\"赵强\",\"sex\":\"男\"}]}";

    /**
     * Kept so tests can read the notices and uploads the server holds and change its membership
     * data.
     */
    private ServerAccess server;

    @Before
    public void signIn() throws Exception {
        // Sign-in comes first, so every activity built later finds a stored token and selected
        // organisation.
        SignIn.as("13800000001", "123456", "tl-a");
        server = EcloudServer.start();
    }

    @Test
    public void aNoticeWithTwoAlbumPhotosAndTwoReceiversReachesTheServerAndTheSentList() throws Exception {
        // The picker is later asked for indices 0 and 1, so the edit screen's photo list must
        // equal this list in this order.
        ArrayList<String> album = new ArrayList<>(ImageSelectorTest.deviceImages(2));
        // Taken as a baseline, so the later count checks only the two uploads this send makes.
        int uploadsBefore = server.uploads().size();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the fragment has a view, so findViewById on it cannot meet a null
        // view.
        final NotificationFragment tab = notificationTab(main);

        // Write: title, content, two photos from the album.
        tab.getView().findViewById(R.id.imgEdit).performClick();
        // The started intent is consumed here and kept, because the same intent is the request
        // under which the edit screen's result is handed back to main at the end.
        Intent editIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.etTitle)).setText("周五消防演练");
        ((EditText) edit.findViewById(R.id.etContent)).setText("周五下午三点全体参加消防演练。");
        // EditActivityTest.openAlbum returns the picker intent; ImageSelectorTest.pick builds its
        // result for the first two images, and idling the looper lets the edit screen load them
        // into its grid.
        Intent pickerIntent = EditActivityTest.openAlbum(edit);
        shadowOf(edit).receiveResult(pickerIntent, Activity.RESULT_OK, ImageSelectorTest.pick(pickerIntent, 0, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(album, ((PhotoGridAdapter) ((RecyclerView) edit.findViewById(R.id.recPics)).getAdapter()).getPhotos());

        // Next: the send screen; two receivers from the contacts chooser.
        edit.findViewById(R.id.tvNext).performClick();
        // Kept for the same reason as editIntent: it is the request under which the send screen's
        // result is later handed back to the edit screen.
        Intent sendIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        final SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent).setup().get();
        send.findViewById(R.id.flReceiverChoice).performClick();
        // routed polls, because the ARouter navigation to the chooser passes its interceptors
        // before the activity is started.
        Intent choiceIntent = routed(send);
        shadowOf(send).receiveResult(choiceIntent, Activity.RESULT_OK, chooseLiNaAndMobileGroup(choiceIntent));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, send.findViewById(R.id.llReceivers).getVisibility());
        // Two entries: the chosen person and the chosen sub-department.
        assertEquals(2, ((RecyclerView) send.findViewById(R.id.recReceivers)).getAdapter().getItemCount());

        send.findViewById(R.id.tvSend).performClick();
        // Sending runs off the main thread, uploading photos first and then the notice, and the
        // send screen finishes itself only when it succeeds, so the test waits for isFinishing.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return send.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());

        // The server holds the notice with both photos, recompressed, for 李娜 and 移动组's 陈静.
        JsonArray notices = JsonParser.parseString(server.notices()).getAsJsonArray();
        // The last element of the server's list is taken as the notice just sent.
        JsonObject notice = notices.get(notices.size() - 1).getAsJsonObject();
        assertEquals("周五消防演练", notice.get("title").getAsString());
        // The sender id is the signed-in user's id on the server.
        assertEquals("a11", notice.get("senderId").getAsString());
        assertEquals(2, notice.getAsJsonArray("attas").size());
        // Receivers are keyed by user id: the person's id and one id for the sub-department, which
        // the server must therefore hold as its member rather than as a department.
        assertEquals(new HashSet<>(Arrays.asList("a12", "a13")), notice.getAsJsonObject("receivers").keySet());
        Map<String, byte[]> uploads = server.uploads();
        // Exactly two new uploads, one per photo; a retry or a duplicate upload would make this
        // fail.
        assertEquals(uploadsBefore + 2, uploads.size());
        for (int i = 0; i < 2; i++) {
            // Each attachment's attaId is the key under which the server stored the uploaded
            // bytes.
            byte[] file = uploads.get(notice.getAsJsonArray("attas").get(i).getAsJsonObject().get("attaId").getAsString());
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // With inJustDecodeBounds only the header is read, which gives the MIME type and width
            // without decoding the pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(file, 0, file.length, bounds);
            assertEquals("image/jpeg", bounds.outMimeType);
            assertEquals(1280, bounds.outWidth);
            // The recompressed JPEG, 1280 pixels wide, must be smaller than the album file it came
            // from.
            assertTrue(file.length < new File(album.get(i)).length());
        }

        // Back on the tab, which refreshes and lists the sent notice.
        shadowOf(edit).receiveResult(sendIntent, Activity.RESULT_OK, null);
        assertTrue(edit.isFinishing());
        // Main then gets the edit screen's result; the tab refreshes asynchronously, so the test
        // waits for the new title to be shown.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, null);
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(tab.getView(), "周五消防演练") != null;
            }
        });
    }

    @Test
    public void sendingWithoutReceiversShowsItsMessage() throws Exception {
        // A baseline count proves below that no notice reached the server.
        int before = JsonParser.parseString(server.notices()).getAsJsonArray().size();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent()).setup().get();
        send.findViewById(R.id.tvSend).performClick();
        // Idling lets the toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the server count is unchanged, so the missing receiver stops
        // the send before any network call.
        assertFalse(send.isFinishing());
        assertEquals(before, JsonParser.parseString(server.notices()).getAsJsonArray().size());
    }

    @Test
    public void aReceiverRemovedFromTheFullListLeavesTheSelection() throws Exception {
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent()).setup().get();
        send.findViewById(R.id.flReceiverChoice).performClick();
        Intent choiceIntent = routed(send);
        // The real chooser screen is skipped: SELECTED is delivered directly as its result.
        shadowOf(send).receiveResult(choiceIntent, Activity.RESULT_OK, new Intent().putExtra("selected", SELECTED));

        // Full list, then manage → remove, check 行政部, remove.
        send.findViewById(R.id.llAllReceivers).performClick();
        Intent listIntent = shadowOf(send).getNextStartedActivityForResult().intent;
        ReceiverListActivity list = Robolectric.buildActivity(ReceiverListActivity.class, listIntent).setup().get();
        // The title counts both selected entries, department and user.
        assertEquals("接收人（2）", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        list.findViewById(R.id.tvRight).performClick();
        // The menu is a dialog fragment; idling lets its transaction commit, otherwise
        // findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        MenuDialog menu = (MenuDialog) list.getSupportFragmentManager().findFragmentByTag("MenuDialog");
        menu.getView().findViewById(R.id.tvRemoveReceiver).performClick();
        Intent removeIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ReceiversRemoveActivity remove = Robolectric.buildActivity(ReceiversRemoveActivity.class, removeIntent).setup().get();
        // Tapping the department's row toggles it, and the remove button then counts one checked
        // entry.
        row((RecyclerView) remove.findViewById(R.id.recReceivers), "行政部").performClick();
        assertEquals("移除（1）", ((TextView) remove.findViewById(R.id.tvRight)).getText().toString());
        remove.findViewById(R.id.tvRight).performClick();
        // The remove screen's own code and intent are passed on, as the framework would on its
        // return.
        shadowOf(list).receiveResult(removeIntent, shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        assertEquals("接收人（1）", ((TextView) list.findViewById(R.id.tvTitle)).getText().toString());
        // The list is finished before its result is read, so what it reports on leaving, now one
        // receiver, reaches the send screen.
        list.finish();
        shadowOf(send).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView receivers = send.findViewById(R.id.recReceivers);
        // Only the user remains after the department was removed from the selection.
        assertEquals(1, receivers.getAdapter().getItemCount());
        assertNotNull(withText(receivers, "赵强"));
    }

    @Test
    public void aSecondSendShowsItsUploadProgressAgain() throws Exception {
        // 张伟 is no longer in the organisation: each photo uploads, then the notice is refused.
        server.removeMember("tl-a", "13800000001");
        // One device image gives each send an upload stage, which shows the progress dialog.
        Intent intent = sendIntent().putStringArrayListExtra("noticeImageList", new ArrayList<>(ImageSelectorTest.deviceImages(1)));
        SendActivity send = Robolectric.buildActivity(SendActivity.class, intent).setup().get();
        send.findViewById(R.id.flReceiverChoice).performClick();
        shadowOf(send).receiveResult(routed(send), Activity.RESULT_OK, new Intent().putExtra("selected", SELECTED));
        // The same screen sends twice; each round waits for a toast newer than the count taken
        // before the click.
        for (int sends = 1; sends <= 2; sends++) {
            final int toasts = ShadowToast.shownToastCount();
            send.findViewById(R.id.tvSend).performClick();
            Screens.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowToast.shownToastCount() > toasts;
                }
            });
            // The refusal comes after the photo upload, so the progress dialog has been shown by
            // then.
            assertEquals("您不是该组织的成员", ShadowToast.getTextOfLatestToast());
            int progressShown = 0;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ShadowDialog lists every dialog shown during the test, so a round counts all
                // progress dialogs so far.
                progressShown += dialog.findViewById(com.telrolia.dialog.R.id.dialoglib_progress) == null ? 0 : 1;
            }
            // After send n there must be n progress dialogs: the second send shows its progress
            // again instead of skipping it.
            assertEquals(sends, progressShown);
        }
    }

    /** The screen an ARouter navigation started for a result (it comes after the route interceptors). */
    private static Intent routed(final Activity from) throws Exception {
        // peekNextStartedActivityForResult does not consume the intent, so polling is harmless;
        // the intent is consumed only once it exists.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivityForResult() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails unless the route led to the contacts chooser.
        assertEquals(ChoiceActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The extras the send screen reads; the empty image list means a send makes no uploads.
     */
    private static Intent sendIntent() {
        return new Intent().putExtra("noticeTitle", "标题").putExtra("noticeContent", "内容")
                .putStringArrayListExtra("noticeImageList", new ArrayList<String>());
    }

    /** In the contacts chooser, opened at 张伟's 研发部: the person 李娜 and the sub-department 移动组. */
    private static Intent chooseLiNaAndMobileGroup(Intent choiceIntent) throws Exception {
        final ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, choiceIntent).setup().get();
        final int contacts = com.telrolia.module_contacts.R.id.recContacts;
        // Contacts load asynchronously, so the test waits until the sub-department row is shown
        // before tapping.
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return withText(choice.findViewById(contacts), "移动组") != null;
            }
        });
        RecyclerView list = choice.findViewById(contacts);
        row(list, "李娜").performClick();
        // The sub-department is selected through its status icon, not by tapping its row as the
        // person is.
        row(list, "移动组").findViewById(com.telrolia.module_contacts.R.id.imgSelectStatus).performClick();
        choice.findViewById(com.telrolia.module_contacts.R.id.tvChoice).performClick();
        // Confirming sets RESULT_OK; the result intent, with the selection, is what the send
        // screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        return shadowOf(choice).getResultIntent();
    }

    /**
     * Polls until a NotificationFragment exists with a view, then returns the first
     * NotificationFragment; null only if none is found after the wait.
     */
    private static NotificationFragment notificationTab(final MainActivity main) throws Exception {
        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof NotificationFragment && fragment.getView() != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationFragment) {
                return (NotificationFragment) fragment;
            }
        }
        return null;
    }

    /** The list row that shows the text. */
    static View row(RecyclerView list, String text) {
        // withText returns null when no shown view has the text, and the loop then throws
        // NullPointerException.
        View view = withText(list, text);
        // Climbs from the matching TextView until its parent is the list, so the returned view is
        // the list's direct child, the row itself.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View withText(View root, String text) {
        // isShown skips text in hidden views, so only what is on screen matches; the text must
        // match exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first in child order: the first match wins, and null is returned when the tree
            // has none.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
