/*
 * Application setup for running the workbench module on its own. It points ApiClient at a fixed
 * base address and installs a user-agent interceptor, then the account provider's interceptors,
 * then a log interceptor, in that order.
 */
package com.telrolia.module_workbench.debug;

import okhttp3.Interceptor;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.interceptor.LogInterceptor;
import com.telrolia.ecloudbase.interceptor.UserAgentInterceptor;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

public class DebugApplication extends BaseApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    ApiClient.getInstance().setBaseUrl("http://203.0.113.7:8003/");
    LogInitializer.init(this);
    List<Interceptor> interceptors = new ArrayList<>();
    interceptors.add(new UserAgentInterceptor());
    // The provider's own interceptors sit between the user-agent and logging interceptors in the
    // list.
    interceptors.addAll(((IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation()).getInterceptors());
    interceptors.add(new LogInterceptor());
    ApiClient.getInstance().setInterceptors(interceptors);
  }
}
