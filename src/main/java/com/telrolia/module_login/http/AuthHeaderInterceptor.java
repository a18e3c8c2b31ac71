package com.telrolia.module_login.http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import java.io.IOException;

/**
 * Adds an Authorization header to every request, built from the stored token (the account
 * provider's getLoginToken).
 */
public class AuthHeaderInterceptor implements Interceptor {

    private IAccountProvider accountProvider;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The provider is looked up on first use and cached. If the lookup fails it is retried on
        // the next request.
        if(accountProvider == null){
            accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        }
        String token = "";
        if(accountProvider != null){
            token = accountProvider.getLoginToken();
            // A null token falls back to an empty one, so the header never reads "Bearer null".
            if(token == null){
                token = "";
            }
        }
        Request newRequest = request.newBuilder()
                .header("Authorization", "Bearer " + token)
                .build();
        return chain.proceed(newRequest);
    }
}
