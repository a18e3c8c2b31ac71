/*
 * Checks the ARouter interception of /login/orgchoice. When logged out, the navigation is
 * interrupted and LoginActivity is started with CLEAR_TASK. After SignIn, the same navigation
 * arrives and OrgChoiceActivity starts. navigate turns ARouter's callback into a string and polls
 * the main looper until the callback has run.
 */
package com.telrolia.module_login.interceptor;

import static com.telrolia.module_login.Screens.nextStarted;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.testutil.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {

    @Test
    public void aLoggedOutUserLandsOnLoginAndASignedInOneGoesOn() throws Exception {
        // No SignIn has run yet in this test, so the first navigation is made logged out.
        assertEquals("interrupted", navigate("/login/orgchoice"));
        // Although the navigation was interrupted, a start was still recorded: the login screen.
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The mask keeps only CLEAR_TASK, so other flags on the intent do not affect the
        // comparison.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

        SignIn.as("13800000002", "123456", "tl-a");
        assertEquals("arrived", navigate("/login/orgchoice"));
        assertEquals(OrgChoiceActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Navigates as a module does (not greenChannel) and answers how ARouter ended it. */
    private static String navigate(String path) throws Exception {
        // Stays null until one of the two callbacks has run; waitUntil polls for that.
        final String[] end = new String[1];
        // Navigating with a callback instead of greenChannel lets interceptors run, and the
        // callback reports arrival or interruption.
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication(), new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                end[0] = "arrived";
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                end[0] = "interrupted";
            }
        });
        // The interceptor does not answer inline, so the main looper is idled until a callback has
        // written the result.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return end[0] != null;
            }
        });
        return end[0];
    }
}
