/*
 * Drives the login screen: it checks for an app update, requests SMS codes, and logs in by code or
 * password. It then signs the user into one org and loads that org's config, reporting each
 * outcome to the LoginView. The model field is always cast to LoginModel and the view to
 * LoginView, and the SMS-code and login requests also cast the view to AppCompatActivity. After a
 * login, handleLogin saves the org list and either enters the only org or shows the list.
 * loginToOrg then fetches and saves a token, fetches and saves the config, and shows the splash
 * image and org list. Network work runs on the io scheduler; results arrive on the Android main
 * thread.
 */
package com.telrolia.module_login.login;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.error.RequestHelper;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.ecloudbase.mvp.presenter.BasePresenter;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;
import com.telrolia.util.AppInfoUtils;

import org.json.JSONObject;

public class LoginPresenter extends BasePresenter {

    @Override
    protected Model createModel() {
        // Returns createLoginModel, which is what lets every cast of model to LoginModel below
        // hold.
        return createLoginModel();
    }

    protected LoginModel createLoginModel() {
        return new LoginModel();
    }

    public String getUserName() {
        return ((LoginModel) model).getUserName();
    }

    public void checkUpdate(final Context context) {
        ((LoginModel) model).checkUpdate()
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .filter(new Predicate<UpdateInfo>() {
                    @Override
                    public boolean test(UpdateInfo updateInfo) throws Exception {
                        // An update is offered only when the status is "success" and the server's
                        // versionCode is above the installed one, e.g. 12 against 11. Equal or
                        // lower codes, or any other status, emit nothing and no dialog is shown.
                        return "success".equals(updateInfo.getStatu())
                                && updateInfo.getResult().getVersionCode() > AppInfoUtils.getVersionCode(context);
                    }
                })
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateInfo>() {

                    @Override
                    public void accept(UpdateInfo updateInfo) throws Exception {
                        ((LoginView) view).showUpdateDialog(updateInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The view must be an AppCompatActivity, since it is cast for RequestHelper. Loading is shown
     * before the request and hidden on both success and failure.
     */
    public void requestCode(final String phone) {
        ((LoginView) view).showLoading();
        ((LoginModel) model).sendCode(phone, LogTags.APP_ID)
                .compose(RequestHelper.transformForActivity((AppCompatActivity) view))
                .subscribeOn(Schedulers.io())
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseHttpBean>() {

                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((LoginView) view).showCodeSent();
                        ((LoginView) view).hideLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).hideLoading();
                    }
                });
    }

    public void loginByCode(final String phone, String code) {
        Disposable loginDisposable = ((LoginModel) model).loginByCode(phone, LogTags.APP_ID, code)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.<Login>transformForActivity((AppCompatActivity) view))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Login>() {
                    @Override
                    public void accept(Login login) throws Exception {
                        ((LoginModel) model).saveUser(phone);
                        // saveUser above must come first: when there is a single org, handleLogin
                        // reaches getToken, which reads the user name back from storage.
                        handleLogin(login);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).showLoginError();
                    }
                });
        disposables.add(loginDisposable);
    }

    private void handleLogin(Login login) {
        // A null or empty org list ends here with a no-org error; only the user name has been
        // saved.
        if (login.getData() == null || login.getData().size() == 0) {
            ((LoginView) view).showNoOrgError();
            return;
        }
        // One org without a network apiUrl rejects the whole list. With three orgs whose second is
        // bad, the error shows, nothing is saved and no org is entered.
        if (!isApiUrlValid(login)) {
            return;
        }
        ((LoginModel) model).saveUserOrgList(new Gson().toJson(login.getData()));
        // With exactly one org the user is signed in straight away; with two or more the saved
        // list is shown instead.
        if (login.getData().size() == 1) {
            Login.DataBean orgBean = login.getData().get(0);
            loginToOrg(orgBean.getSysId(), orgBean);
        } else {
            ((LoginView) view).showOrgList(login.getData());
        }
    }

    private boolean isApiUrlValid(Login login) {
        for (Login.DataBean item : login.getData()) {
            // URLUtil.isNetworkUrl accepts only http and https URLs, so a null or relative apiUrl
            // fails too. The loop stops at the first bad entry, so the error is shown once.
            if (!URLUtil.isNetworkUrl(item.getApiUrl())) {
                ((LoginView) view).showInvalidUrlError();
                return false;
            }
        }
        return true;
    }

    /**
     * 登录单位，分两步骤，首先获取token，然后获取单位配置信息
     *
     * @param sysId   单位
     * @param orgBean 单位信息
     */
    private void loginToOrg(final String sysId, final Login.DataBean orgBean) {
        ((LoginView) view).showLoading();
        // An error at any step skips the rest and reaches the error consumer, which hides loading
        // and shows a login error. A token saved by the first map stays saved even if the config
        // step fails.
        Disposable disposable = ((LoginModel) model).getToken(orgBean)
                .subscribeOn(Schedulers.io())
                .map(new Function<Token, Token>() {
                    // A Token without data throws here and takes the error path; otherwise access
                    // and refresh token are both stored before the config request.
                    @Override
                    public Token apply(Token token) throws Exception {
                        ((LoginModel) model).saveToken(token.getData().getAccessToken(), token.getData().getRefreshToken());
                        return token;
                    }
                })
                .flatMap(new Function<Token, org.reactivestreams.Publisher<OrgConfig>>() {
                    @Override
                    public org.reactivestreams.Publisher<OrgConfig> apply(Token token) throws Exception {
                        // The token value is unused; flatMap only makes the config request wait
                        // until the token is saved.
                        return ((LoginModel) model).getOrgConfig(sysId);
                    }
                })
                .map(new Function<OrgConfig, OrgConfig>() {
                    @Override
                    public OrgConfig apply(OrgConfig orgConfig) throws Exception {
                        OrgConfig.DataBean configBean = orgConfig.getData();
                        // Config data is saved only when present, so null data keeps any config
                        // stored earlier for this org; the selected org is saved either way.
                        if (configBean != null) {
                            ((LoginModel) model).saveOrgConfig(sysId, new Gson().toJson(configBean));
                        }
                        ((LoginModel) model).saveSelectedOrg(new Gson().toJson(orgBean));
                        return orgConfig;
                    }
                })
                .compose(RequestHelper.transformForContext(AppContext.getContext()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OrgConfig>() {
                    @Override
                    public void accept(OrgConfig orgConfig) throws Exception {
                        try {
                            IAccountProvider accountProvider =
                                    (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
                            // A missing splashPage makes optJSONObject return null and the next
                            // call throw. That is caught, so loading still hides and the stored
                            // org list still shows.
                            JSONObject appConfigJson = new JSONObject(accountProvider.getAppConfig());
                            String url = appConfigJson.optJSONObject("splashPage")
                                    .optString("backgroundImageUrl");
                            ((LoginView) view).showSplashImage(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((LoginView) view).hideLoading();
                        ((LoginView) view).showOrgList(((LoginModel) model).getUserOrgList());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).hideLoading();
                        ((LoginView) view).showLoginError();
                        throwable.printStackTrace();
                    }
                });
        disposables.add(disposable);
    }

    public void loginByPassword(final String phone, final String password) {
        // Follows the same flow as loginByCode: the phone is saved as the user name, then
        // handleLogin either enters the single org or shows the list.
        Disposable loginDisposable = ((LoginModel) model).loginByPassword(phone, password, LogTags.APP_ID)
                .subscribeOn(Schedulers.io())
                .compose(RequestHelper.<Login>transformForActivity((AppCompatActivity) view))
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Login>() {
                    @Override
                    public void accept(Login login) throws Exception {
                        ((LoginModel) model).saveUser(phone);
                        handleLogin(login);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).showLoginError();
                    }
                });
        disposables.add(loginDisposable);
    }

    public void agreePolicy() {
        ((LoginModel) model).setAgreePolicy();
    }

    public boolean isAgreePolicy() {
        return ((LoginModel) model).isAgreePolicy();
    }
}
