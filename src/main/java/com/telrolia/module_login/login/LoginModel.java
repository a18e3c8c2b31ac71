/*
 * Supplies the login screen's data: it builds the SMS-code, code-login, password-login, token and
 * org-config requests through ApiClient, and keeps login state in SpUtils storage under fixed
 * keys. Two requests depend on stored values. getToken reads the user name that saveUser must have
 * written first. getOrgConfig sends the configVersion that saveOrgConfig stored for the same
 * sysId. Org configs share one JSON object under login_org_config, keyed by sysId, so saving one
 * org keeps the others. Request bodies are JSON strings sent as application/json with UTF-8.
 */
package com.telrolia.module_login.login;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_login.api.LoginApi;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.LoginBody;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;
import com.telrolia.util.EncryptUtils;
import com.telrolia.util.SpUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 登录
 * </p>
 */
public class LoginModel extends Model {

    /**
     * 版本号、下载地址
     */
    public Flowable<UpdateInfo> checkUpdate() {
        // The address is the update_url setting; neither the phone nor the selected org is sent.
        return ApiClient.getInstance().getService(ApiService.class).getUpdateInfo(LogTags.updateUrl);
    }

    public Flowable<BaseHttpBean> sendCode(String phone, String appId) {
        return ApiClient.getInstance().getService(LoginApi.class).requestSmsCode(phone, appId);
    }

    public Flowable<Login> loginByCode(String phone, String appId, String code) {
        LoginBody loginBody = new LoginBody();
        loginBody.appId = appId;
        loginBody.code = code;
        loginBody.phone = phone;

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(loginBody));

        return ApiClient.getInstance().getService(LoginApi.class).loginByCode(body);
    }

    public Flowable<Login> loginByPassword(String phone, String password, String appId) {
        LoginBody loginBody = new LoginBody();
        loginBody.appId = appId;
        // The plain password never enters the body; pwd holds EncryptUtils.encrypt's output,
        // lower-cased with the default locale.
        loginBody.pwd = EncryptUtils.encrypt(password).toLowerCase();
        loginBody.phone = phone;

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(loginBody));

        return ApiClient.getInstance().getService(LoginApi.class).loginByPassword(body);
    }

    public Flowable<OrgConfig> getOrgConfig(String sysId) {
        // The third argument is the configVersion last stored for this sysId, or null when none is
        // stored or it can't be read (see getOrgConfigVersion).
        return ApiClient.getInstance().getService(LoginApi.class).getAppConfig(LogTags.APP_ID, sysId, getOrgConfigVersion(sysId));
    }

    public Flowable<Token> getToken(Login.DataBean orgBean) {
        // The token endpoint is per org: the org's apiUrl followed directly by /ebu/api/v1/token,
        // so an apiUrl ending in a slash gives a double slash.
        String url = orgBean.getApiUrl() + "/ebu/api/v1/token";
        JSONObject body = new JSONObject();
        try {
            // userName is the stored login_user value, so saveUser must run before this call, or
            // the default is sent.
            body.put("userName", getUserName());
            body.put("userPwd", orgBean.getUserPwd());
            body.put("isApp", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
        return ApiClient.getInstance().getService(LoginApi.class).fetchToken(url, requestBody);
    }

    public void saveOrgConfig(String sysId, String orgConfig) {
        String configs = SpUtils.get(AppContext.getContext(), "login_org_config", "") + "";
        JSONObject configJson = null;
        try {
            // Both parses sit in this try. A bad stored map leaves configJson null and falls
            // through to a fresh map below. A bad orgConfig after a good map leaves the map
            // unchanged, and it is saved as it was.
            configJson = new JSONObject(configs);
            configJson.put(sysId, new JSONObject(orgConfig));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing parseable was stored; the old content is dropped and the new map
        // holds only this sysId.
        if (configJson == null) {
            configJson = new JSONObject();
            try {
                configJson.put(sysId, new JSONObject(orgConfig));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SpUtils.put(AppContext.getContext(), "login_org_config", configJson.toString());
    }

    public String getOrgConfigVersion(String sysId) {
        String configs = SpUtils.get(AppContext.getContext(), "login_org_config", "") + "";
        try {
            // optJSONObject returns null when sysId has no entry, and optString on it then throws.
            // That is caught, so a missing org, an unreadable map or nothing stored all return
            // null. An entry without configVersion gives optString's empty string.
            return new JSONObject(configs).optJSONObject(sysId).optString("configVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserName() {
        return SpUtils.get(AppContext.getContext(), "login_user", "") + "";
    }

    public void saveUser(String user) {
        SpUtils.put(AppContext.getContext(), "login_user", user);
    }

    public void saveToken(String token, String refreshToken) {
        SpUtils.put(AppContext.getContext(), "login_token", token);
        SpUtils.put(AppContext.getContext(), "refreshToken", refreshToken);
    }

    public void saveUserOrgList(String orgJsonString) {
        SpUtils.put(AppContext.getContext(), "login_user_org_list", orgJsonString);
    }

    public List<Login.DataBean> getUserOrgList() {
        // The "[]" default yields an empty list when no org list was saved.
        Object userOrgJson = SpUtils.get(AppContext.getContext(), "login_user_org_list", "[]");
        return new Gson().fromJson(userOrgJson.toString(), new TypeToken<List<Login.DataBean>>() {
        }.getType());
    }

    public void saveSelectedOrg(String orgJsonString) {
        SpUtils.put(AppContext.getContext(), "login_user_selected_org", orgJsonString);
    }

    /**
     * 设置已经同意了隐私协议和用户协议
     */
    public void setAgreePolicy() {
        SpUtils.put(AppContext.getContext(), "login_is_login_agree_policy", true);
    }

    /**
     * 是否已经同意隐私协议和用户协议
     *
     * @return boolean
     */
    public boolean isAgreePolicy() {
        // The cast needs a Boolean under this key, which setAgreePolicy writes; false is returned
        // while the key was never written.
        return (boolean) SpUtils.get(AppContext.getContext(), "login_is_login_agree_policy", false);
    }

}
