package com.telrolia.dwebview.callback;

import org.json.JSONObject;

/**
 * The answer to an asynchronous page call: progress any number of times, then one complete.
 */
public interface JsCallback {
    void complete(JSONObject data);

    void setProgress(JSONObject data);
}
