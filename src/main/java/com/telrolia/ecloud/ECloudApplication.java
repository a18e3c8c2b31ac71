/*
 * Starts the app. After BaseApplication's shared set-up, it publishes the update, download-page
 * and agreement addresses from resources into LogTags, then builds the interceptor list that
 * ApiClient uses for every request.
 */
package com.telrolia.ecloud;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseApplication;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.interceptor.UserAgentInterceptor;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.log.LogInitializer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

/**
 * The app's Application: BaseApplication's set-up (backend address from the settings, ARouter),
 * then the update and agreement addresses from the settings, the network log and the HTTP
 * interceptors.
 */
public class ECloudApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Debug mode is switched on before super.onCreate, where ARouter.init runs, so it applies
        // to that initialisation.
        ARouter.openDebug();
        super.onCreate();
        LogTags.updateUrl = getString(R.string.update_url);
        LogTags.downloadPageUrl = getString(R.string.download_page_url);
        LogTags.userAgreementUrl = getString(R.string.user_agreement_url);
        LogTags.privacyPolicyUrl = getString(R.string.privacy_policy_url);

        // User agent first, then the account interceptors (none while the account service route
        // does not resolve), the network log last.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new UserAgentInterceptor());
        // Navigation works here only because super.onCreate has already initialised ARouter.
        IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        if (provider != null) {
            interceptors.addAll(provider.getInterceptors());
        }
        // The log module is initialised before its interceptor is created.
        LogInitializer.init(this);
        interceptors.add(LogInitializer.createInterceptor());
        ApiClient.getInstance().setInterceptors(interceptors);
    }
}
