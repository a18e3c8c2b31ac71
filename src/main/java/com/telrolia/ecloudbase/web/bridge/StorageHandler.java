/*
 * Gives the page a synchronous key-value store backed by WebPreferences. Each method parses the
 * tag as a JSON object holding a key, plus a value when saving, and returns a BridgeUtils envelope
 * directly instead of using a callback. Argument problems are reported inside the envelope rather
 * than thrown.
 */
package com.telrolia.ecloudbase.web.bridge;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.WebPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class StorageHandler {

    private WebPreferences storage;
    private Fragment fragment;

    public StorageHandler(Fragment fragment) {
        this.fragment = fragment;
        storage = new WebPreferences();
    }

    public Object saveData(Object tag) {
        if (tag == null) {
            return BridgeUtils.failResponse("参数不能为空！");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return BridgeUtils.failResponse("参数非法！");
        }

        String key = jsonObject.optString("key");
        // The null fallback separates a missing value from an empty one: {"key":"k","value":""} is
        // saved, while {"key":"k"} fails. optString turns a non-string value into text, so 5 is
        // stored as "5".
        String value = jsonObject.optString("value", null);
        if (TextUtils.isEmpty(key)) {
            return BridgeUtils.failResponse("key不能为空！");
        } else if (value == null) {
            return BridgeUtils.failResponse("value不能为null！");
        } else {
            storage.putValue(AppContext.getContext(), key, value);
            return BridgeUtils.successResponse("");
        }
    }

    public Object getData(Object tag) {
        if (tag == null) {
            return BridgeUtils.failResponse("参数不能为空！");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return BridgeUtils.failResponse("参数非法！");
        }
        String key = jsonObject.optString("key");
        if (TextUtils.isEmpty(key)) {
            return BridgeUtils.failResponse("key不能为空！");
        } else {
            // A missing key returns success with the empty string, so the page cannot tell an
            // absent key from a stored empty value.
            return BridgeUtils.successResponse(storage.getValue(AppContext.getContext(), key, "").toString());
        }
    }

    public Object removeData(Object tag) {
        if (tag == null) {
            return BridgeUtils.failResponse("参数不能为空！");
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(tag.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return BridgeUtils.failResponse("参数非法！");
        }

        String key = jsonObject.optString("key");
        if (TextUtils.isEmpty(key)) {
            return BridgeUtils.failResponse("key不能为空！");
        } else {
            // Removing a key that is not present still reports success.
            storage.removeValue(AppContext.getContext(), key);
            return BridgeUtils.successResponse("");
        }
    }
}
