/*
 * Signs in by password, saves the phone and the whole org list, then for the one organisation
 * whose sysId matches fetches and saves its token, its config if any and the selected org. Each
 * network call is subscribed on an io thread and blocked on from the calling thread.
 */
package com.telrolia.testutil;

import com.google.gson.Gson;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.host.server.EcloudServer;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;
import com.telrolia.module_login.login.LoginModel;

import io.reactivex.schedulers.Schedulers;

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
        EcloudServer.start();
        LoginModel model = new LoginModel();
        // blockingFirst waits on the test thread for the first emission; an error is rethrown
        // here.
        Login login = model.loginByPassword(phone, password, LogTags.APP_ID).subscribeOn(Schedulers.io()).blockingFirst();
        if (!login.isSuccess()) {
            // A refused login stops the test with the server's error text.
            throw new IllegalStateException(login.getError().getErrorText());
        }
        model.saveUser(phone);
        // The whole org list is saved, not only the one being selected.
        model.saveUserOrgList(new Gson().toJson(login.getData()));
        for (Login.DataBean org : login.getData()) {
            if (org.getSysId().equals(sysId)) {
                // The token is requested only for the matching organisation.
                Token token = model.getToken(org).subscribeOn(Schedulers.io()).blockingFirst();
                model.saveToken(token.getData().getAccessToken(), token.getData().getRefreshToken());
                OrgConfig config = model.getOrgConfig(sysId).subscribeOn(Schedulers.io()).blockingFirst();
                // A config without data is not saved, so the login goes on without one.
                if (config.getData() != null) {
                    model.saveOrgConfig(sysId, new Gson().toJson(config.getData()));
                }
                model.saveSelectedOrg(new Gson().toJson(org));
                // The first match ends the loop; a later org with the same sysId is ignored.
                return;
            }
        }
        // Reached only when the user's org list has no organisation with this sysId.
        throw new IllegalArgumentException(phone + " is not a member of " + sysId);
    }
}
