/*
 * An ARouter service contract for the signed-in session. Callers fetch an implementation by path
 * and, as LogInterceptor does, read the login state, the phone and the account JSON holding sysId.
 */
package com.telrolia.ecloudbase.iprovider;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import okhttp3.Interceptor;

/**
 * The session of the signed-in user, served at /login/accountservice.
 */
public interface IAccountProvider extends IProvider {
    boolean isLogin();

    void logout();

    List<Interceptor> getInterceptors();

    String getAccountInfo();

    String getLoginPhone();

    String fetchOrgList();

    String getLoginToken();

    String getAppConfig();

    String getOrgList();

    void openPage(String sysId, Bundle extras);

    String getOrgDepName(String sysId);
}
