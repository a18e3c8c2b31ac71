/*
 * The object registered on the DWebView, where each JavascriptInterface method is a call the page
 * can make. Storage and media calls pass the raw argument, with a callback where there is one,
 * straight to StorageHandler or MediaHandler. updateBudgeNum and openAppOrUrl parse the argument
 * as JSON here and answer with BridgeUtils success or fail responses.
 */
package com.telrolia.ecloudbase.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.telrolia.dwebview.callback.JsCallback;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.ecloudbase.web.bridge.BridgeUtils;
import com.telrolia.ecloudbase.web.bridge.MediaHandler;
import com.telrolia.ecloudbase.web.bridge.StorageHandler;

import org.json.JSONObject;

/**
 * The calls a page in the web container can make, each handed to its bridge handler.
 */
public class WebJsApi {
    private final StorageHandler storageHandler;
    private final MediaHandler mediaHandler;

    public WebJsApi(StorageHandler storageHandler, MediaHandler mediaHandler) {
        this.storageHandler = storageHandler;
        this.mediaHandler = mediaHandler;
    }

    /**
     * Storage calls answer at once with whatever the handler returns.
     */
    @JavascriptInterface
    public Object saveData(Object tag) {
        return storageHandler.saveData(tag);
    }

    @JavascriptInterface
    public Object getData(Object tag) {
        return storageHandler.getData(tag);
    }

    @JavascriptInterface
    public Object removeData(Object tag) {
        return storageHandler.removeData(tag);
    }

    /**
     * These media calls answer later through the callback instead of a return value.
     */
    @JavascriptInterface
    public void scanQrCode(Object tag, JsCallback callback) {
        mediaHandler.scanQrCode(tag, callback);
    }

    @JavascriptInterface
    public void chooseMedia(Object tag, JsCallback callback) {
        mediaHandler.chooseMedia(tag, callback);
    }

    @JavascriptInterface
    public void previewMedia(Object tag) {
        mediaHandler.previewMedia(tag);
    }

    @JavascriptInterface
    public void uploadMedias(Object tag, JsCallback callback) {
        mediaHandler.uploadMedias(tag, callback);
    }

    @JavascriptInterface
    public void handleNativeMessage(Object tag, JsCallback callback) {
        mediaHandler.handleNativeMessage(tag, callback);
    }

    @JavascriptInterface
    public void saveImages(Object tag, JsCallback callback) {
        mediaHandler.saveImages(tag, callback);
    }

    /**
     * {tabName, num}: the number on this page's main-screen tab (the tab of that name).
     */
    @JavascriptInterface
    public Object updateBudgeNum(Object tag) {
        // A tag that is not a JSON object gets the fail response, and no event is posted.
        JSONObject json = parse(tag);
        if (json == null) {
            return BridgeUtils.failResponse("参数非法！");
        }
        // Missing fields post as "" and 0. Example: {"tabName":"home","num":3} posts tabName
        // "home" and num 3 with route "/base/webcontainer". The answer is success whether or not
        // anything subscribes.
        AppEvent.post(new AppEvent("app_msg_op_budge_num_update")
                .put("route", "/base/webcontainer")
                .put("tabName", json.optString("tabName"))
                .put("num", json.optInt("num")));
        return BridgeUtils.successResponse("");
    }

    /**
     * {packageName, name (the app's download address), openUrl (the address that opens it)}.
     */
    @JavascriptInterface
    public Object openAppOrUrl(Object tag) {
        JSONObject json = parse(tag);
        if (json == null) {
            return BridgeUtils.failResponse("参数非法！");
        }
        // packageName and name must both be non-empty; a missing openUrl passes on as an empty
        // string.
        if (TextUtils.isEmpty(json.optString("packageName")) || TextUtils.isEmpty(json.optString("name"))) {
            return BridgeUtils.failResponse("packageName和name不能为空！");
        }
        // The answer is success once the request is handed on; it does not report whether an app
        // or page opened.
        BridgeUtils.openAppOrUrl(json.optString("packageName"), json.optString("name"), json.optString("openUrl"), null);
        return BridgeUtils.successResponse("");
    }

    private static JSONObject parse(Object tag) {
        try {
            // A null tag becomes the text "null", which fails to parse; any exception, not just
            // JSONException, yields null.
            return new JSONObject(String.valueOf(tag));
        } catch (Exception e) {
            return null;
        }
    }
}
