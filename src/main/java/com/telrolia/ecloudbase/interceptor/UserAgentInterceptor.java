/*
 * Rebuilds every outgoing request with a User-Agent naming the app version, the Android release
 * and the device model.
 */
package com.telrolia.ecloudbase.interceptor;

import android.os.Build;

import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.util.AppInfoUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the app, its version and the device in the User-Agent of every request.
 */
public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The value is built again for each request, in the form "ECloud/<version name> (Android
        // <release>; <model>)".
        String userAgent = "ECloud/" + AppInfoUtils.getVersionName(AppContext.getContext())
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
        // header() replaces any User-Agent already on the request instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
    }
}
