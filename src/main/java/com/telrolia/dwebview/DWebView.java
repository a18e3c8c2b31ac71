/*
 * A WebView with JavaScript and DOM storage turned on that exposes one bridge object to pages as
 * _dsbridge. The bridge finds the named method on the object given to addJavascriptObject by
 * reflection and invokes it. For callback-style methods it hands over a JsCallback, which sends
 * answers back through callJs.
 */
package com.telrolia.dwebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.telrolia.dwebview.callback.JsCallback;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * A WebView whose pages call the methods of a Java object by name:
 * {@code _dsbridge.call("method", JSON.stringify({data: arg, _dscbstub: "cbName"}))}.
 * A method {@code m(Object arg)} answers at once (the returned value, as a string); a method
 * {@code m(Object arg, JsCallback cb)} answers later by calling {@code window.cbName(answer)}, once per
 * progress and once on complete. Only methods marked {@link JavascriptInterface} can be called.
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private Object javascriptObject;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object) {
        javascriptObject = object;
    }

    private void callJs(final String script) {
        // Bridge calls arrive off the UI thread and evaluateJavascript must run on it, so the
        // script is posted to the view.
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            try {
                // A null argument string is read as an empty object, so both data and the callback
                // name are then null.
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                Object data = args.opt("data");
                if (data == JSONObject.NULL) {
                    data = null;
                }
                final String cb = args.optString("_dscbstub", null);
                Class<?> type = javascriptObject.getClass();
                Method method;
                Object result;
                try {
                    // The two-argument form is tried first. If neither form exists, getMethod
                    // throws and the outer catch returns an empty string. getMethod finds only
                    // public methods.
                    method = type.getMethod(methodName, Object.class, JsCallback.class);
                } catch (NoSuchMethodException e) {
                    method = type.getMethod(methodName, Object.class);
                }
                // A public method without the annotation is refused the same way as a missing one.
                if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                    throw new NoSuchMethodException(methodName);
                }
                if (method.getParameterTypes().length == 2) {
                    result = method.invoke(javascriptObject, data, new JsCallback() {
                        @Override
                        public void complete(JSONObject answer) {
                            // With stub cb1 and answer {"a":1}, this runs
                            // window.cb1&&window.cb1({"a":1});delete window.cb1; so the page
                            // callback fires once and is then removed. setProgress leaves it in
                            // place for later calls.
                            callJs("window." + cb + "&&window." + cb + "(" + answer + ");delete window." + cb + ";");
                        }

                        @Override
                        public void setProgress(JSONObject answer) {
                            callJs("window." + cb + "&&window." + cb + "(" + answer + ");");
                        }
                    });
                } else {
                    result = method.invoke(javascriptObject, data);
                }
                // The page always receives a string: the result's toString, or an empty string for
                // a null result or any failure.
                return result == null ? "" : result.toString();
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName + " failed", e);
                return "";
            }
        }
    }
}
