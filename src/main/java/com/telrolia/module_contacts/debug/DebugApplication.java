package com.telrolia.module_contacts.debug;

import b.u;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:调试启动类
 */
public class DebugApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug start-up points the shared ApiClient at a fixed server and gives it LogInitializer's
        // interceptor as the only list entry.
        ApiClient.getInstance().setBaseUrl("http://203.0.113.10:39060/");
        LogInitializer.init(this);
        List<u> interceptors = new ArrayList<>();
        interceptors.add(LogInitializer.createInterceptor());
        ApiClient.getInstance().setInterceptors(interceptors);
    }

}
