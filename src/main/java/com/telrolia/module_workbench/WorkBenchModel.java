/*
 * Supplies workbench menu data. It fetches the menu list from the server, converts it into
 * WorkBenchMenu rows stored through WorkBenchMenuRepo, and reads stored rows back as groups. Every
 * read and write is keyed by the app id plus the current account's sys id and user id, so each
 * account has its own stored menus.
 */
package com.telrolia.module_workbench;

import android.text.TextUtils;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo;
import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo.MenuGroup;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.account.AccountUtil;
import com.telrolia.module_workbench.api.WorkBenchApi;
import com.telrolia.module_workbench.api.bean.WorkBenchMenuBean;
import com.telrolia.module_workbench.base.BaseWorkBenchModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import io.reactivex.Flowable;

public class WorkBenchModel extends BaseWorkBenchModel {

    public Flowable<WorkBenchMenuBean> fetchMenus() {
        // 尝试从账户中获得工作台URL
        JSONObject workBenchInfo = AccountUtil.getWorkbench();
        // Chooses the endpoint. If the account's workbench info has a non-empty menuDataUrl, that
        // URL is requested through getMenusByMobile with the user name as an extra argument.
        // Otherwise the default list path is appended to the account API URL. For example, with no
        // workbench info the request goes to the API URL followed by
        // /ecloud/api/v1/workbench/list.
        if (workBenchInfo == null || TextUtils.isEmpty(workBenchInfo.optString("menuDataUrl"))) {
            String apiUrl = AccountUtil.getApiUrl();
            String menuUrl = apiUrl + "/ecloud/api/v1/workbench/list";
            return ApiClient.getInstance().getService(WorkBenchApi.class)
                    .getMenus(menuUrl, LogTags.APP_ID, AccountUtil.getSysId(), AccountUtil.getUserId());
        }

        String menuDataUrl = workBenchInfo.optString("menuDataUrl");
        return ApiClient.getInstance().getService(WorkBenchApi.class)
                .getMenusByMobile(menuDataUrl, LogTags.APP_ID, AccountUtil.getSysId(), AccountUtil.getUserId(),
                        AccountUtil.getUserName());
    }

    /**
     * Reads the menus stored for the current app, sys id and user id. WorkBenchMenuRepo builds
     * them into groups, and the presenter treats an empty list as no data.
     */
    public List<MenuGroup> queryLocalMenus() {
        return WorkBenchMenuRepo.buildGroups(LogTags.APP_ID, AccountUtil.getSysId(),
                AccountUtil.getUserId());
    }

    /**
     * Each server entry becomes one WorkBenchMenu tagged with the app id, the sys id (stored in
     * depId) and the user id, copying group, ordering, launch and status fields. A null response,
     * null data or empty data produces an empty list.
     */
    public void saveMenus(WorkBenchMenuBean workBenchMenuBean) {
        List<WorkBenchMenu> menuList = new ArrayList<>();
        String sysId = AccountUtil.getSysId();
        String userId = AccountUtil.getUserId();
        if (workBenchMenuBean != null && workBenchMenuBean.getData() != null && workBenchMenuBean.getData().size() > 0) {
            for (WorkBenchMenuBean.DataBean menuBean : workBenchMenuBean.getData()) {
                WorkBenchMenu menu = new WorkBenchMenu();
                menu.appId = LogTags.APP_ID;
                menu.depId = sysId;
                menu.userId = userId;
                menu.groupId = menuBean.getGroupId();
                menu.groupName = menuBean.getGroupName();
                menu.groupSort = menuBean.getGroupSort();
                menu.menuId = menuBean.getId();
                menu.menuParentId = menuBean.getParentId();
                menu.iconUrl = menuBean.getIconUrl();
                menu.name = menuBean.getName();
                menu.route = menuBean.getRoute();
                menu.url = menuBean.getUrl();
                menu.menuType = menuBean.getType();
                menu.menuSort = menuBean.getSort();
                menu.andPkg = menuBean.getAndPkg();
                menu.andApkUrl = menuBean.getAndApkUrl();
                menu.andScheme = menuBean.getAndScheme();
                menu.status = menuBean.getStatus();
                menuList.add(menu);
            }
        }
        // This runs even when menuList is empty, so replaceMenus is also called for an empty or
        // missing response.
        WorkBenchMenuRepo.replaceMenus(LogTags.APP_ID, sysId, userId, menuList);
    }
}
