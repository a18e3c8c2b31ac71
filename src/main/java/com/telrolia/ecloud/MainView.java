/*
 * Defines the callbacks MainPresenter uses to show updates, tabs, badges and removal from a
 * system, to switch systems and to open routes carried by intents.
 */
package com.telrolia.ecloud;

import android.os.Bundle;

import com.telrolia.ecloud.api.bean.MainPageTabs;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.mvp.view.ViewContract;

public interface MainView extends ViewContract {

    void showUpdate(UpdateInfo updateInfo);

    void switchSystem(String sysId, Bundle extras);

    void showRemovedFromSystem(String systemName, IAccountProvider accountProvider);

    void showBadge(String route, String tabName, int count);

    void showTab(MainPageTabs.MainPageTabsBean mainPageTabsBean);

    void openRoute(String route, Bundle extras);
}
