/*
 * Wraps the login API calls and the SharedPreferences entries used while choosing an org. Cached
 * reads and saves go through SpUtils under fixed keys. saveSelectedOrg and getCachedSelectedOrg
 * share "login_user_selected_org", and saveOrgConfig and getOrgConfigVersion share
 * "login_org_config". The user name stored under "login_user" feeds both the org list request and
 * the token request.
 */
package com.telrolia.module_login.orgchoice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_login.api.LoginApi;
import com.telrolia.module_login.api.bean.Org;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;
import com.telrolia.util.SpUtils;

import java.util.List;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OrgChoiceModel extends Model {

    public Flowable<Org> fetchOrgs() {
        // Concatenating with "" turns whatever SpUtils returns into a String for the request.
        return ApiClient.getInstance().getService(LoginApi.class)
                .getOrgs(LogTags.APP_ID, "" + SpUtils.get(AppContext.getContext(),
                        "login_user", ""));
    }

    public List<Org.DataBean> getCachedOrgs() {
        // The "[]" default yields an empty list when no list has been cached.
        return new Gson().fromJson(SpUtils.get(AppContext.getContext(),
                "login_user_org_list", "[]").toString(),
                new TypeToken<List<Org.DataBean>>() {
                }.getType());
    }

    public Org.DataBean getCachedSelectedOrg() {
        // The "{}" default yields a DataBean whose fields are all unset rather than null, so
        // callers get an object even before any org was chosen.
        return new Gson().fromJson(SpUtils.get(AppContext.getContext(),
                "login_user_selected_org", "{}").toString(),
                new TypeToken<Org.DataBean>() {
                }.getType());
    }

    public Flowable<OrgConfig> fetchOrgConfig(String sysId) {
        // Sends the configVersion cached for this sysId, or null when none is saved.
        return ApiClient.getInstance().getService(LoginApi.class)
                .getAppConfig(LogTags.APP_ID, sysId, getOrgConfigVersion(sysId));
    }

    public Flowable<Token> loginToOrg(Org.DataBean org) {
        // The token endpoint is built on the chosen org's own API URL.
        String loginUrl = org.getApiUrl() + "/ebu/api/v1/token";
        JSONObject object = new JSONObject();
        // A failing put is only logged; the body is still sent with the fields added so far.
        try {
            object.put("userName", getUserName());
            object.put("userPwd", org.getUserPwd());
            object.put("isApp", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.
                create(MediaType.parse("application/json; charset=utf-8"),
                        object.toString());
        return ApiClient.getInstance().getService(LoginApi.class)
                .fetchToken(loginUrl, body);
    }

    /**
     * The stored value is one JSON object keyed by sysId. For example, saving "s2" over
     * {"s1":{...}} leaves both entries. If the stored text does not parse (including the ""
     * default), a new object holding only this entry is written. If only configJson fails to
     * parse, the old object is rewritten without the new entry.
     */
    public void saveOrgConfig(String sysId, String configJson) {
        String orgConfigsJson = "" + SpUtils.get(AppContext.getContext(), "login_org_config", "");
        JSONObject object = null;
        try {
            object = new JSONObject(orgConfigsJson);
            object.put(sysId, new JSONObject(configJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            JSONObject initJson = new JSONObject();
            try {
                initJson.put(sysId, new JSONObject(configJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
            object = initJson;
        }
        SpUtils.put(AppContext.getContext(), "login_org_config", object.toString());
    }

    public String getOrgConfigVersion(String sysId) {
        String orgConfigsJson = "" + SpUtils.get(AppContext.getContext(), "login_org_config", "");
        String configVersion;
        try {
            JSONObject orgConfigsJsonObj = new JSONObject(orgConfigsJson);
            // If sysId has no entry, optJSONObject returns null and the chained call throws. The
            // catch then returns null, as it does for stored text that is not JSON.
            configVersion = orgConfigsJsonObj.optJSONObject(sysId).optString("configVersion");
        } catch (Exception e) {
            configVersion = null;
            e.printStackTrace();
        }
        return configVersion;
    }

    public void saveSelectedOrg(String orgJson) {
        SpUtils.put(AppContext.getContext(), "login_user_selected_org", orgJson);
    }

    public String getUserName() {
        return "" + SpUtils.get(AppContext.getContext(), "login_user", "");
    }

    public void saveToken(String accessToken, String refreshToken) {
        // Access and refresh tokens are written under separate keys, "login_token" and
        // "refreshToken".
        SpUtils.put(AppContext.getContext(), "login_token", accessToken);
        SpUtils.put(AppContext.getContext(), "refreshToken", refreshToken);
    }
}
