/*
 * Checks the whole 401 path. A signed-in user on OrgChoiceActivity first makes a token-protected
 * call succeed, then the stored token is replaced so the same call returns 401. The app is then
 * expected to log out and show a MaterialDialog with the "logged in by others" text on that
 * screen. The dialog's first button must start LoginActivity with CLEAR_TASK. Calls go through
 * offMain, and the dialog and the started activity are awaited through Screens.
 */
package com.telrolia.module_login.http;

import static com.telrolia.module_login.Screens.awaitStarted;
import static com.telrolia.module_login.Screens.click;
import static com.telrolia.module_login.Screens.content;
import static com.telrolia.module_login.Screens.dialog;
import static com.telrolia.module_login.Screens.offMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_login.login.LoginActivity;
import com.telrolia.module_login.orgchoice.OrgChoiceActivity;
import com.telrolia.testutil.SignIn;
import com.telrolia.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;


import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

@RunWith(RobolectricTestRunner.class)
public class UnauthorizedInterceptorTest {

    /** A call of the organisation server that needs the signed-in token. */
    interface Shortcuts {
        @GET("/ecloud/api/v1/workbench/mine")
        Call<ResponseBody> mine(@Query("sysId") String sysId);
    }

    @Test
    public void a401FromTheServerLogsOutAndTheDialogLeadsToLogin() throws Exception {
        SignIn.as("13800000002", "123456", "tl-a");
        // The provider is obtained while signed in, so that isLogin can be checked again after the
        // 401.
        final IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        // setup() takes the activity through create, start and resume, so there is a live screen
        // for the dialog to appear on.
        OrgChoiceActivity top = Robolectric.buildActivity(OrgChoiceActivity.class,
                new Intent().putExtra("isOrgToogle", true)).setup().get();
        // A 200 with the valid token first shows that the call and the token work, so the later
        // 401 can only come from the changed token.
        assertEquals(200, mine());

        // The server no longer knows the token, as when the user logged in on another device.
        SpUtils.put(top, "login_token", "stale");
        assertEquals(401, mine());
        // dialog() polls, because the reaction to the 401 reaches the main thread only after the
        // reply is handled.
        MaterialDialog dialog = dialog(top);
        assertFalse(provider.isLogin());
        assertEquals(top.getString(com.telrolia.ecloudbase.R.string.base_login_by_others), content(dialog));

        // Index 0 is the dialog's first button.
        click(dialog, 0);
        Intent started = awaitStarted();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // Masking checks for CLEAR_TASK without depending on any other flags the intent carries.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static int mine() {
        return offMain(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // execute() is synchronous, which is why mine runs it through offMain. code()
                // returns the HTTP status without throwing, so 401 comes back as a plain value.
                return ApiClient.getInstance().getService(Shortcuts.class).mine("tl-a").execute().code();
            }
        });
    }
}
