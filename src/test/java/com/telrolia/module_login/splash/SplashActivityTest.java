/*
 * Starts the real Application and the launcher screen with nothing stored. The first run must show
 * a WebLinkDialog containing the policy text. The dialog's second button ("同意") stores the
 * agreement, finishes the splash and starts LoginActivity.
 */
package com.telrolia.module_login.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolia.dialog.WebLinkDialog;
import com.telrolia.ecloud.ECloudApplication;
import com.telrolia.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: the real Application, then the launcher screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsThePolicyDialogAndAgreeingRoutesToLogin() throws Exception {
        // Ensures the test runs with the app's real Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ECloudApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        WebLinkDialog dialog = null;
        // Polls up to 300 rounds of 10 ms, about three seconds; if the dialog never appears it
        // stays null and the dialog.getView() dereference below fails the test.
        for (int i = 0; i < 300 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = (WebLinkDialog) splash.getSupportFragmentManager().findFragmentByTag("WebLinkDialog");
            Thread.sleep(10);
        }
        // A further idle lets the dialog create its view before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = dialog.getView().findViewById(com.telrolia.dialog.R.id.dialoglib_content);
        assertTrue(content.getText().toString().contains("《用户协议》"));

        ViewGroup buttons = dialog.getView().findViewById(com.telrolia.dialog.R.id.dialoglib_buttons);
        // The second button (index 1) is the agree button.
        assertEquals("同意", ((TextView) buttons.getChildAt(1)).getText().toString());
        buttons.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Agreeing stores login_is_agree_policy as true, so later starts skip the dialog.
        assertEquals(true, SpUtils.get(splash, "login_is_agree_policy", false));
        assertTrue(splash.isFinishing());
        // On to /login/entry, the login screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The class is named as a string, the class that /login/entry resolves to.
        assertEquals("com.telrolia.module_login.login.LoginActivity", next.getComponent().getClassName());
    }
}
