/*
 * Runs the app's tabbed main screen: a bottom bar of tabs, each carrying its config bean and its
 * fragment as view tags, whose fragments are shown and hidden inside one container. On a fresh
 * start the presenter loads the tabs and feeds them back through showTab. On recreation
 * restoreTabs rebuilds them from what onSaveInstanceState wrote, with fragments keyed by route
 * plus name. Checking a tab calls onCheckedChanged, which posts a switch from currentFragment to
 * that tab's fragment. The presenter also drives the update, system-switch, removal and badge
 * calls, and an event-bus subscription, registered in onCreate and removed in onDestroy, feeds
 * badge counts.
 */
package com.telrolia.ecloud;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloud.api.bean.MainPageTabs;
import com.telrolia.ecloud.widget.BottomBar;
import com.telrolia.ecloud.widget.BottomTab;
import com.telrolia.ecloud.widget.OnBottomBarCheckedChangeListener;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.event.AppEvent;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.web.ECloudWebFragment;
import com.telrolia.ecloudbase.widget.dialog.UpdateDialog;
import com.telrolia.util.ActivityHelper;
import com.telrolia.util.AppInfoUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用主页面，为标签式页面。
 */
@Route(path = "/main/entry")
public class MainActivity extends BaseActivity<MainPresenter> implements MainView, OnBottomBarCheckedChangeListener {

