package com.telrolia.module_notification.debug;

import b.u;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Standalone entry point for the module. It points ApiClient at a fixed server and installs the
 * LogInitializer interceptor after init.
 */
public class DebugApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = "http://203.0.113.36:39060/";
        ApiClient.getInstance().setBaseUrl(baseUrl);
        LogInitializer.init(this);
        List<u> interceptors = new ArrayList<>();
        interceptors.add(LogInitializer.createInterceptor());
        ApiClient.getInstance().setInterceptors(interceptors);
    }
}
