/*
 * Checks that a push carrying a notice id starts NoticePullService, which pulls the new notice
 * into the local database, raises the unread count and posts the badge event. The test subscribes
 * itself to AppEvent and collects events, which may arrive on worker threads, into a list that the
 * polling condition reads under the same lock. The service is not run by Robolectric on its own:
 * the test finds its start intent among the started services and builds it by hand. Database and
 * provider reads go through Notices.offMain.
 */
package com.telrolia.module_notification.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.ecloudbase.iprovider.INoticeProvider;
import com.telrolia.ecloudbase.iprovider.IPushProvider;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_database.dao.WorkbenchMenuHelper;
import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_login.Screens;
import com.telrolia.module_notification.Notices;
import com.telrolia.module_notification.converter.NoticeConverter;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import com.telrolia.testutil.SignIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A notice push, delivered as the push server would, starts the background pull.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticePullServiceTest {

    /**
     * Guarded by its own monitor, because events are added on posting threads while the test
     * thread polls.
     */
    private final List<AppEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(AppEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        // Unregistered after each test so this instance gets no events from later tests.
        AppEvent.unregister(this);
    }

    @Test
    public void aNoticePushStoresTheNewNoticeAndPostsTheBadgeEvent() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        // Taken before the server holds the notice, so the final check sees exactly one more
        // unread.
        final int unreadBefore = unreadCount();
        // Another member posts a notice to the signed-in user's id; the returned id is what the
        // push carries.
        final String noticeId = EcloudServer.start().putNotice("tl-a", "13800000002",
                "{\"title\":\"推送来的通知\",\"content\":\"下午两点开会\",\"needReceipt\":false,\"receivers\":{\"users\":[\"a11\"]}}");
        AppEvent.register(this);

        Application app = RuntimeEnvironment.getApplication();
        ((IPushProvider) ARouter.getInstance().build("/main/pushservice").navigation()).initPush();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> push = new HashMap<>();
        push.put("route", "/notification/noticedetail");
        push.put("noticeId", noticeId);
        // Delivers the payload a push message would carry: the route and the notice id.
        PushAgent.getInstance(app).deliver(push);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        // Other services may have been started too; earlier intents are skipped until the pull
        // service's one is found, or null if there is none.
        while (started != null && !started.getComponent().getClassName().equals(NoticePullService.class.getName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        // Robolectric records a started service but does not run it, so it is built and given one
        // start command here.
        Robolectric.buildService(NoticePullService.class, started).create().startCommand(0, 1);

        Screens.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (events) {
                    for (AppEvent event : events) {
                        // Only the first badge event in the list is looked at; if its route
                        // differs, every later poll also returns false.
                        if (event.getType().equals("app_msg_op_budge_num_update")) {
                            return "/notification/entry".equals(event.getValue("route"));
                        }
                    }
                    return false;
                }
            }
        });
        Notice stored = Notices.offMain(new Callable<Notice>() {
            @Override
            public Notice call() {
                // The notice is looked up by current org, user and notice id, as the pull service
                // stored it.
                return WorkbenchMenuHelper.findOne(NoticeConverter.currentSysId(), NoticeConverter.currentUserId(), noticeId);
            }
        });
        assertEquals("推送来的通知", stored.title);
        // The sender name is the one seeded for the member who posted.
        assertEquals("李娜", stored.senderName);
        assertEquals(unreadBefore + 1, unreadCount());
    }

    private static int unreadCount() throws Exception {
        return Notices.offMain(new Callable<Integer>() {
            @Override
            public Integer call() {
                // The unread count comes from the notification provider at its ARouter path, read
                // off the main thread.
                return ((INoticeProvider) ARouter.getInstance().build("/notification/noticeservice").navigation()).getUnreadCount();
            }
        });
    }
}
