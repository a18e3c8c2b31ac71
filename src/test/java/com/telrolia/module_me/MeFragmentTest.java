/*
 * Signs in with SignIn.as, opens the me tab through the Tabs helpers and checks what the tab shows
 * and what it starts. tap presses a row by its label, and started returns the intent that press
 * launched, which is then compared by class, extras, flags or data. Dialogs are looked up as child
 * fragments of MeFragment. The update test replaces the server's update answer and writes the
 * earlier one back in a finally block, so the tests after it get the usual answer.
 */
package com.telrolia.module_me;

import static com.telrolia.module_login.Screens.waitUntil;
import static com.telrolia.testutil.Tabs.open;
import static com.telrolia.testutil.Tabs.started;
import static com.telrolia.testutil.Tabs.tap;
import static com.telrolia.testutil.Tabs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.host.server.ServerAccess;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.testutil.SignIn;
import com.telrolia.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The "me" tab of a signed-in user against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog that the me tab shows, by its tag. */
    private static Fragment dialog(final FragmentActivity activity, final String tag) throws Exception {
        // A one-slot array is used because the anonymous Callable may only capture effectively
        // final locals, so the found dialog leaves the loop through it.
        final Fragment[] dialog = new Fragment[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only MeFragment's child manager is searched by tag, because the tab's dialogs
                // are not added to the activity's own manager.
                for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof MeFragment) {
                        dialog[0] = fragment.getChildFragmentManager().findFragmentByTag(tag);
                    }
                }
                return dialog[0] != null && dialog[0].getView() != null;
            }
        });
        return dialog[0];
    }

    @Test
    public void theCardShowsTheUserAndOrganisationAndTheShortcutsAreFetchedAndCached() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        FragmentActivity activity = open("我");
        // Waiting for a shortcut label means the shortcut list has arrived from the server before
        // the card text and the cache are read.
        waitFor(activity, "我的审批");

        assertEquals("李娜", text(activity, R.id.tvName));
        assertEquals("测试工程师", text(activity, R.id.tvUposts));
        assertEquals("特洛利亚科技", text(activity, R.id.tvDepName));
        // The cache key ends with the signed-in phone number, so each account keeps its own list.
        // The empty default makes a missing entry fail the contains check.
        assertTrue(SpUtils.get(activity, "me_mine_workbench_13800000002", "").toString().contains("考勤打卡"));
    }

    @Test
    public void switchOrganisationShowsForTwoOrganisationsAndNotForOne() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        FragmentActivity activity = open("我");
        assertEquals("特洛利亚科技", ((TextView) activity.findViewById(R.id.hilOrgToggle).findViewById(R.id.itemValueInfo)).getText().toString());
        tap(activity, "切换单位");
        Intent intent = started();
        assertEquals(OrgChoiceActivity.class.getName(), intent.getComponent().getClassName());
        // Switch mode is carried by the isOrgToogle extra; if it is absent, the default false
        // fails the check.
        assertTrue(intent.getBooleanExtra("isOrgToogle", false));

        // A second sign-in in the same test moves to a one-organisation account, and the tab is
        // opened again so its views follow the new session.
        SignIn.as("13800000002", "123456", "tl-a");
        activity = open("我");
        assertEquals(View.GONE, activity.findViewById(R.id.hilOrgToggle).getVisibility());
    }

    @Test
    public void theUpdateRowSaysLatestAndOffersANewerVersion() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        FragmentActivity activity = open("我");
        tap(activity, "版本更新");
        // Against the server's default update answer, the tap only shows a toast, which is posted
        // asynchronously, so the test waits for its text.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // The value putUpdate returns is kept and written back in finally, so other tests see the
        // update answer that was in place before this test.
        ServerAccess server = EcloudServer.start();
        String seed = server.putUpdate("{\"statu\":\"success\",\"result\":{\"versionCode\":2,\"andForceVersion\":0,"
                + "\"versionName\":\"1.1.0\",\"msg\":\"修复了已知问题\",\"updateUrl\":\"" + server.url() + "/app/ecloud.apk\"}}");
        try {
            tap(activity, "版本更新");
            View update = dialog(activity, "UpdateDialog").getView();
            assertEquals("修复了已知问题", ((TextView) update.findViewById(com.telrolia.dialog.R.id.dialoglib_content)).getText().toString());
        } finally {
            server.putUpdate(seed);
        }
    }

    @Test
    public void logoutReturnsToLoginWithTheTaskClearedAndTheAccountCleared() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        FragmentActivity activity = open("我");
        tap(activity, "退出登录");
        // The row tap only opens the LogoutDialog; its tvLogout button performs the logout.
        dialog(activity, "LogoutDialog").getView().findViewById(R.id.tvLogout).performClick();

        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The session itself must be gone, so the account provider, looked up by its ARouter path,
        // has to report no login.
        assertFalse(((IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation()).isLogin());
    }

    @Test
    public void anInstalledOutsideAppStartsInItsOwnTask() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        // An activity that exists only in Robolectric's package manager, with a VIEW filter for
        // the attendance scheme, so the shortcut finds an installed app to start.
        ComponentName main = new ComponentName("com.example.attendance", "com.example.attendance.MainActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(main);
        IntentFilter scheme = new IntentFilter(Intent.ACTION_VIEW);
        scheme.addDataScheme("attendance");
        packages.addIntentFilterForActivity(main, scheme);
        FragmentActivity activity = open("我");
        tap(activity, "考勤打卡");

        Intent intent = started();
        // The URI carries the signed-in account's phone, user id and system id.
        assertEquals("attendance://open?user=13800000002&userId=a12&sysId=tl-a", intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