    /**
     * Holds the BottomTab children; their app_tag_tabbean and app_tag_fragment tags are what
     * saving, lookup and switching all read.
     */
    private BottomBar bottomBar;
    /**
     * 当前显示的fragment
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        AppEvent.register(this);
        setContentView(R.layout.app_activity_main);
        bottomBar = findViewById(R.id.botBar);
        bottomBar.setOnCheckedChangeListener(this);
        // The presenter must be attached before restoreTabs, because restoreTabs calls
        // presenter.handleIntent or presenter.loadMainTabs.
        presenter = new MainPresenter();
        presenter.attachView(this);
        restoreTabs(savedInstanceState);
        presenter.checkUpdate();
        presenter.checkSystemChange();
        checkNotificationEnabled();
    }

    /**
     * 检查通知栏开关是否已打开，如果未打开，提示用户打开通知栏
     */
    private void checkNotificationEnabled() {
        NotificationManagerCompat notification = NotificationManagerCompat.from(this);
        boolean isOpened = notification.areNotificationsEnabled();
        if (!isOpened) {
            showNotificationSettingDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        presenter.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadNoticeBadge();
    }

    /**
     * Acts only when the target differs from currentFragment. Fragments are hidden rather than
     * removed, so a tab's fragment keeps its state between visits; the first visit adds it to the
     * container, and later visits show it.
     */
    public void switchFragment(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, so a switch posted late does not throw, though that change may not
            // survive recreation.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            if (!to.isAdded()) {
                if (from != null) {
                    transaction.hide(from);
                }
                transaction.add(R.id.flContainer, to).commitAllowingStateLoss();
            } else {
                if (from != null) {
                    transaction.hide(from);
                }
                transaction.show(to).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Resolves the bean's route through ARouter and falls back to a plain empty Fragment when
     * nothing is returned. Its arguments are replaced by a bundle holding only "url"; for example,
     * a web-container bean with a page url yields a fragment whose "url" argument is that page.
     */
    public Fragment createFragment(MainPageTabs.MainPageTabsBean bean) {
        Fragment fragment = (Fragment) ARouter.getInstance().build(bean.getRoute()).navigation();
        if (fragment == null) {
            fragment = new Fragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", bean.getUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The update is forced when the result's force-version value exceeds the installed version
     * code: a value of 12 against installed code 10 forces it, while equal values leave it
     * optional.
     */
    @Override
    public void showUpdate(UpdateInfo updateInfo) {
        UpdateDialog dialog = new UpdateDialog();
        dialog.message(updateInfo.getResult().getMsg())
                .forceUpdate(updateInfo.getResult().getAndForceVersion() > AppInfoUtils.getVersionCode(this))
                .versionName(updateInfo.getResult().getVersionName())
                .downloadUrl(updateInfo.getResult().getUpdateUrl()).show(getSupportFragmentManager());
    }

    /**
     * Back first walks the web fragment's own history. Otherwise the task is moved to the
     * background, so the activity is not finished.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof ECloudWebFragment) {
            ECloudWebFragment currentFrag = (ECloudWebFragment) currentFragment;
            if (currentFrag.canGoBack()) {
                currentFrag.goBack();
                return;
            }
        }
        moveTaskToBack(true);
    }

    /**
     * Asks for confirmation, naming the department the presenter maps from sysId. Cancel only
     * dismisses; OK opens the account provider's page for sysId with the given extras.
     */
    @Override
    public void switchSystem(final String sysId, final Bundle extras) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(String.format(getString(R.string.app_push_notice_org_toggle), presenter.getDepName(sysId)))
                .buttonTexts(new CharSequence[]{getString(R.string.base_cancel), getString(R.string.base_ok)})
                .buttonColors(new int[]{
                        Color.WHITE, ContextCompat.getColor(AppContext.getContext(), R.color.theme_color)
                }).buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                IAccountProvider provider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
                provider.openPage(sysId, extras);
            }
        }}).show(getSupportFragmentManager());
    }

    @Override
    public void openRoute(String route, Bundle bundle) {
        // The notification tab is chosen by its fixed route. The event asks the notification list
        // to reload.
        BottomTab tab = findTab("/notification/entry", "");
        if (tab != null) {
            tab.setChecked(true);
        }
        //发送广播
        AppEvent.post(new AppEvent("notification_msg_op_notice_refresh"));
    }

    /**
     * The check runs before adding, so with five tabs present (5 > 5 is false) a sixth is still
     * added, and only later tabs are dropped.
     */
    @Override
    public void showTab(MainPageTabs.MainPageTabsBean mainPageTabs) {
        if (bottomBar.getTabSize() > 5) {
            return;
        }
        BottomTab tab = createTab(mainPageTabs, createFragment(mainPageTabs));
        bottomBar.addTab(tab);
    }

    /**
     * An empty route is ignored. Web-container tabs share one route, so for that route the tab
     * name must also match; for any other route name stays "" and findTab matches on route alone.
     */
    @Override
    public void showBadge(String route, String tabName, int num) {
        if (TextUtils.isEmpty(route)) {
            return;
        }
        String name = "";
        //根据route，寻找匹配的tab。如果为web类型，则tabName匹配
        if ("/base/webcontainer".equals(route)) {
            name = tabName;
        }
        BottomTab tab = findTab(route, name);
        if (tab != null) {
            tab.setBudgeNum(num);
        }
    }

    /**
     * Records each tab's checked state into its bean so createTab can re-check the same tab after
     * recreation. Only fragments that currently have a view are saved, under route plus name
     * (route "/base/webcontainer" with name "News" gives "/base/webcontainerNews"); the rest are
     * recreated in restoreTabs.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ArrayList<MainPageTabs.MainPageTabsBean> tabs = new ArrayList<>();
        int count = bottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = bottomBar.getChildAt(i);
            if (view instanceof BottomTab) {
                BottomTab tab = (BottomTab) view;
                // The bean object held in the tag is modified in place and then added to the saved
                // list.
                MainPageTabs.MainPageTabsBean tabBean = (MainPageTabs.MainPageTabsBean) tab.getTag(R.id.app_tag_tabbean);
                if (tab.isChecked()) {
                    tabBean.setChecked(true);
                } else {
                    tabBean.setChecked(false);
                }
                tabs.add(tabBean);
                Fragment fragment = (Fragment) tab.getTag(R.id.app_tag_fragment);
                if (fragment.getView() != null) {
                    getSupportFragmentManager().putFragment(outState, tabBean.getRoute() + tabBean.getName(), fragment);
                }
            }
        }
        outState.putParcelableArrayList("fragments_data", tabs);
        super.onSaveInstanceState(outState);
    }

    /**
     * A null bundle means a fresh start, so the presenter loads the tabs and handles the launch
     * intent. A saved bundle without the tab list returns early, without handling the intent.
     */
    private void restoreTabs(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            //有缓存的Fragment不为空，恢复缓存的Fragment
            ArrayList<MainPageTabs.MainPageTabsBean> tabs = savedInstanceState.getParcelableArrayList("fragments_data");
            if (tabs == null) {
                return;
            }
            // Clears any tabs already in the bar so the saved ones are not added twice.
            bottomBar.removeAllViewsInLayout();
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                MainPageTabs.MainPageTabsBean bean = tabs.get(i);
                // Same limit as showTab, so at most six tabs are restored.
                if (bottomBar.getTabSize() > 5) {
                    return;
                }
                // The key must match the one built in onSaveInstanceState.
                Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, bean.getRoute() + bean.getName());
                if (fragment == null) {
                    // If the fragment was not saved, a new one comes from the route with its
                    // "url" argument, as for a new tab.
                    fragment = createFragment(bean);
                }
                bottomBar.addTab(createTab(bean, fragment));
            }
            //处理intent
            presenter.handleIntent(getIntent());
        } else {
            //主动加载一次tabs，并处理intent
            presenter.loadMainTabs(getIntent());
        }
    }

    /**
     * Stores the bean and fragment as tags for later lookups. The tab is checked only when its
     * bean was saved as checked and the bar reports no checked tab yet.
     */
    private BottomTab createTab(MainPageTabs.MainPageTabsBean bean, Fragment fragment) {
        BottomTab tab = new BottomTab(this);
        tab.setTag(R.id.app_tag_tabbean, bean);
        tab.setTag(R.id.app_tag_fragment, fragment);
        tab.setUncheckedIcon(bean.getUncheckedIconUrl()).setCheckedIcon(bean.getCheckedIconUrl()).setTitle(bean.getName())
                .setUncheckedColor(ContextCompat.getColor(AppContext.getContext(), R.color.base_color_gray))
                .setCheckedColor(ContextCompat.getColor(AppContext.getContext(), R.color.theme_color));
        BottomTab checkedTab = bottomBar.getCheckedTab();
        if (checkedTab == null) {
            if (bean.isChecked()) {
                tab.setChecked(true);
            }
        }
        return tab;
    }

    /**
     * 在当前tabs中查找匹配的tab
     *
     * @param route   全路径，用于寻找匹配的tab
     * @param tabName 为空时只按路径匹配，否则同时匹配tab名称
     */
    private BottomTab findTab(String route, String tabName) {
        int count = bottomBar.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = bottomBar.getChildAt(i);
            if (v instanceof BottomTab) {
                BottomTab tab = (BottomTab) v;
                MainPageTabs.MainPageTabsBean tabBean = (MainPageTabs.MainPageTabsBean) tab.getTag(R.id.app_tag_tabbean);
                if (TextUtils.isEmpty(tabName)) {
                    if (tabBean.getRoute().equals(route)) {
                        return tab;
                    }
                } else {
                    if (tabBean.getRoute().equals(route) && tabBean.getName().equals(tabName)) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The fragment is created lazily when the tag is empty and written back, so later checks of
     * this tab reuse the same instance.
     */
    @Override
    public void onCheckedChanged(BottomBar bar, int checkedId) {
        BottomTab tab = bar.findViewById(checkedId);
        Fragment fragment = (Fragment) tab.getTag(R.id.app_tag_fragment);
        if (fragment == null) {
            fragment = createFragment((MainPageTabs.MainPageTabsBean) tab.getTag(R.id.app_tag_tabbean));
        }
        tab.setTag(R.id.app_tag_fragment, fragment);
        //通过post延后切换fragment
        final Fragment finalFragment = fragment;
        // The switch is posted to the bar's queue and runs after the current work. currentFragment
        // is read when the runnable runs, not when it is posted.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                switchFragment(currentFragment, finalFragment);
            }
        });
    }


    /**
     * The dialog cannot be dismissed with back or an outside touch, so the only way out is OK.
     */
    @Override
    public void showRemovedFromSystem(String systemName, final IAccountProvider accountProvider) {
        final MaterialDialog dialog = new MaterialDialog();
        dialog.setCancelable(false);
        dialog.setCancelOnTouchOutside(false);
        dialog.content(String.format(getString(R.string.app_user_removed), systemName)).buttonTexts(new CharSequence[]{getString(R.string.base_ok)})
                .buttonColors(new int[]{ContextCompat.getColor(AppContext.getContext(), R.color.theme_color)}).buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                accountProvider.logout();
                //切换到登录页面
                ARouter.getInstance().build("/login/entry").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).greenChannel().navigation();
                finish();
            }
        }}).show(getSupportFragmentManager());
    }

    /**
     * 通知未打开时，提示用户去设置
     */
    private void showNotificationSettingDialog() {
        // Cancel only dismisses; the second button opens the system notification settings.
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(String.format(getString(R.string.app_notifysetting_tips), AppInfoUtils.getAppName(this)));
        dialog.buttonTexts(new CharSequence[]{getString(R.string.base_cancel), getString(R.string.app_btn_notify_go_setting)});
        dialog.buttonListeners(new View.OnClickListener[]{new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openNotificationSettings();
            }
        }});
        dialog.show(getSupportFragmentManager());
    }

    /**
     * 打开应用，设置通知详情
     */
    private void openNotificationSettings() {
        // The first intent passes the package and uid under two sets of extra keys. If starting it
        // throws, for example when no activity handles that action, the app details page opens
        // instead.
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            //定位到通知详情错误，直接定位到应用
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }
    }

    /**
     * Runs on the main thread, and only the badge-update event type is handled. The notification
     * route reloads its count through the presenter; other routes use the event's tabName and num
     * (default 0). The default empty route makes showBadge return at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMessage(AppEvent event) {
        if (event.getType().equals("app_msg_op_budge_num_update")) {
            String route = (String) event.getValueOrDefault("route", "");
            if ("/notification/entry".equals(route)) {
                presenter.loadNoticeBadge();
            } else {
                String tabName = (String) event.getValue("tabName");
                int num = (Integer) event.getValueOrDefault("num", 0);
                showBadge(route, tabName, num);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the destroyed activity no longer receives
        // events.
        AppEvent.unregister(this);
    }
}
