/*
 * Reads the signed-in account's details from the login module's account service, which is found
 * through ARouter by its path. Each getter looks the service up anew, parses the JSON from
 * getAccountInfo and picks out one field. getUserName instead returns the login phone directly.
 */
package com.telrolia.module_me.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountHelper extends AppContext {

    public static String getUserId() {
        String userId = "";
        IAccountProvider accountService = (IAccountProvider)
                ARouter.getInstance()
                        .build("/login/accountservice")
                        .navigation();
        try {
            // optString gives an empty string when the key is absent, so a missing userId yields
            // an empty string rather than null.
            userId = new JSONObject(accountService.getAccountInfo()).optString("userId");
        } catch (JSONException e) {
            // If the account info is not valid JSON, the error is printed and the empty default is
            // returned.
            e.printStackTrace();
        }
        return userId;
    }

    public static String getSysId() {
        String sysId = "";
        IAccountProvider accountService = (IAccountProvider)
                ARouter.getInstance()
                        .build("/login/accountservice")
                        .navigation();
        try {
            // Same lookup and fallback as getUserId, reading the sysId field.
            sysId = new JSONObject(accountService.getAccountInfo()).optString("sysId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sysId;
    }

    public static String getApiUrl() {
        String apiUrl = "";
        IAccountProvider accountService = (IAccountProvider)
                ARouter.getInstance()
                        .build("/login/accountservice")
                        .navigation();
        try {
            // Same lookup and fallback, reading the apiUrl field.
            apiUrl = new JSONObject(accountService.getAccountInfo()).optString("apiUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return apiUrl;
    }

    public static String getUserName() {
        IAccountProvider accountService = (IAccountProvider)
                ARouter.getInstance()
                        .build("/login/accountservice")
                        .navigation();
        // The user name reported for the account is the phone number used to log in.
        return accountService.getLoginPhone();
    }
}
