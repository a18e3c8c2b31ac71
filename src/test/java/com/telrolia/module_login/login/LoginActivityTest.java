/*
 * Drives LoginActivity against the EcloudServer test server: code login, a refused phone number,
 * password login, refused login answers, and the form's shift for the soft keyboard. Successful
 * logins end with the activity finishing, the user, the selected organisation and the token stored
 * in SpUtils, and a route to /main/entry. answer runs the presenter with a fake model so a given
 * JSON reply can be tested without the network.
 */
package com.telrolia.module_login.login;

import static com.telrolia.module_login.Screens.assertRoutedTo;
import static com.telrolia.module_login.Screens.click;
import static com.telrolia.module_login.Screens.content;
import static com.telrolia.module_login.Screens.dialog;
import static com.telrolia.module_login.Screens.nextStarted;
import static com.telrolia.module_login.Screens.passwordMode;
import static com.telrolia.module_login.Screens.type;
import static com.telrolia.module_login.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.host.server.ServerAccess;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.util.PhoneUtils;
import com.telrolia.util.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

import java.util.concurrent.Callable;

import io.reactivex.Flowable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void codeLoginWithOneOrganisationGoesToMain() throws Exception {
        // The returned ServerAccess lets the test read the code the server issued with lastCode.
        final ServerAccess server = EcloudServer.start();
        final String phone = "13800000002";
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The agreement is ticked before typing, as in every login test.
        activity.findViewById(R.id.imgAgree).performClick();
        type(activity.findViewById(R.id.ilPhone), phone);
        activity.findViewById(R.id.tvVerificationGet).performClick();

        // Asking for a code first opens a confirmation dialog that names the phone.
        MaterialDialog confirm = dialog(activity);
        assertTrue(content(confirm).contains(phone));
        // The second button (index 1) confirms and sends the request.
        click(confirm, 1);
        // The code button's text changing to a countdown that contains 秒 shows that the request
        // went through.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.tvVerificationGet)).getText().toString().contains("秒");
            }
        });
        // The code is read from the test server, so the test does not depend on a fixed code.
        type(activity.findViewById(R.id.verificationInputLayout), server.lastCode(phone));
        // The login button is enabled once a phone and a code are filled in.
        assertTrue(activity.findViewById(R.id.loginLayout).isEnabled());
        activity.findViewById(R.id.loginLayout).performClick();

        // The activity finishing marks the end of a single-organisation login.
        waitUntil(finishing(activity));
        assertEquals(phone, SpUtils.get(activity, "login_user", ""));
        // The selected organisation is stored as JSON text, so a substring check is enough to find
        // its sysId.
        assertTrue(SpUtils.get(activity, "login_user_selected_org", "").toString().contains("\"sysId\":\"tl-a\""));
        assertFalse(SpUtils.get(activity, "login_token", "").toString().isEmpty());
        // This is the start recorded after the login, checked against the /main/entry route.
        assertRoutedTo("/main/entry", nextStarted());
    }

    @Test
    public void invalidPhoneShowsItsErrorAndAsksForNoCode() throws Exception {
        ServerAccess server = EcloudServer.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.imgAgree).performClick();
        // The number has eleven digits but is still refused; compare 19912345678, which is
        // accepted below.
        type(activity.findViewById(R.id.ilPhone), "12800000009");
        type(activity.findViewById(R.id.verificationInputLayout), "123456");
        // Even with a six-digit code, an invalid phone keeps the login button disabled.
        assertFalse(activity.findViewById(R.id.loginLayout).isEnabled());

        activity.findViewById(R.id.tvVerificationGet).performClick();
        // Idling lets the click's handling show the error before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.login_error_wrong_tel),
                ((TextView) activity.findViewById(R.id.tvErrorInfo)).getText().toString());
        // No confirmation dialog appeared, and the server never received a code request.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MaterialDialog"));
        assertNull(server.lastCode("12800000009"));

        // Ten digits, twelve digits, and a letter are all refused.
        assertFalse(PhoneUtils.isValid("1380000000"));
        assertFalse(PhoneUtils.isValid("138000000012"));
        assertFalse(PhoneUtils.isValid("1380000000a"));
        assertTrue(PhoneUtils.isValid("19912345678"));
    }

    @Test
    public void passwordLoginWithAWrongThenTheRightPassword() throws Exception {
        EcloudServer.start();
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 13800000003 logs in with a password; the server refuses 123456 and accepts 654321.
        passwordMode(activity, "13800000003");
        type(activity.findViewById(R.id.ilPassword), "123456");
        activity.findViewById(R.id.loginLayout).performClick();

        // The server's "wrong password" message is shown, and the form stays usable for another
        // try.
        assertEquals("密码错误", content(dialog(activity)));
        assertTrue(activity.findViewById(R.id.loginLayout).isEnabled());
        assertTrue(activity.findViewById(R.id.ilPhone).findViewById(R.id.etInput).isEnabled());
        assertFalse(activity.isFinishing());

        type(activity.findViewById(R.id.ilPassword), "654321");
        activity.findViewById(R.id.loginLayout).performClick();
        waitUntil(finishing(activity));
        // After the password login this user's organisation is tl-b.
        assertTrue(SpUtils.get(activity, "login_user_selected_org", "").toString().contains("\"sysId\":\"tl-b\""));
        assertRoutedTo("/main/entry", nextStarted());
    }

    @Test
    public void loginAnswersWithABadAddressOrWithoutOrganisationsAreRefused() throws Exception {
        // No server is started, because answer replaces the model and makes no network calls.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One organisation has an http address and the other an ftp one; the whole answer is
        // refused and nothing is stored.
        answer(activity, "{\"success\":true,\"data\":[{\"sysId\":\"x\",\"apiUrl\":\"http://127.0.0.1:18080\"},"
                + "{\"sysId\":\"y\",\"apiUrl\":\"ftp://127.0.0.1\"}]}");
        assertEquals(activity.getString(R.string.login_apiUrlIllegal), content(dialog(activity)));
        assertEquals("", SpUtils.get(activity, "login_user_org_list", ""));
        assertTrue(activity.findViewById(R.id.loginLayout).isEnabled());
        // The old dialog is dismissed so that the next dialog() lookup by tag finds the new one
        // and not this one.
        dialog(activity).dismiss();

        // A successful answer with an empty organisation list is treated as an invalid user, and
        // nothing is started.
        answer(activity, "{\"success\":true,\"data\":[]}");
        assertEquals(activity.getString(com.telrolia.ecloudbase.R.string.base_invalid_username), content(dialog(activity)));
        assertNull(nextStarted());
    }

    @Test
    public void theFormMovesUpForTheKeyboardAndBackWhenItHides() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Idling lets the first layout run so that the decor view has its height.
        shadowOf(Looper.getMainLooper()).idle();
        View container = activity.findViewById(R.id.llLoginContainer);
        View decor = activity.getWindow().getDecorView();
        // The soft keyboard covers the lower part of the screen: the window's visible frame ends above it.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // The decor's full height is kept so it can be restored below; a quarter of it leaves most
        // of the screen covered.
        int height = decor.getHeight();
        display.setHeight(height / 4);
        // Dispatching a global layout runs the activity's layout listener, which compares the
        // visible frame with the screen and moves the container.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(container.getTranslationY() < 0);

        display.setHeight(height);
        // With the display at full height again, the same listener resets the translation to zero.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0f, container.getTranslationY(), 0f);
    }

    /** Runs the presenter's code login on the screen with the given server answer. */
    private static void answer(LoginActivity activity, final String json) {
        // The anonymous subclass overrides createLoginModel, so the presenter's loginByCode gets
        // its reply from the given JSON instead of the server.
        LoginPresenter presenter = new LoginPresenter() {
            @Override
            protected LoginModel createLoginModel() {
                return new LoginModel() {
                    @Override
                    public Flowable<Login> loginByCode(String phone, String appId, String code) {
                        return Flowable.just(new Gson().fromJson(json, Login.class));
                    }
                };
            }
        };
        // The view is attached before the call so that the result reaches the activity's dialog
        // and fields.
        presenter.attachView(activity);
        // The phone and code are arbitrary, because the fake model ignores its arguments.
        presenter.loginByCode("13800000002", "000000");
    }

    /**
     * Used by waitUntil to wait for a login to close the screen.
     */
    private static Callable<Boolean> finishing(final LoginActivity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        };
    }
}
