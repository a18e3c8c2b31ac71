/*
 * Loads the main screen's tabs, checks for app updates and confirms the account still belongs to
 * the current system, then reports results to the MainView. All work goes through the
 * MainTabsModel that createModel supplies. Each flow reads its data on the io scheduler and calls
 * the view on the Android main thread. Every subscription is stored in the inherited disposables.
 * loadMainTabs ends by calling handleIntent, so an incoming intent is dispatched only after the
 * tabs have been emitted.
 */
package com.telrolia.ecloud;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloud.api.bean.MainPageTabs;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.iprovider.INoticeProvider;
import com.telrolia.ecloudbase.iprovider.IPushProvider;
import com.telrolia.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class MainPresenter extends BasePresenter {

    /**
     * Factory hook that createModel delegates to. Every method below casts the inherited model to
     * MainTabsModel, so an override must return that type or a subclass of it.
     */
    protected MainTabsModel createMainTabsModel() {
        return new MainTabsModel();
    }

    @Override
    protected Model createModel() {
        return createMainTabsModel();
    }

    public void checkUpdate() {
        // The filter passes a result only when its status is "success" and its version code is
        // above the installed one. For example, with 12 installed, a remote 13 reaches showUpdate,
        // while a remote 12 is dropped with no call to the view.
        Disposable disposable = ((MainTabsModel) model).fetchUpdate().subscribeOn(Schedulers.io()).filter(new Predicate<UpdateInfo>() {
            @Override
            public boolean test(UpdateInfo updateInfo) throws Exception {
                return updateInfo.getStatu().equals("success") && updateInfo.getResult().getVersionCode() > AppInfoUtils.getVersionCode(AppContext.getContext());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UpdateInfo>() {
            @Override
            public void accept(UpdateInfo versionBean) throws Exception {
                ((MainView) view).showUpdate(versionBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Failures are only printed, so a failed check shows nothing to the user.
                throwable.printStackTrace();
            }
        });


        // Stored in the inherited disposables so the subscription is tracked with the presenter.
        disposables.add(disposable);
    }

    public void registerPush() {
        // The push provider is looked up by ARouter path. checkSystemChange calls this once the
        // current system is found in the organisation list.
        IPushProvider servicePush = (IPushProvider) ARouter.getInstance().build("/main/pushservice").navigation();
        servicePush.initPush();
    }


    // Emits true when the current system is no longer in the account's organisation list.
    public void checkSystemChange() {
        Disposable disposable = ((MainTabsModel) model).fetchOrgList().subscribeOn(Schedulers.io()).map(new Function<String, Boolean>() {
            @Override
            public Boolean apply(String orgListJson) throws Exception {
                // An empty list maps to false, so no removal dialog is shown.
                if (TextUtils.isEmpty(orgListJson)) {
                    return false;
                }
                // Each entry's "sysId" is compared with the account's current one. A match
                // registers push inside this map on the io thread and yields false, so push is set
                // up only while the account still belongs to the system.
                JSONArray orgArray = new JSONArray(orgListJson);
                String systemId = ((MainTabsModel) model).getSysId();
                for (int i = 0, len = orgArray.length(); i < len; i++) {
                    JSONObject org = orgArray.optJSONObject(i);
                    String sysId = org.optString("sysId");
                    if (sysId.equals(systemId)) {
                        registerPush();
                        return false;
                    }
                }
                // Reached only when no entry matched, e.g. the list holds sysIds "a" and "b" while
                // the account is in "c".
                return true;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean exitSystem) throws Exception {
                if (exitSystem) {
                    // The system name comes from the stored account info. If that JSON fails to
                    // parse, the name stays empty and showRemovedFromSystem is still called.
                    IAccountProvider serviceAccount = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
                    String systemName = "";
                    try {
                        JSONObject jsonObject = new JSONObject(serviceAccount.getAccountInfo());
                        systemName = jsonObject.optString("sysName");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((MainView) view).showRemovedFromSystem(systemName, serviceAccount);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors, including the model's error for an empty organisation list, are only
                // printed.
                throwable.printStackTrace();
            }
        });
        disposables.add(disposable);
    }

    /**
     * Dispatch order matters. A sysId that differs from the current one sends the whole extras to
     * switchSystem and stops there. Otherwise a route is required, and after it is opened a
     * "workNotice" url may follow.
     */
    public void handleIntent(Intent intent) {
        final Bundle extras = intent.getExtras();

        if (extras == null) {
            return;
        }

        String sysId = extras.getString("sysId");
        // An empty sysId, or one equal to the current system, falls through to route handling.
        if (!TextUtils.isEmpty(sysId) && !sysId.equals(((MainTabsModel) model).getSysId())) {
            ((MainView) view).switchSystem(sysId, extras);
            return;
        }

        String route = extras.getString("route");
        if (TextUtils.isEmpty(route)) {
            return;
        }

        // Routes containing "/notification" go to openRoute before the ARouter navigation below,
        // which runs for every route.
        if (route.contains("/notification")) {
            ((MainView) view).openRoute(route, extras);
        }

        ARouter.getInstance().build(route).with(extras).navigation();
        String type = extras.getString("type");
        if ("workNotice".equals(type)) {
            final String url = extras.getString("url");
            if (!TextUtils.isEmpty(url)) {
                // The web page is posted 300 ms later on the main looper, so it runs after the
                // route navigation above. It takes title and url from the same extras.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", extras.getString("title"));
                        bundle.putString("url", extras.getString("url"));
                        ARouter.getInstance().build("/base/web").with(bundle).navigation();
                    }
                }, 300);
            }
        }
    }

    public void loadMainTabs(final Intent intent) {
        // The tab JSON is read and converted to beans by Gson on the io scheduler, emitted once as
        // a whole list, then completed.
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<List<MainPageTabs.MainPageTabsBean>>() {
            @Override
            public void subscribe(FlowableEmitter<List<MainPageTabs.MainPageTabsBean>> emitter) throws Exception {
                JSONArray tabs = ((MainTabsModel) model).getMainPageTabs();
                emitter.onNext(new Gson().fromJson(tabs.toString(), new TypeToken<ArrayList<MainPageTabs.MainPageTabsBean>>() {
                }.getType()));
                emitter.onComplete();
            }
        }, BackpressureStrategy.DROP).subscribeOn(Schedulers.io()).flatMap(new Function<List<MainPageTabs.MainPageTabsBean>, Publisher<MainPageTabs.MainPageTabsBean>>() {
            @Override
            public Publisher<MainPageTabs.MainPageTabsBean> apply(List<MainPageTabs.MainPageTabsBean> mainPageTabs) throws Exception {
                // Flattened to single tabs so that filter and distinct work per tab.
                return Flowable.fromIterable(mainPageTabs);
            }
        }).filter(new Predicate<MainPageTabs.MainPageTabsBean>() {
            @Override
            public boolean test(MainPageTabs.MainPageTabsBean tab) throws Exception {
                // Tabs without a route are dropped before deduplication.
                return !TextUtils.isEmpty(tab.getRoute());
            }
        }).distinct(new Function<MainPageTabs.MainPageTabsBean, String>() {
            @Override
            public String apply(MainPageTabs.MainPageTabsBean tab) throws Exception {
                // Web container tabs share one route, so their names tell them apart.
                if ("/base/webcontainer".equals(tab.getRoute())) {
                    // Two "/contacts/entry" tabs keep only the first. Web container tabs named "A"
                    // and "B" get the keys "/base/webcontainerA" and "/base/webcontainerB", so
                    // both stay.
                    return tab.getRoute() + tab.getName();
                } else {
                    return tab.getRoute();
                }
            }
        }).toList().toFlowable().map(new Function<List<MainPageTabs.MainPageTabsBean>, List<MainPageTabs.MainPageTabsBean>>() {
            @Override
            public List<MainPageTabs.MainPageTabsBean> apply(List<MainPageTabs.MainPageTabsBean> mainPageTabs) throws Exception {
                // Collected back into one list because normalizeTabs needs the whole set to cap
                // the count and add the "me" tab. The list is flattened again afterwards.
                return ((MainTabsModel) model).normalizeTabs(mainPageTabs);
            }
        }).flatMap(new Function<List<MainPageTabs.MainPageTabsBean>, Publisher<MainPageTabs.MainPageTabsBean>>() {
            @Override
            public Publisher<MainPageTabs.MainPageTabsBean> apply(List<MainPageTabs.MainPageTabsBean> mainPageTabs) throws Exception {
                return Flowable.fromIterable(mainPageTabs);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MainPageTabs.MainPageTabsBean>() {
            @Override
            public void accept(MainPageTabs.MainPageTabsBean mainPageTabsBean) throws Exception {
                ((MainView) view).showTab(mainPageTabsBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // The completion action runs handleIntent only after every tab was emitted. An
                // error anywhere in the chain skips it.
                handleIntent(intent);
            }
        });
        disposables.add(disposable);
    }

    public String getDepName(String sysId) {
        // Delegates to the model, which asks the account provider for the name.
        return ((MainTabsModel) model).getDepName(sysId);
    }

    public void loadNoticeBadge() {
        Disposable disposable = Flowable.create(new FlowableOnSubscribe<Integer>() {
            @Override
            public void subscribe(FlowableEmitter<Integer> emitter) throws Exception {

                // hasNotificationTab checks the configured or default tabs. Without a notification
                // tab the flow completes and no badge is shown.
                if (((MainTabsModel) model).hasNotificationTab()) {
                    INoticeProvider serviceNotice = (INoticeProvider) ARouter.getInstance().build("/notification/noticeservice").navigation();
                    // The unread count is read on the io thread and shown against the
                    // "/notification/entry" route with an empty tab name.
                    emitter.onNext(serviceNotice.getUnreadCount());
                } else {
                    emitter.onComplete();
                }

            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        ((MainView) view).showBadge("/notification/entry", "", count.intValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }
}
