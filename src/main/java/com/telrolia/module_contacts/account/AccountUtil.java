/*
 * Reads fields of the logged-in account from the account service that ARouter resolves at
 * "/login/accountservice". Each getter looks the service up again, parses its account info as JSON
 * and returns one string, so nothing is cached between calls.
 */
package com.telrolia.module_contacts.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录帐号相关的
 */

public class AccountUtil extends AppContext {

    public static String getUserId() {
        String userId = "";
        // A missing key gives an empty string from optString. Malformed account JSON leaves the
        // empty default after the stack trace is printed.
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            JSONObject object = new JSONObject(provider.getAccountInfo());
            userId = object.optString("userId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userId;
    }

    public static String getSysId() {
        String sysId = "";
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            JSONObject object = new JSONObject(provider.getAccountInfo());
            sysId = object.optString("sysId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sysId;
    }

    public static String getApiUrl() {
        String apiUrl = "";
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            JSONObject object = new JSONObject(provider.getAccountInfo());
            apiUrl = object.optString("apiUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiUrl;
    }

    public static String getEmpty() {
        return "";
    }
}
