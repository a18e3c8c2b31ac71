package com.telrolia.module_login.login;

import static com.telrolia.module_login.Screens.assertRoutedTo;
import static com.telrolia.module_login.Screens.click;
import static com.telrolia.module_login.Screens.content;
import static com.telrolia.module_login.Screens.dialog;
import static com.telrolia.module_login.Screens.nextStarted;
import static com.telrolia.module_login.Screens.type;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telrolia.dialog.MaterialDialog;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.host.server.ServerAccess;
import com.telrolia.module_login.R;
import com.telrolia.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void codeLoginWithOneOrganisationGoesToMain() throws Exception {
        final ServerAccess server = EcloudServer.start();
        final String phone = "13800000002";
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.imgAgree).performClick();
        type(activity.findViewById(R.id.ilPhone), phone);
        activity.findViewById(R.id.tvVerificationGet).performClick();

        MaterialDialog confirm = dialog(activity);
        assertTrue(content(confirm).contains(phone));
        click(confirm, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tvVerificationGet)).getText().toString().contains("秒");
            }
        });
        type(activity.findViewById(R.id.verificationInputLayout), server.lastCode(phone));
        assertTrue(activity.findViewById(R.id.loginLayout).isEnabled());
        activity.findViewById(R.id.loginLayout).performClick();

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(phone, SpUtils.get(activity, "login_user", ""));
        assertTrue(SpUtils.get(activity, "login_user_selected_org", "").toString().contains("\"sysId\":\"tl-a\""));
        assertRoutedTo("/main/entry", nextStarted());
    }
}
