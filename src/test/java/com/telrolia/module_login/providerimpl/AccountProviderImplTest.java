/*
 * Exercises the account provider that ARouter returns for /login/accountservice after SignIn. It
 * checks the session read methods, the network fetch of the organisation list, and openPage.
 * openPage switches the organisation to tl-b and restarts SplashActivity in a new, cleared task
 * with the given extras. logout then clears the login state and the token.
 */
package com.telrolia.module_login.providerimpl;

import static com.telrolia.module_login.Screens.nextStarted;
import static com.telrolia.module_login.Screens.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_login.splash.SplashActivity;
import com.telrolia.testutil.SignIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AccountProviderImplTest {

    @Test
    public void accountServiceAnswersTheSessionSwitchesOrganisationAndLogsOut() throws Exception {
        SignIn.as("13800000001", "123456", "tl-a");
        // Navigating to a provider path returns the provider object itself instead of starting an
        // activity.
        final IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();

        assertTrue(provider.isLogin());
        JSONObject info = new JSONObject(provider.getAccountInfo());
        assertEquals("tl-a", info.getString("sysId"));
        assertEquals("张伟", info.getString("realName"));
        assertEquals("13800000001", provider.getLoginPhone());
        assertFalse(provider.getLoginToken().isEmpty());
        assertTrue(new JSONObject(provider.getAppConfig()).has("mainPageTabs"));
        assertEquals(2, new JSONArray(provider.getOrgList()).length());
        // fetchOrgList makes a blocking network call, so it runs off the main thread, and its list
        // must match the two stored locally.
        assertEquals(2, new JSONArray(offMain(new Callable<String>() {
            @Override
            public String call() {
                return provider.fetchOrgList();
            }
        })).length());
        assertEquals("研发部", provider.getOrgDepName("tl-a"));

        Bundle extras = new Bundle();
        extras.putString("noticeId", "n1");
        // openPage both switches the account to tl-b and starts the splash screen.
        provider.openPage("tl-b", extras);
        Intent restart = nextStarted();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Exact equality means no flag other than NEW_TASK and CLEAR_TASK may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // The extras passed to openPage arrive on the restart intent.
        assertEquals("n1", restart.getStringExtra("noticeId"));
        assertEquals("tl-b", new JSONObject(provider.getAccountInfo()).getString("sysId"));

        provider.logout();
        assertFalse(provider.isLogin());
        // After logout the token reads back as an empty string, not null.
        assertEquals("", provider.getLoginToken());
    }
}
