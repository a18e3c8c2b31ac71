/*
 * Sends a native method's answers to the page: any number of progress calls, then one completion.
 */
package com.telrolia.dwebview.callback;

import org.json.JSONObject;

/**
 * Answers a page's call to a native method: progress while it runs, then its result.
 */
public interface JsCallback {
    void complete(JSONObject result);

    void setProgress(JSONObject progress);
}
