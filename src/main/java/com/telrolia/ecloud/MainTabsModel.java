/*
 * Supplies MainPresenter with data taken mostly from the account provider, which is looked up
 * through ARouter on every call. It also supplies the update request from the API client. Tab
 * configuration comes from the account's app config, with a built-in four-tab default when that is
 * empty or unreadable. normalizeTabs then caps the parsed list at five tabs, guarantees a "me"
 * tab, and makes sure exactly one tab is checked with a short name.
 */
package com.telrolia.ecloud;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloud.api.bean.MainPageTabs;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.mvp.model.Model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabsModel extends Model {

    public Flowable<UpdateInfo> fetchUpdate() {
        // Returns the API service's Flowable for the update URL held in LogTags. Scheduling is
        // left to the caller.
        return ApiClient.getInstance().getService(ApiService.class).getUpdateInfo(LogTags.updateUrl);
    }

    public Flowable<String> fetchOrgList() {
        return Flowable.create(new FlowableOnSubscribe<String>() {
            @Override
            public void subscribe(FlowableEmitter<String> emitter) throws Exception {
                // This blocking provider call runs on whatever thread subscribes. The presenter
                // subscribes on io.
                String orgListJson = ((IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation()).fetchOrgList();
                if (TextUtils.isEmpty(orgListJson)) {
                    // An empty result becomes an error rather than an item, so subscribers receive
                    // either the list string or an error.
                    emitter.onError(new Throwable("刷新机构列表失败"));
                    return;
                }
                emitter.onNext(orgListJson);
            }
        }, BackpressureStrategy.DROP);
    }

    /**
     * Returns an empty string when the account info is missing or is not valid JSON.
     */
    public String getSysId() {
        String systemId = "";
        IAccountProvider serviceAccount = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            JSONObject jsonObject = new JSONObject(serviceAccount.getAccountInfo());
            systemId = jsonObject.optString("sysId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemId;
    }

    public String getDepName(String sysId) {
        IAccountProvider serviceAccount = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        return serviceAccount.getOrgDepName(sysId);
    }

    /**
     * Read fresh from the account provider on every call. A config without "mainPageTabs", an
     * empty array or unparseable JSON all end in defaultTabs, the missing key through the catch
     * below.
     */
    public JSONArray getMainPageTabs() {
        try {
            IAccountProvider serviceAccount = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
            String appConfig = serviceAccount.getAppConfig();
            JSONObject jsonObject = new JSONObject(appConfig);
            JSONArray array = jsonObject.optJSONArray("mainPageTabs");
            if (array.length() == 0) {
                return defaultTabs();
            } else {
                return array;
            }
        } catch (Exception e) {
            return defaultTabs();
        }
    }

    // Keeps at most five tabs and makes sure the "me" tab is one of them.
    public List<MainPageTabs.MainPageTabsBean> normalizeTabs(List<MainPageTabs.MainPageTabsBean> mainPageTabs) {

        // With 3 tabs and no "me" tab the result has 4. With 6 tabs and no "me" tab, the first 5
        // are cut to 4 plus "me". With "me" among the first 5 of 7, those 5 stay.
        int size = mainPageTabs.size();
        if (size < 5) {
            if (!hasMeTab(mainPageTabs)) {
                addMeTab(mainPageTabs);
            }
        } else {
            // Only the first five survive, so a "me" tab at index 5 or later counts as absent.
            mainPageTabs = mainPageTabs.subList(0, 5);

            if (!hasMeTab(mainPageTabs)) {
                mainPageTabs = mainPageTabs.subList(0, 4);
                addMeTab(mainPageTabs);
            }
        }

        // The list cannot be empty here, because a "me" tab is always present by now, so
        // fixTabState's get(0) has an element.
        fixTabState(mainPageTabs);

        return mainPageTabs;
    }

    // Leaves only the first checked tab checked (or checks the first one) and limits names to four characters.
    private void fixTabState(List<MainPageTabs.MainPageTabsBean> list) {
        // If tabs 1 and 3 are checked, only tab 1 stays checked. A name "Workbench" becomes "Work"
        // and an empty name becomes "-".
        int size = list.size();
        boolean hasChecked = false;
        for (int i = 0; i < size; i++) {
            MainPageTabs.MainPageTabsBean item = list.get(i);

            if (item.isChecked()) {
                if (!hasChecked) {
                    hasChecked = true;
                } else {
                    item.setChecked(false);
                }
            }

            String name = item.getName();
            if (TextUtils.isEmpty(name)) {
                name = "-";
            } else if (name.length() > 4) {
                name = name.substring(0, 4);
            }
            item.setName(name);
        }

        if (!hasChecked) {
            // When no tab was checked, the first tab becomes the selected one.
            list.get(0).setChecked(true);
        }
    }


    private boolean hasMeTab(List<MainPageTabs.MainPageTabsBean> list) {
        for (int i = 0, size = list.size(); i < size; i++) {
            // Matched by route only. The tab's name does not matter.
            if ("/me/entry".equals(list.get(i).getRoute())) {
                return true;
            }
        }
        return false;
    }

    private void addMeTab(List<MainPageTabs.MainPageTabsBean> list) {
        MainPageTabs.MainPageTabsBean me = new MainPageTabs.MainPageTabsBean();
        me.setName("我");
        me.setRoute("/me/entry");
        me.setChecked(false);
        me.setCheckedIconUrl("http://static.example/icons/app_me_checked.png");
        me.setUncheckedIconUrl("http://static.example/icons/app_me_unchecked.png");

        // Appended at the end, so an added "me" tab is always the last tab.
        list.add(me);
    }

    /**
     * Builds four tabs in the order notification, contacts, workbench, me, with notification
     * pre-checked. If a put fails, the tabs added before it are kept.
     */
    private JSONArray defaultTabs() {
        JSONArray defaultTabs = new JSONArray();
        try {

            JSONObject notification = new JSONObject();
            notification.put("name", "通知");
            notification.put("route", "/notification/entry");
            notification.put("checked", true);
            notification.put("checkedIconUrl", "http://static.example/icons/app_notification_checked.png");
            notification.put("uncheckedIconUrl", "http://static.example/icons/app_notification_unchecked.png");
            defaultTabs.put(notification);

            JSONObject contacts = new JSONObject();
            contacts.put("name", "通讯录");
            contacts.put("route", "/contacts/entry");
            contacts.put("checked", false);
            contacts.put("checkedIconUrl", "http://static.example/icons/app_contacts_checked.png");
            contacts.put("uncheckedIconUrl", "http://static.example/icons/app_contacts_unchecked.png");
            defaultTabs.put(contacts);

            JSONObject workbench = new JSONObject();
            workbench.put("name", "工作台");
            workbench.put("route", "/workbench/entry");
            workbench.put("checked", false);
            workbench.put("checkedIconUrl", "http://static.example/icons/app_workbench_checked.png");
            workbench.put("uncheckedIconUrl", "http://static.example/icons/app_workbench_unchecked.png");
            defaultTabs.put(workbench);

            JSONObject me = new JSONObject();
            me.put("name", "我");
            me.put("route", "/me/entry");
            me.put("checked", false);
            me.put("checkedIconUrl", "http://static.example/icons/app_me_checked.png");
            me.put("uncheckedIconUrl", "http://static.example/icons/app_me_unchecked.png");
            defaultTabs.put(me);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultTabs;
    }

    public boolean hasNotificationTab() {
        // Checks the raw configured or default tabs, not the normalized list that is shown.
        JSONArray tabs = getMainPageTabs();

        for (int i = 0, len = tabs.length(); i < len; i++) {

            if ("/notification/entry".equals(tabs.optJSONObject(i).optString("route"))) {
                return true;
            }
        }

        return false;
    }

}
