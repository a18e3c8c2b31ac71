package com.telrolia.module_notification.debug;

import okhttp3.Interceptor;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Standalone entry point for the module. It points ApiClient at a fixed server (ignored after the
 * base_url setting) and installs the account's interceptors and the LogInitializer one after init.
 */
public class DebugApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ApiClient.getInstance().setBaseUrl("http://203.0.113.36:39060/");
        LogInitializer.init(this);
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(((IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation()).getInterceptors());
        interceptors.add(LogInitializer.createInterceptor());
        ApiClient.getInstance().setInterceptors(interceptors);
    }
}
