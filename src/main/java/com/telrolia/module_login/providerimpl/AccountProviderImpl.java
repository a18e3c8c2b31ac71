/*
 * Keeps login state in shared preferences through SpUtils and exposes it to other modules as an
 * account provider. The selected organisation, stored as JSON under login_user_selected_org,
 * decides whether the user counts as logged in and supplies the sysId used by getAppConfig and
 * openPage. fetchOrgList caches the user's organisation list, which openPage and getOrgDepName
 * later search by sysId. openPage switches the selection and restarts SplashActivity. The context
 * field is only set by init, so every other method relies on init having run first.
 */
package com.telrolia.module_login.providerimpl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.Interceptor;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_login.api.LoginApi;
import com.telrolia.module_login.api.bean.Org;
import com.telrolia.module_login.http.AuthHeaderInterceptor;
import com.telrolia.module_login.http.UnauthorizedInterceptor;
import com.telrolia.module_login.splash.SplashActivity;
import com.telrolia.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SplashActivity looks this provider up by this route path.
 */
@Route(path = "/login/accountservice")
public class AccountProviderImpl implements IAccountProvider {
    /**
     * Set once by init and used for every preference read and write below.
     */
    private Context context;

    @Override
    public boolean isLogin() {
        // Any non-empty stored text counts as logged in; the value is not parsed here.
        String userSelectedOrgInfo = SpUtils.get(context, "login_user_selected_org", "").toString();
        if (!TextUtils.isEmpty(userSelectedOrgInfo)) {
            return true;
        }

        return false;
    }

    @Override
    public void logout() {
        // Clears both keys that isLogin and getLoginToken read, so isLogin returns false afterwards.
        SpUtils.put(context, "login_user_selected_org", "");
        SpUtils.put(context, "login_token", "");
    }

    @Override
    public List<Interceptor> getInterceptors() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new AuthHeaderInterceptor());
        interceptors.add(new UnauthorizedInterceptor());
        return interceptors;
    }

    /**
     * Always returns text that parses as a JSON object: a missing key gives the default "{}", and
     * stored text such as "abc" throws JSONException and is replaced by an empty object.
     */
    @Override
    public String getAccountInfo() {
        Object selectedOrg = SpUtils.get(context, "login_user_selected_org", "{}");
        String userInfo = selectedOrg.toString();
        JSONObject userInfoObject = null;
        try {
            userInfoObject = new JSONObject(userInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            userInfoObject = new JSONObject();
        }
        return userInfoObject.toString();
    }

    @Override
    public String getLoginPhone() {
        // Read from login_user and sent as the phone parameter of the organisation request in
        // fetchOrgList.
        return "" + SpUtils.get(context, "login_user", "");
    }

    @Override
    public String getOrgList() {
        // Returns the raw org list that fetchOrgList caches, or an empty string before
        // fetchOrgList has run.
        return "" + SpUtils.get(context, "login_user_org_list", "");
    }

    @Override
    public String fetchOrgList() {
        String orgsJson = null;
        try {
            // Runs the request on the calling thread and caches the result under
            // login_user_org_list, which openPage and getOrgDepName read. Any failure returns
            // null and leaves the cache unchanged.
            Org orgResponse = ApiClient.getInstance().getService(LoginApi.class).getOrgsCall(LogTags.APP_ID,
                    getLoginPhone()).execute().body();
            // Retrofit's body() is null for an unsuccessful response, so getData then throws and
            // the catch returns null.
            orgsJson = new Gson().toJson(orgResponse.getData());
            //将用户组织信息保存起来
            SpUtils.put(context, "login_user_org_list", orgsJson);
            return orgsJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getLoginToken() {
        return "" + SpUtils.get(context, "login_token", "");
    }

    @Override
    public String getAppConfig() {
        //获取组织配置
        String orgConfigs = SpUtils.get(context, "login_org_config", "").toString();
        JSONObject fileConfig = null;
        try {
            final JSONObject orgConfigJObj = new JSONObject(orgConfigs);
            //获取当前用户组织选项
            final String accountInfo = getAccountInfo();
            final JSONObject orgJsonObject = new JSONObject(accountInfo);
            final String orgId = orgJsonObject.optString("sysId");
            fileConfig = new JSONObject(orgConfigJObj.optJSONObject(orgId).optString("appConfig"));
        } catch (Exception e) {
            fileConfig = new JSONObject();
        }
        return fileConfig.toString();
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void openPage(String orgId, Bundle bundle) {
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        final String accountInfo = getAccountInfo();
        try {
            final JSONObject orgJsonObject = new JSONObject(accountInfo);
            if (orgId.equals(orgJsonObject.optString("sysId"))) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        final String userOrgsJson = "" + SpUtils.get(context, "login_user_org_list", "");
        if (TextUtils.isEmpty(userOrgsJson)) {
            return;
        }
        try {
            final JSONArray orgJsonArray = new JSONArray(userOrgsJson);
            final int length = orgJsonArray.length();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObject = orgJsonArray.optJSONObject(i);
                if (orgId.equals(jsonObject.optString("sysId"))) {
                    // The new selection is saved before the restart so the fresh SplashActivity
                    // reads the chosen organisation.
                    SpUtils.put(context, "login_user_selected_org", jsonObject.toString());
                    Intent intent = new Intent(context, SplashActivity.class);
                    // NEW_TASK is needed to start from a non-activity context, and CLEAR_TASK
                    // drops the current screens so the app reloads under the new organisation.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    // Only the first entry with a matching sysId is used.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getOrgDepName(String orgId) {
        String depName = "";
        final String userOrgsJson = "" + SpUtils.get(context, "login_user_org_list", "");
        if (TextUtils.isEmpty(userOrgsJson)) {
            return depName;
        }
        try {
            final JSONArray orgJsonArray = new JSONArray(userOrgsJson);
            final int length = orgJsonArray.length();
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObject = orgJsonArray.optJSONObject(i);
                if (orgId.equals(jsonObject.optString("sysId"))) {
                    depName = jsonObject.optString("depName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return depName;
    }
}
