package com.telrolia.testutil;

import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.AppConstants;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;
import com.telrolia.module_login.login.LoginModel;

import io.reactivex.schedulers.Schedulers;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Starts a Robolectric test logged in: signs a seeded user (stubs/host/.../server/seed.json) into
 * one organisation through the app's own LoginModel against the stand-in server, storing what
 * LoginPresenter stores after a login (phone, org list, token, org config, selected org). The calls
 * run on an io thread, as the app's do (the network log may not write its database on the main one).
 * <pre>SignIn.as("13800000002", "123456", "tl-a");</pre>
 */
public final class SignIn {

    private SignIn() {
    }

    public static void as(String phone, String password, String sysId) throws Exception {
        restartApp();
        EcloudServer.start();
        LoginModel model = new LoginModel();
        Login login = model.loginByPassword(phone, password, AppConstants.APP_ID).subscribeOn(Schedulers.io()).blockingFirst();
        if (!login.isSuccess()) {
            throw new IllegalStateException(login.getError().getErrorText());
        }
        model.saveUser(phone);
        model.saveUserOrgList(new Gson().toJson(login.getData()));
        for (Login.DataBean org : login.getData()) {
            if (org.getSysId().equals(sysId)) {
                Token token = model.getToken(org).subscribeOn(Schedulers.io()).blockingFirst();
                model.saveToken(token.getData().getAccessToken(), token.getData().getRefreshToken());
                OrgConfig config = model.getOrgConfig(sysId).subscribeOn(Schedulers.io()).blockingFirst();
                if (config.getData() != null) {
                    model.saveOrgConfig(sysId, new Gson().toJson(config.getData()));
                }
                model.saveSelectedOrg(new Gson().toJson(org));
                return;
            }
        }
        throw new IllegalArgumentException(phone + " is not a member of " + sysId);
    }

    /**
     * Robolectric keeps static state from the tests before, so ARouter's providers would hold the
     * first test's application and ApiClient its interceptors: they start again, and the
     * Application sets them up once more, as in a new process.
     */
    private static void restartApp() throws Exception {
        for (String type : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
            Field hasInit = Class.forName(type).getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        }
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
    }
}
