/*
 * Sets up the module to run on its own for debugging. It fills shared link fields from resources,
 * points the API client at a fixed debug server, installs request interceptors and turns on
 * ARouter debug output.
 */
package com.telrolia.module_me.debug;

import okhttp3.Interceptor;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.log.LogInitializer;
import com.telrolia.module_me.R;

import java.util.ArrayList;
import java.util.List;

public class DebugApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        // LogTags keeps these links as static fields that are read elsewhere, such as the about
        // screen sharing downloadPageUrl, so they must be set at startup.
        LogTags.downloadPageUrl = getString(R.string.download_page_url);
        LogTags.updateUrl = getString(R.string.update_url);
        //设置调试的apiUrl
        ApiClient.getInstance().setBaseUrl("http://203.0.113.10:9061/");
        // LogInitializer is initialised before its interceptor is created and installed on the client.
        LogInitializer.init(this);
        // 添加拦截器
        List<Interceptor> list = new ArrayList<>();
        // The account service's interceptors go first in the list and the log interceptor goes
        // last, and ApiClient receives them in that order.
        list.addAll(((IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation()).getInterceptors());
        list.add(LogInitializer.createInterceptor());
        ApiClient.getInstance().setInterceptors(list);

        // 调试阶段的ARouter设置
        ARouter.openDebug();
        // Debug mode and logging for ARouter are meant for this debug run only.
        ARouter.openLog();
    }

}
