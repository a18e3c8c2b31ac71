/*
 * Robolectric tests of MainActivity after SignIn.as signs a user in against EcloudServer. They
 * cover the bottom-bar tabs, the fragment shown, the update and removed-organisation dialogs, push
 * alias binding, tab badges and routes passed as extras. launch keeps the controller in a field
 * and waits until the bar holds the expected number of tabs before any test asserts, and close
 * tears the activity down after each test. The helpers find tabs by their displayed name, so the
 * tests depend on those labels and their order.
 */
package com.telrolia.ecloud;

import static com.telrolia.module_login.Screens.click;
import static com.telrolia.module_login.Screens.content;
import static com.telrolia.module_login.Screens.dialog;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloud.service.PushAliesService;
import com.telrolia.ecloud.widget.BottomBar;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.widget.dialog.UpdateDialog;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.host.server.ServerAccess;
import com.telrolia.testutil.SignIn;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen as a user reaches it after signing in against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Held in a field so that close can tear it down and tests can recreate the activity or
     * deliver a new intent.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity launch(Intent intent, final int tabs) throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        final MainActivity activity = controller.get();
        // Each caller passes the tab count its organisation should produce: 4 for the default set,
        // 3 for the tl-b configuration.
        waitUntil(() -> bar(activity).getTabSize() == tabs);
        return activity;
    }

    @After
    public void close() {
        if (controller != null) {
            // Null when a test failed before launch, in which case there is nothing to tear down.
            controller.pause().stop().destroy();
        }
    }

    private static BottomBar bar(MainActivity activity) {
        return activity.findViewById(R.id.botBar);
    }

    private static List<String> tabNames(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < bar(activity).getChildCount(); i++) {
            // Reads each child's tvName label, so the list order is the on-screen order.
            names.add(((TextView) bar(activity).getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static BottomTab tab(MainActivity activity, String name) {
        // indexOf gives -1 for an unknown name, and getChildAt(-1) then returns null, so the
        // caller fails on use rather than here.
        return (BottomTab) bar(activity).getChildAt(tabNames(activity).indexOf(name));
    }

    private static Fragment shown(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The shown tab is the fragment in flContainer that is not hidden; tabs switch by
            // hiding and showing fragments.
            if (fragment.getId() == R.id.flContainer && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** Runs the pushed PushAliesService as the system would, once the push agent registered. */
    private static void runAliasService() throws Exception {
        // A one-element array lets the lambda store the intent, because lambdas capture only
        // effectively final locals.
        final Intent[] started = new Intent[1];
        waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // getNextStartedService consumes services in start order, so other services are
            // skipped while the loop waits for the alias service.
            if (next != null && PushAliesService.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Robolectric does not run started services by itself, so the captured intent is handled
        // here synchronously.
        Robolectric.buildIntentService(PushAliesService.class, started[0]).create().handleIntent();
    }

    @Test
    public void defaultTabsWhenTheOrganisationConfigHasNone() throws Exception {
        SignIn.as("13800000004", "123456", "tl-c");
        MainActivity activity = launch(new Intent(), 4);

        assertEquals(Arrays.asList("通知", "通讯录", "工作台", "我"), tabNames(activity));
        // The first default tab is the checked one after launch.
        assertTrue(tab(activity, "通知").isChecked());
        assertFalse(tab(activity, "我").isChecked());
        // The default icon addresses cannot load: the bundled placeholder shows instead.
        ImageView icon = tab(activity, "通知").findViewById(R.id.imgIcon);
        waitUntil(() -> icon.getDrawable() != null);
    }

    @Test
    public void recreatingKeepsTheTabsTheChosenOneAndEachTabsUrlArgument() throws Exception {
        SignIn.as("13800000003", "654321", "tl-b");
        MainActivity activity = launch(new Intent(), 3);
        tab(activity, "工作台").performClick();
        // Idling the main looper lets the click's fragment transaction finish before the activity
        // is recreated.
        shadowOf(Looper.getMainLooper()).idle();

        // recreate goes through the save-and-restore path, so the checks below cover what must
        // survive it: the tab list, the checked tab and each tab fragment's arguments.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("通讯录", "工作台", "我"), tabNames(activity));
        assertTrue(tab(activity, "工作台").isChecked());
        // Each tab keeps its fragment as a view tag under app_tag_fragment, and the restored
        // fragment must still carry its url argument.
        Fragment me = (Fragment) tab(activity, "我").getTag(R.id.app_tag_fragment);
        assertTrue(me.getArguments().containsKey("url"));
    }

    @Test
    public void tabsFromTheConfigAndSwitchingShowsTheChosenTabsFragment() throws Exception {
        SignIn.as("13800000003", "654321", "tl-b");
        final MainActivity activity = launch(new Intent(), 3);
        assertEquals(Arrays.asList("通讯录", "工作台", "我"), tabNames(activity));
        assertTrue(tab(activity, "通讯录").isChecked());
        // Pending fragment transactions run before the shown fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment contacts = shown(activity);
        assertEquals(tab(activity, "通讯录").getTag(R.id.app_tag_fragment), contacts);

        tab(activity, "工作台").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(tab(activity, "工作台").isChecked());
        assertFalse(tab(activity, "通讯录").isChecked());
        assertEquals(tab(activity, "工作台").getTag(R.id.app_tag_fragment), shown(activity));
        // The previous tab's fragment is hidden rather than removed, so the same instance is kept.
        assertTrue(contacts.isHidden());
    }

    @Test
    public void aNewerVersionOpensTheUpdateDialogForcedWhenTheForceVersionIsNewer() throws Exception {
        ServerAccess server = EcloudServer.start();
        SignIn.as("13800000002", "123456", "tl-a");
        // putUpdate returns the previous response, which is put back in finally so later tests see
        // the old update data.
        String old = server.putUpdate("{\"statu\":\"success\",\"result\":{\"versionCode\":2,\"andForceVersion\":2,"
                + "\"versionName\":\"1.1.0\",\"msg\":\"修复了已知问题\",\"updateUrl\":\"" + server.url() + "/app/ecloud.apk\"}}");
        try {
            final MainActivity activity = launch(new Intent(), 4);
            // Waits until the dialog fragment has a view, not only until the fragment exists,
            // before its content is read.
            waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog") != null
                    && activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog").getView() != null);
            UpdateDialog dialog = (UpdateDialog) activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog");
            assertEquals("修复了已知问题", content(dialog));
            // A dialog that cannot be cancelled is the forced form, chosen here because the
            // response's force version of 2 is also newer.
            assertFalse(dialog.isCancelable());
        } finally {
            server.putUpdate(old);
        }
    }

    @Test
    public void theSameVersionOpensNoUpdateDialog() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        MainActivity activity = launch(new Intent(), 4);
        // The organisation check runs after the update check has been asked for: wait for its push start.
        runAliasService();
        // No event proves that a dialog will not come, so the main looper is idled 100 times 10 ms
        // apart, about a second, before checking that the dialog stayed absent.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UpdateDialog"));
    }

    @Test
    public void aRemovedOrganisationShowsTheDialogThatLogsOut() throws Exception {
        SignIn.as("13800000005", "123456", "tl-c");
        // The membership is removed after signing in, so the check made at launch finds the user
        // gone.
        EcloudServer.start().removeMember("tl-c", "13800000005");
        MainActivity activity = launch(new Intent(), 4);

        MaterialDialog dialog = dialog(activity);
        assertEquals("您已不在“特洛利亚学校”中，请重新登录", content(dialog));
        assertFalse(dialog.isCancelable());
        // Clicking button 0 must sign out, finish MainActivity and start LoginActivity, as the
        // asserts below check.
        click(dialog, 0);

        IAccountProvider account = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        assertFalse(account.isLogin());
        assertTrue(activity.isFinishing());
        assertEquals("com.telrolia.module_login.login.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushRegistrationPostsTheAliasToTheServer() throws Exception {
        final ServerAccess server = EcloudServer.start();
        SignIn.as("13800000002", "123456", "tl-a");
        launch(new Intent(), 4);
        runAliasService();

        // The registration id comes from the push agent, and the loop below looks among all stored
        // aliases for the record whose deviceId equals it.
        final String deviceId = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
        final JsonObject[] binding = new JsonObject[1];
        waitUntil(() -> {
            for (JsonElement element : JsonParser.parseString(server.aliases()).getAsJsonArray()) {
                if (element.getAsJsonObject().get("deviceId").getAsString().equals(deviceId)) {
                    binding[0] = element.getAsJsonObject();
                }
            }
            return binding[0] != null;
        });
        assertFalse(deviceId.isEmpty());
        assertEquals("13800000002", binding[0].get("phone").getAsString());
        assertEquals("13800000002", binding[0].get("alias").getAsString());
        assertEquals("a12", binding[0].get("userId").getAsString());
        assertEquals("ecloud", binding[0].get("appId").getAsString());
    }

    @Test
    public void theEventPutsABadgeOnItsTab() throws Exception {
        SignIn.as("13800000003", "654321", "tl-b");
        MainActivity activity = launch(new Intent(), 3);

        // The event names a tab by its route, so only the tab for that route shows the number and
        // the others stay empty.
        AppEvent.post(new AppEvent("app_msg_op_budge_num_update").put("route", "/workbench/entry").put("num", 5));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("5", ((TextView) tab(activity, "工作台").findViewById(R.id.tvBudgeNum)).getText().toString());
        assertEquals("", ((TextView) tab(activity, "我").findViewById(R.id.tvBudgeNum)).getText().toString());
    }

    @Test
    public void anotherOrganisationsLaunchExtraAsksToSwitchAndSwitches() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        // The launch extras name another organisation and a route, which makes MainActivity ask
        // whether to switch.
        MainActivity activity = launch(new Intent().putExtra("sysId", "tl-b").putExtra("route", "/notification/entry"), 4);

        MaterialDialog dialog = dialog(activity);
        assertEquals("该消息来自“客服部”，是否切换到该机构查看？", content(dialog));
        // Button 1 accepts the switch: the stored account now holds tl-b's sysId, and the splash
        // is started with the route passed on.
        click(dialog, 1);

        IAccountProvider account = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        assertTrue(account.getAccountInfo().contains("\"sysId\":\"tl-b\""));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.telrolia.module_login.splash.SplashActivity", next.getComponent().getClassName());
        assertEquals("/notification/entry", next.getStringExtra("route"));
    }

    public static class RefreshListener {
        /**
         * Records event types in arrival order; the test checks only whether a type is present.
         */
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void onEvent(AppEvent event) {
            types.add(event.getType());
        }
    }

    @Test
    public void aNotificationRouteSelectsTheNotificationTabAndAsksItToRefresh() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        MainActivity activity = launch(new Intent(), 4);
        // Selecting another tab first shows that the new intent's route is what moves the
        // selection back.
        tab(activity, "工作台").performClick();
        RefreshListener listener = new RefreshListener();
        // The listener is registered only around newIntent and unregistered in finally, so it does
        // not leak into other tests.
        AppEvent.register(listener);
        try {
            // newIntent delivers the extras through onNewIntent, as the system does for an
            // activity that is already running.
            controller.newIntent(new Intent().putExtra("route", "/notification/entry"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppEvent.unregister(listener);
        }

        assertTrue(tab(activity, "通知").isChecked());
        assertTrue(listener.types.contains("notification_msg_op_notice_refresh"));
    }
}
