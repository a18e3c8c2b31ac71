/*
 * Robolectric tests that run each feature module under its own debug Application, chosen per test
 * with @Config, and check that module's entry screen. Before each test, static state is reset and
 * the Application's onCreate runs again. Each test then signs in with SignIn.as and either builds
 * the module's host activity and polls its view tree for expected text, or runs the splash path
 * shared by the login, me and workbench modules.
 */
package com.telrolia.ecloud;

import static com.telrolia.module_login.Screens.assertRoutedTo;
import static com.telrolia.module_login.Screens.awaitStarted;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_contacts.debug.ContactsActivity;
import com.telrolia.module_login.splash.SplashActivity;
import com.telrolia.module_notification.debug.NotificationActivity;
import com.telrolia.testutil.SignIn;
import com.telrolia.testutil.StaticState;
import com.telrolia.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Each module started alone: its DebugApplication and its first screen, against the stand-in server
 * (seed.json: 张伟 13800000001 and 李娜 13800000002 in 特洛利亚科技, tl-a). Signing in through the
 * Application's own API client shows it reaches the stand-in, not the fixed address in these files.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugApplicationsTest {

    /** Robolectric names no Test-prefixed Application for a configured one: start it again as a new process. */
    @Before
    public void freshProcess() {
        // The reset runs before onCreate, so what onCreate sets up is the state each test starts
        // from.
        StaticState.reset();
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    @Config(application = com.telrolia.module_contacts.debug.DebugApplication.class)
    public void contactsHostListsTheTopDepartments() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        Activity host = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        waitForText(host, "研发部");
        waitForText(host, "行政部");
    }

    @Test
    @Config(application = com.telrolia.module_notification.debug.DebugApplication.class)
    public void notificationHostShowsTheStoredNotices() throws Exception {
        // The notice is stored on EcloudServer before signing in and before the activity is built,
        // so the first load can already include it.
        EcloudServer.start().putNotice("tl-a", "13800000002",
                "{\"title\":\"季度总结会\",\"content\":\"周五下午\",\"needReceipt\":false,\"receivers\":{\"users\":[\"a11\"]}}");
        SignIn.as("13800000001", "123456", "tl-a");
        Activity host = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        waitForText(host, "季度总结会");
    }

    @Test
    @Config(application = com.telrolia.module_login.debug.DebugApplication.class)
    public void loginStartsAtTheSplash() throws Exception {
        splashShowsTheOrganisationAndGoesToMain();
    }

    @Test
    @Config(application = com.telrolia.module_me.debug.DebugApplication.class)
    public void meStartsAtTheSplash() throws Exception {
        splashShowsTheOrganisationAndGoesToMain();
    }

    @Test
    @Config(application = com.telrolia.module_workbench.debug.DebugApplication.class)
    public void workbenchStartsAtTheSplash() throws Exception {
        splashShowsTheOrganisationAndGoesToMain();
    }

    private static void splashShowsTheOrganisationAndGoesToMain() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        // The flag is stored before the splash is built, because setup() on the next line runs the
        // splash's creation at once.
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_is_agree_policy", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("特洛利亚科技", ((TextView) splash.findViewById(com.telrolia.module_login.R.id.tvOrgName)).getText().toString());
        // Checks that the splash's next navigation goes to the /main/entry route.
        assertRoutedTo("/main/entry", awaitStarted());
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        // The text is polled with waitUntil rather than checked once, since it may appear only
        // after setup() has returned.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity.getWindow().getDecorView(), text);
            }
        });
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the target exactly. A
     * partial match does not count, and the first hit ends the search.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
