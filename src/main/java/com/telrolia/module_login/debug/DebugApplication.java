package com.telrolia.module_login.debug;

import okhttp3.Interceptor;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.interceptor.UserAgentInterceptor;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

public class DebugApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ARouter.openDebug();
        super.onCreate();
        ApiClient.getInstance().setBaseUrl("http://203.0.113.10:9061/");
        LogTags.updateUrl = "https://updates.example/app/test/update.json";

        LogInitializer.init(this);

        // The list order is the order handed to ApiClient: user agent first, then the account
        // interceptors, then LogInitializer's last.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new UserAgentInterceptor());

        // Looked up after LogInitializer.init. If the route does not resolve, no account interceptors
        // are added and nothing reports it.
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        if (provider != null) {
            interceptors.addAll(provider.getInterceptors());
        }
        interceptors.add(LogInitializer.createInterceptor());

        ApiClient.getInstance().setInterceptors(interceptors);
    }
}
