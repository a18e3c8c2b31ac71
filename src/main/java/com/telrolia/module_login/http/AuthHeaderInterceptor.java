package com.telrolia.module_login.http;

import b.aa;
import b.ac;
import b.u;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

import java.io.IOException;

/**
 * Adds an Authorization header to every request, built from the account provider's org name.
 */
public class AuthHeaderInterceptor implements u {

    private IAccountProvider accountProvider;

    @Override
    public ac a(u.a_2 chain) throws IOException {
        aa request = chain.a();
        // The provider is looked up on first use and cached. If the lookup fails it is retried on
        // the next request.
        if(accountProvider == null){
            accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        }
        String orgName = "";
        if(accountProvider != null){
            orgName = accountProvider.getOrgName();
            // A null org name falls back to an empty one, so the header never reads "Bearer null".
            if(orgName == null){
                orgName = "";
            }
        }
        aa newRequest = request.e()
                .a("Authorization", "Bearer " + orgName)
                .c();
        return chain.a(newRequest);
    }
}
