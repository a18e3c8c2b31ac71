/*
 * Drives the org screen through RxJava chains that read cached data and call the API off the main
 * thread, then deliver results to the view on it. loadOrgs shows the cached list and selection
 * first, then replaces the list with a fresh fetch. selectOrg logs into the chosen org and stores
 * its tokens, then fetches and stores its config and the selected org. Finally it has the view
 * load a splash background and move to the main screen. Both subscriptions go into the inherited
 * disposables, and every step casts model to OrgChoiceModel and view to OrgChoiceView.
 */
package com.telrolia.module_login.orgchoice;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_login.api.bean.Org;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;

import java.util.List;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class OrgChoicePresenter extends BasePresenter {

    /**
     * Carries the cached list and the selected org together in one emission.
     */
    class OrgData {
        List<Org.DataBean> orgs;
        Org.DataBean selectedOrg;
    }

    /**
     * A protected factory lets a subclass supply another OrgChoiceModel; createModel routes
     * through it, which the casts to OrgChoiceModel depend on.
     */
    protected OrgChoiceModel createOrgChoiceModel() {
        return new OrgChoiceModel();
    }

    @Override
    protected Model createModel() {
        return createOrgChoiceModel();
    }

    public void loadOrgs() {

        // Emits a single OrgData and never completes; the preference reads run on the io scheduler
        // set by subscribeOn.
        Disposable loadDisposable = Flowable.create(new FlowableOnSubscribe<OrgData>() {
            @Override
            public void subscribe(FlowableEmitter<OrgData> emitter) throws Exception {
                OrgData data = new OrgData();
                data.orgs = ((OrgChoiceModel) model).getCachedOrgs();
                data.selectedOrg = ((OrgChoiceModel) model).getCachedSelectedOrg();
                emitter.onNext(data);
            }
        }, BackpressureStrategy.DROP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Function<OrgData, OrgData>() {
                            // Shows the cached list on the main thread and passes the data on
                            // unchanged, so the network fetch below starts only after the list is
                            // shown.
                            @Override
                            public OrgData apply(OrgData orgData) throws Exception {
                                ((OrgChoiceView) view).showOrgListWithSelection(orgData.orgs, orgData.selectedOrg);
                                return orgData;
                            }
                        })
                .observeOn(Schedulers.io())
                .flatMap(
                        new Function<OrgData, Publisher<Org>>() {
                            @Override
                            public Publisher<Org> apply(OrgData orgData) throws Exception {
                                // The cached data is ignored here; the chain switches back to io
                                // before this request is made.
                                return ((OrgChoiceModel) model).fetchOrgs();
                            }
                        })
                .compose(RequestHelper.transformForContext(AppContext.getContext()))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Org>() {
                    @Override
                    public void accept(Org org) throws Exception {
                        // A response without data leaves the cached list on screen.
                        if (org.getData() != null) {
                            ((OrgChoiceView) view).showOrgList(org.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only printed, and the list shown stays as it was.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(loadDisposable);
    }

    /**
     * Each outcome below calls hideLoading, which balances the showLoading at the start.
     */
    public void selectOrg(final Org.DataBean org) {
        ((OrgChoiceView) view).showLoading();
        Disposable selectDisposable = ((OrgChoiceModel) model).loginToOrg(org)
                .subscribeOn(Schedulers.io())
                .map(
                        new Function<Token, Token>() {
                            // Tokens are saved before the config request is made.
                            @Override
                            public Token apply(Token token) throws Exception {
                                ((OrgChoiceModel) model).saveToken(token.getData().getAccessToken(),
                                        token.getData().getRefreshToken());
                                return token;
                            }
                        })
                .flatMap(
                        new Function<Token, Publisher<OrgConfig>>() {
                            @Override
                            public Publisher<OrgConfig> apply(Token token) throws Exception {
                                // The config request uses the same org's sysId and sends its
                                // cached configVersion.
                                return ((OrgChoiceModel) model).fetchOrgConfig(org.getSysId());
                            }
                        })
                .map(
                        new Function<OrgConfig, OrgConfig>() {
                            @Override
                            public OrgConfig apply(OrgConfig orgConfig) throws Exception {
                                OrgConfig.DataBean data = orgConfig.getData();
                                // Config is saved only when the response has data, but the
                                // selected org is saved in every case, so the next loadOrgs marks
                                // it.
                                if (data != null) {
                                    ((OrgChoiceModel) model).saveOrgConfig(org.getSysId(), new Gson().toJson(data));
                                }
                                ((OrgChoiceModel) model).saveSelectedOrg(new Gson().toJson(org));
                                return orgConfig;
                            }
                        }
                        )
                .compose(RequestHelper.transformForContext(AppContext.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrgConfig>() {
                    @Override
                    public void accept(OrgConfig orgConfig) throws Exception {
                        ((OrgChoiceView) view).hideLoading();
                        // The app config is parsed outside the try. Text that is not JSON ends this
                        // callback before navigateToMain.
                        IAccountProvider accountService = (IAccountProvider) ARouter.getInstance()
                                .build("/login/accountservice").navigation();
                        // The app config comes from the account provider found by the route
                        // "/login/accountservice".
                        String appConfig = accountService.getAppConfig();
                        JSONObject appConfigJson = new JSONObject(appConfig);
                        try {
                            // A missing "splashPage" object makes optJSONObject return null. The
                            // exception is swallowed, and navigation still happens without a
                            // background load.
                            String backgroundUrl = appConfigJson.optJSONObject("splashPage").optString("backgroundImageUrl");
                            ((OrgChoiceView) view).loadBackground(backgroundUrl);
                        } catch (Exception ignore) {

                        }
                        ((OrgChoiceView) view).navigateToMain();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((OrgChoiceView) view).hideLoading();
                        // The user stays on the list and can pick again.
                        throwable.printStackTrace();
                    }
                });
        disposables.add(selectDisposable);
    }

}
