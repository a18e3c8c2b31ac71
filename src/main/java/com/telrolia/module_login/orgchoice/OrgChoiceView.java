/*
 * Callbacks the presenter makes on the main thread to show the cached or fetched org list, load a
 * background and open the main screen.
 */
package com.telrolia.module_login.orgchoice;

import com.telrolia.ecloudbase.mvp.view.ViewContract;
import com.telrolia.module_login.api.bean.Org;

import java.util.List;

public interface OrgChoiceView extends ViewContract {
    void showOrgList(List<Org.DataBean> orgBeanList);

    void loadBackground(String backgroundImageUrl);

    void navigateToMain();

    void showOrgListWithSelection(List<Org.DataBean> orgs, Org.DataBean cachedSelectedOrg);
}
