/*
 * Places notices on the server through putNotice, signs a user in, and runs MainActivity until its
 * NotificationFragment and list exist. The helpers then find rows by title text and read their
 * status. Opening a row builds DetailActivity from the intent the row started, and back passes its
 * result to MainActivity by hand, which makes the tab reload. The badge is compared with the
 * unread count read from the local database through Notices.offMain. Every test must call launch,
 * because tearDown closes the controller it stores in main.
 */
package com.telrolia.module_notification;

import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrolia.ecloud.MainActivity;
import com.telrolia.ecloud.widget.BottomBar;
import com.telrolia.ecloudbase.preview.ImagePreviewActivity;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_notification.confirm.ReceiversConfirmActivity;
import com.telrolia.module_notification.converter.NoticeConverter;
import com.telrolia.module_notification.detail.DetailActivity;
import com.telrolia.module_notification.send.NoticeRepository;
import com.telrolia.net.progress.ProgressListener;
import com.telrolia.testutil.SignIn;
import com.telrolia.testutil.Tabs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.schedulers.Schedulers;

/**
 * The notice tab of the main screen, its detail screen and the tab's badge, against the stand-in
 * server (tl-a: 张伟 a11 is 13800000001, 李娜 a12 is 13800000002).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTabTest {

    /**
     * Set by launch; tearDown would throw a NullPointerException if a test ended without
     * launching.
     */
    private ActivityController<MainActivity> main;
    /**
     * The intent of the last opened row; back answers exactly this request.
     */
    private Intent detailRequest;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void aNoticeSentToTheUserShowsAfterARefreshUnderTheRightFilters() throws Exception {
        // The first two notices reach the signed-in user a11 and the third is sent by that user to
        // a12, so the sent and received filters each have one notice to show and one to hide.
        send("13800000002", "季度总结会", false, "a11");
        send("13800000002", "安全检查", true, "a11");
        send("13800000001", "周报提交提醒", true, "a12");
        SignIn.as("13800000001", "123456", "tl-a");
        final RecyclerView list = launch().findViewById(R.id.recNotificationList);
        waitForRow(list, "季度总结会");

        // Without needReceipt an unread row reads 未读; with it, the row reads 未确认.
        assertEquals("未读", status(list, "季度总结会"));
        assertEquals("未确认", status(list, "安全检查"));
        // Each call names a title that must appear and one that must vanish; for example, the sent
        // filter keeps the notice this user sent and drops one it received.
        filter(list, "我发出的", "周报提交提醒", "季度总结会");
        filter(list, "我收到的", "季度总结会", "周报提交提醒");
        filter(list, "未读通知", "季度总结会", "安全检查");
        filter(list, "未确认通知", "安全检查", "季度总结会");
        // No row is titled "-", so this call only waits for the sent notice to come back.
        filter(list, "全部通知", "周报提交提醒", "-");
    }

    @Test
    public void openingANoticeMarksItReadAndDropsTheUnreadCount() throws Exception {
        send("13800000001", "午餐时间调整", false, "a12");
        SignIn.as("13800000002", "123456", "tl-a");
        final RecyclerView list = launch().findViewById(R.id.recNotificationList);
        waitForRow(list, "午餐时间调整");
        // The badge and the database count are polled until they agree and are above zero, so the
        // baseline is settled before it is read.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return badge().equals(String.valueOf(unreadCount())) && unreadCount() > 0;
            }
        });
        // Taken after that wait, so the later checks count down from a value both sides agreed on.
        final int unread = unreadCount();

        DetailActivity detail = open(list, "午餐时间调整");
        assertEquals("张伟", ((TextView) detail.findViewById(R.id.tvSenderName)).getText().toString());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Opening the detail marks the notice read locally, lowering the count by exactly
                // one.
                return unreadCount() == unread - 1;
            }
        });
        back(detail);
        waitForStatus(list, "午餐时间调整", "已读");
        // The badge is only waited on after a pause and resume of MainActivity.
        main.pause().resume();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty badge stands for zero. For example, unread 1 expects "" and unread 4
                // expects "3".
                return badge().equals(unread == 1 ? "" : String.valueOf(unread - 1));
            }
        });
    }

    @Test
    public void confirmingANoticeChangesItsStateAndTheSendersConfirmedCount() throws Exception {
        // needReceipt is on and the receiver is a11, the account signed in next; the returned id
        // later opens the sender's own view.
        final String noticeId = send("13800000002", "消防演练", true, "a11");
        SignIn.as("13800000001", "123456", "tl-a");
        final RecyclerView list = launch().findViewById(R.id.recNotificationList);
        waitForRow(list, "消防演练");

        final DetailActivity detail = open(list, "消防演练");
        // The confirm button is expected visible before the click and GONE once the confirmation
        // is done.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tvConfirm).getVisibility());
        detail.findViewById(R.id.tvConfirm).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.tvConfirm).getVisibility() == View.GONE;
            }
        });
        assertEquals("已确认收到该通知", ShadowToast.getTextOfLatestToast());
        back(detail);
        waitForStatus(list, "消防演练", "已确认");

        // the sender opens it as a push would (route /notification/noticedetail)
        SignIn.as("13800000002", "123456", "tl-a");
        // Built from the noticeId extra alone, under the sender's session set just above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("noticeId", noticeId);
        final DetailActivity sent = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        final TextView count = sent.findViewById(R.id.tvHasReadCount);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One receiver confirmed out of one.
                return "已确认 1 / 1".equals(count.getText().toString());
            }
        });
        // Only the class of the next started intent is checked; ReceiversConfirmActivity itself is
        // not run.
        count.performClick();
        assertEquals(ReceiversConfirmActivity.class.getName(),
                shadowOf(sent).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aNoticePhotoSavedFromThePreviewReachesTheGallery() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        // A 40×30 PNG is uploaded on the io scheduler, and blockingFirst waits for the first
        // response, whose first item holds the attachment id.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String attaId = new NoticeRepository().uploadFiles(Collections.singletonList(photo), new ProgressListener() {
            @Override
            public void onProgress(long currentBytesCount, long totalBytesCount, boolean done) {
            }
        }).subscribeOn(Schedulers.io()).blockingFirst().getData().get(0).getAttaId();
        // The notice lists that attachment id in attas, so its detail grid should hold exactly one
        // picture.
        EcloudServer.start().putNotice("tl-a", "13800000001", "{\"title\":\"活动照片\",\"content\":\"见附件\","
                + "\"attas\":[\"" + attaId + "\"],\"receivers\":{\"users\":[\"a12\"]}}");
        SignIn.as("13800000002", "123456", "tl-a");
        final RecyclerView list = launch().findViewById(R.id.recNotificationList);
        waitForRow(list, "活动照片");
        final RecyclerView pics = open(list, "活动照片").findViewById(R.id.recPics);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pics.getChildCount() == 1;
            }
        });

        pics.getChildAt(0).performClick();
        // Built from the intent the picture tap started.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, Tabs.started()).setup().get();
        // Storage permission is granted just before the save, so the gallery write runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.findViewById(com.telrolia.ecloudbase.R.id.tvSave).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The save is checked through the content resolver's recorded inserts: exactly one, into
        // external images, named by the attachment id plus .png.
        List<ShadowContentResolver.InsertStatement> inserts =
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals(attaId + ".png", inserts.get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /** Sends a notice through the server as the sender's phone would; returns its id. */
    private static String send(String senderPhone, String title, boolean needReceipt, String receiver) {
        // The JSON is built by concatenation, so titles must not contain quotes or backslashes.
        // The content is the title followed by 的内容.
        return EcloudServer.start().putNotice("tl-a", senderPhone, "{\"title\":\"" + title + "\",\"content\":\"" + title + "的内容\","
                + "\"needReceipt\":" + needReceipt + ",\"receivers\":{\"users\":[\"" + receiver + "\"]}}");
    }

    private MainActivity launch() throws Exception {
        // setup runs create, start and resume; the fragment and its list appear later, hence the
        // wait.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tab() != null && main.get().findViewById(R.id.recNotificationList) != null;
            }
        });
        return main.get();
    }

    private Fragment tab() {
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NotificationFragment) {
                return fragment;
            }
        }
        return null;
    }

    private String badge() {
        BottomBar bar = main.get().findViewById(com.telrolia.ecloud.R.id.botBar);
        // Child 0 of the bottom bar is the notice tab, and its tvBudgeNum holds the badge text.
        TextView badge = bar.getChildAt(0).findViewById(com.telrolia.ecloud.R.id.tvBudgeNum);
        return badge.getText().toString();
    }

    private static int unreadCount() throws Exception {
        return Notices.offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The system id and user id are those of the session at the time of each call.
                return WorkbenchMenuHelper.count(NoticeConverter.currentSysId(), NoticeConverter.currentUserId());
            }
        });
    }

    /** Picks the filter from the menu under the title: the list then holds the one notice, not the other. */
    private void filter(final RecyclerView list, String name, final String shown, final String hidden) throws Exception {
        // pick returns as soon as the menu row is tapped.
        pick(name);
        // The filtered list loads off the main thread: the one before it shows until then.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, shown) != null && row(list, hidden) == null;
            }
        });
    }

    private void pick(String name) {
        // Tapping the title opens the filter menu, and idling the main looper lays out its rows
        // before they are searched.
        main.get().findViewById(R.id.llTitleContaier).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView types = main.get().findViewById(R.id.recType);
        for (int i = 0; i < types.getChildCount(); i++) {
            TextView type = types.getChildAt(i).findViewById(R.id.tvTypeName);
            if (name.equals(type.getText().toString())) {
                types.getChildAt(i).performClick();
                return;
            }
        }
        // An unknown filter name fails at once instead of timing out.
        throw new AssertionError("no filter " + name);
    }

    private static void waitForRow(final RecyclerView list, final String title) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, title) != null;
            }
        });
    }

    /**
     * Only rows currently laid out are searched, so a row scrolled away counts as absent; rows
     * without tvTitle are skipped.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleText = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (titleText != null && title.equals(titleText.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String status(RecyclerView list, String title) {
        // Throws a NullPointerException on a missing row, so callers wait for the row first.
        return ((TextView) row(list, title).findViewById(R.id.tvReadStatus)).getText().toString();
    }

    /** Taps the row and runs the detail screen it asks for. */
    private DetailActivity open(RecyclerView list, final String title) throws Exception {
        row(list, title).performClick();
        // Kept in detailRequest so back can answer this request later.
        detailRequest = shadowOf(main.get()).getNextStartedActivity();
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, detailRequest).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) detail.findViewById(R.id.tvNoticeTitle)).getText().toString());
            }
        });
        return detail;
    }

    /** Leaves the detail screen with back and hands its result to the tab, which reloads. */
    private void back(DetailActivity detail) {
        detail.onBackPressed();
        // Back must set RESULT_OK. The two activities are built separately, so the result is
        // handed to MainActivity through receiveResult against the saved request.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(main.get()).receiveResult(detailRequest, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    private static void waitForStatus(final RecyclerView list, final String title, final String status) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is checked first because status would throw while the list reloads
                // without it.
                return row(list, title) != null && status.equals(status(list, title));
            }
        });
    }
}
