package com.telrolia.ecloud;

import android.os.Bundle;

import com.telrolia.ecloud.api.bean.MainPageTabs;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.mvp.view.ViewContract;

public interface MainView extends ViewContract {

    void showUpdate(UpdateInfo versionBean);

    void switchSystem(String sysId, Bundle extras);

    void showSystemName(String systemName, IAccountProvider serviceAccount);

    void showBadge(String route, String badgeText, int count);

    void showTab(MainPageTabs.MainPageTabsBean mainPageTabsBean);

    void openRoute(String route, Bundle extras);
}
