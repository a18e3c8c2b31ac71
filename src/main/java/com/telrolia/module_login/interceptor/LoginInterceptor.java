/*
 * ARouter interceptor named "login" with priority 10 that gates route navigation on login state.
 * It asks the account service whether the user is logged in and lets the postcard continue if so.
 * If not, it opens the login entry screen in a cleared task and interrupts the original navigation
 * with an error.
 */
package com.telrolia.module_login.interceptor;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;

@Interceptor(name = "login", priority = 10)
public class LoginInterceptor implements IInterceptor {

    Context context;

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        IAccountProvider accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        if (accountProvider.isLogin()) {
            callback.onContinue(postcard);
        } else {
            // greenChannel makes this navigation skip the interceptors, including this one, so
            // opening the login screen does not loop back into this check.
            ARouter.getInstance().build("/login/entry").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).greenChannel().navigation();
            callback.onInterrupt(new RuntimeException("未登录"));
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
