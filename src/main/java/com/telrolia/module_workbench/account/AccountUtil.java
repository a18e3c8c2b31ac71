/*
 * Static helpers that look up the account provider through ARouter at "/login/accountservice" on
 * every call and read single values from it. User ID, system ID and API address come from the JSON
 * text of getAccountInfo(), the user name is the login phone, and the workbench settings are the
 * "workbench" object inside getAppConfig(). Nothing is cached between calls, so each result
 * reflects the provider's data at that moment.
 */
package com.telrolia.module_workbench.account;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountUtil {

  // 获取用户ID
  public static String getUserId() {
    String userId = "";
    IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
        .build("/login/accountservice").navigation();
    try {
      // A parse failure is caught and logged, so the empty-string default is returned. optString
      // also gives an empty string when the key is absent, so callers get "" rather than null in
      // both cases.
      JSONObject jsonObject = new JSONObject(accountProvider.getAccountInfo());
      userId = jsonObject.optString("userId");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return userId;
  }

  // 获取系统ID
  public static String getSysId() {
    String sysId = "";
    IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
        .build("/login/accountservice").navigation();
    try {
      JSONObject jsonObject = new JSONObject(accountProvider.getAccountInfo());
      sysId = jsonObject.optString("sysId");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return sysId;
  }

  // 获取用户名
  public static String getUserName() {
    IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
        .build("/login/accountservice").navigation();
    return accountProvider.getLoginPhone();
  }

  // 获取工作台信息
  public static JSONObject getWorkbench() {
    IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
        .build("/login/accountservice").navigation();
    JSONObject workbench;
    try {
      String appConfig = accountProvider.getAppConfig();
      // optJSONObject returns null when "workbench" is missing or is not an object. Only a thrown
      // exception falls back to an empty JSONObject.
      workbench = new JSONObject(appConfig).optJSONObject("workbench");
    } catch (Exception e) {
      e.printStackTrace();
      workbench = new JSONObject();
    }
    return workbench;
  }

  // 获取ApiUrl
  public static String getApiUrl() {
    String apiUrl = "";
    IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance()
        .build("/login/accountservice").navigation();
    try {
      JSONObject jsonObject = new JSONObject(accountProvider.getAccountInfo());
      apiUrl = jsonObject.optString("apiUrl");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return apiUrl;
  }
}
