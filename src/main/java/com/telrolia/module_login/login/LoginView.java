/*
 * Callbacks through which the presenter drives the login screen: update dialog, org list, splash
 * image, code-sent notice, and errors for no org, invalid URL or failed login.
 */
package com.telrolia.module_login.login;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_login.api.bean.Login;

import java.util.List;

public interface LoginView extends ViewContract {

    /**
     * 显示更新对话框
     *
     * @param info 更新信息
     */
    void showUpdateDialog(UpdateInfo info);

    /**
     * 显示单位列表
     *
     * @param orgs 单位列表
     */
    void showOrgList(List<Login.DataBean> orgs);

    void showSplashImage(String url);

    void showCodeSent();

    void showNoOrgError();

    void showLoginError();

    void showInvalidUrlError();
}
