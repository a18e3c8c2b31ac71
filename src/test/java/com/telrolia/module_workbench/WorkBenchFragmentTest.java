/*
 * Tests the workbench tab of another seeded member through the Tabs helpers: open shows a tab and
 * returns its activity, find, waitFor and tap work by visible text, started returns the next
 * started intent. One test points the stored organisation's API address at a port with no server,
 * so the second load fails and the tab must fall back to its cached menus. Others check that a
 * menu with children opens SubGroupActivity, that a route menu navigates to the web page with its
 * title and URL, and how an outside app's download ends.
 */
package com.telrolia.module_workbench;

import static com.telrolia.module_login.Screens.waitUntil;
import static com.telrolia.testutil.Tabs.find;
import static com.telrolia.testutil.Tabs.open;
import static com.telrolia.testutil.Tabs.started;
import static com.telrolia.testutil.Tabs.startedOnceWritten;
import static com.telrolia.testutil.Tabs.tap;
import static com.telrolia.testutil.Tabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_workbench.subgroup.SubGroupActivity;
import com.telrolia.testutil.SignIn;
import com.telrolia.util.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The workbench tab of a member of 特洛利亚科技, against the stand-in server's menus.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkBenchFragmentTest {

    @Before
    public void signIn() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
    }

    @Test
    public void groupsFromTheServerAndAgainFromTheCacheOffline() throws Exception {
        Activity activity = open("工作台");
        waitFor(activity, "请假");
        // Top-level groups are shown, while the child item stays absent because it lives in its
        // sub-group.
        assertNotNull(find(activity, "日常办公"));
        assertNotNull(find(activity, "学习园地"));
        assertNotNull(find(activity, "企业文化"));
        // children stay in their sub-group
        assertNull(find(activity, "会议室预订"));

        // The stored selected organisation is edited in place: its apiUrl becomes loopback port 1,
        // where nothing listens, so the next menu request fails.
        JSONObject org = new JSONObject(SpUtils.get(RuntimeEnvironment.getApplication(), "login_user_selected_org", "").toString());
        org.put("apiUrl", "http://127.0.0.1:1");
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_user_selected_org", org.toString());
        final Activity offline = open("工作台");
        // The error toast proves the request failed; the groups found after it come from the
        // cache.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "服务器开小差，请稍后重试".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertNotNull(find(offline, "日常办公"));
        assertNotNull(find(offline, "请假"));
    }

    @Test
    public void aMenuWithChildrenOpensItsSubGroup() throws Exception {
        Activity activity = open("工作台");
        tap(activity, "更多应用");
        Intent intent = started();
        assertEquals(SubGroupActivity.class.getName(), intent.getComponent().getClassName());

        // The sub-group screen is built from the started intent, which carries which menu's
        // children to show.
        Activity subGroup = Robolectric.buildActivity(SubGroupActivity.class, intent).setup().get();
        waitFor(subGroup, "会议室预订");
        assertNotNull(find(subGroup, "更多应用"));
        assertNotNull(find(subGroup, "车辆申请"));
        // The sub-group screen lists only that menu's children, not the top-level items.
        assertNull(find(subGroup, "请假"));
    }

    @Test
    public void aRouteMenuNavigatesWithItsUrlAndTitle() throws Exception {
        Activity activity = open("工作台");
        tap(activity, "请假");
        Intent intent = started();
        Postcard postcard = ARouter.getInstance().build("/base/web");
        // completion resolves the route to its destination class, the activity the menu tap must
        // have started.
        LogisticsCenter.completion(postcard);
        assertEquals(postcard.getDestination().getName(), intent.getComponent().getClassName());
        assertEquals("请假", intent.getStringExtra("title"));
        assertEquals(EcloudServer.start().url() + "/web/leave.html", intent.getStringExtra("url"));
    }

    @Test
    public void anOutsideAppNotInstalledIsDownloadedAndHandedToTheInstaller() throws Exception {
        Activity activity = open("工作台");
        tap(activity, "考勤打卡");
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must be complete: 64 KiB, the size the server serves.
        assertEquals(64 * 1024, new File(AppContext.getDownloadPath(), "attendance.apk").length());
    }

    @Test
    public void anOutsideAppWhoseDownloadBreaksOffIsNotHandedToTheInstaller() throws Exception {
        // The server breaks off downloads, so no installer intent may follow for the partial file.
        EcloudServer.start().cutDownloads(true);
        Activity activity = open("工作台");
        tap(activity, "考勤打卡");
        assertNull(startedOnceWritten(new File(AppContext.getDownloadPath(), "attendance.apk")));
    }
}
