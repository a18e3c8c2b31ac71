package com.telrolia.module_me.debug;

import b.u;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Points the shared URLs and API client at test endpoints during startup, before other code reads
 * them.
 */
public class DebugApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        LogTags.downloadPageUrl = "https://app.example/app/ECloudTest_downLoad/html/index.html";
        LogTags.updateUrl = "https://app.example/ECloud/ECloud/update.json";
        //设置调试的apiUrl
        ApiClient.getInstance().setBaseUrl("http://203.0.113.10:9061/");
        // LogInitializer is initialised before its interceptor is created and installed on the client.
        LogInitializer.init(this);
        // 添加拦截器
        List<u> list = new ArrayList<>();
        list.add(LogInitializer.createInterceptor());
        ApiClient.getInstance().setInterceptors(list);

        // 调试阶段的ARouter设置
        ARouter.b();
        ARouter.d();
    }

}
