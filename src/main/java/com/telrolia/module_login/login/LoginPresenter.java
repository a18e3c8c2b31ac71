package com.telrolia.module_login.login;

import a.a.d.e;
import a.a.d.f;
import a.a.d.h;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.AppConstants;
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

/**
 * Drives LoginView from LoginModel. The request methods cast view to AppCompatActivity, so the
 * view must be an activity.
 */
public class LoginPresenter extends BasePresenter {

    @Override
    protected Model createModel() {
        return createLoginModel();
    }

    /**
     * Subclasses can override this to supply another LoginModel; createModel returns whatever this
     * gives.
     */
    protected LoginModel createLoginModel() {
        return new LoginModel();
    }

    public String getUserName() {
        return ((LoginModel) model).getUserName();
    }

    public void checkUpdate(final Context context) {
        ((LoginModel) model).checkUpdate()
                .b(a.a.h.a_2.b())
                .f()
                .a(new h<UpdateInfo>() {
                    @Override
                    public boolean a(UpdateInfo updateInfo) throws Exception {
                        // Returns true only when the status is "success" and the remote
                        // versionCode is strictly greater than the installed one.
                        return "success".equals(updateInfo.getStatu())
                                && updateInfo.getResult().getVersionCode() > AppInfoUtils.getVersionCode(context);
                    }
                })
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<UpdateInfo>() {

                    @Override
                    public void accept(UpdateInfo updateInfo) throws Exception {
                        ((LoginView) view).showUpdateDialog(updateInfo);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Update-check failures are only logged and never reach the view.
                        throwable.printStackTrace();
                    }
                });
    }

    public void requestCode(final String phone) {
        ((LoginView) view).showLoading();
        ((LoginModel) model).sendCode(phone, AppConstants.APP_ID)
                .a(RequestHelper.transformForActivity((AppCompatActivity) view))
                .b(a.a.h.a_2.b())
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<BaseHttpBean>() {

                    // Loading is hidden on both success and error, so the spinner cannot stay up.
                    @Override
                    public void accept(BaseHttpBean baseHttpBean) throws Exception {
                        ((LoginView) view).showCodeSent();
                        ((LoginView) view).hideLoading();
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).hideLoading();
                    }
                });
    }

    public void loginByCode(final String phone, String code) {
        a.a.b.b_2 loginDisposable = ((LoginModel) model).loginByCode(phone, AppConstants.APP_ID, code)
                .b(a.a.h.a_2.b())
                .a(RequestHelper.<Login>transformForActivity((AppCompatActivity) view))
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<Login>() {
                    @Override
                    public void accept(Login login) throws Exception {
                        ((LoginModel) model).saveUser(phone);
                        // The phone must be saved first, because getToken later reads it back as
                        // userName.
                        handleLogin(login);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).showLoginError();
                    }
                });
        disposables.a(loginDisposable);
    }

    private void handleLogin(Login login) {
        // A null or empty org list shows the no-org error, and nothing is saved.
        if (login.getData() == null || login.getData().size() == 0) {
            ((LoginView) view).showNoOrgError();
            return;
        }
        // One bad apiUrl rejects the whole list, so no org list is stored.
        if (!isApiUrlValid(login)) {
            return;
        }
        ((LoginModel) model).saveUserOrgList(new Gson().toJson(login.getData()));
        // With exactly one org the user is logged straight into it. Otherwise the user picks from
        // the list.
        if (login.getData().size() == 1) {
            Login.DataBean orgBean = login.getData().get(0);
            loginToOrg(orgBean.getSysId(), orgBean);
        } else {
            ((LoginView) view).showOrgList(login.getData());
        }
    }

    private boolean isApiUrlValid(Login login) {
        for (Login.DataBean item : login.getData()) {
            // isNetworkUrl accepts only http and https URLs and returns false for null or empty
            // input.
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
        // The config request is only built inside the function that receives the token, so it
        // always follows the token save.
        a.a.b.b_2 disposable = ((LoginModel) model).getToken(orgBean)
                .b(a.a.h.a_2.b())
                .c(new f<Token, Token>() {
                    @Override
                    public Token apply(Token token) throws Exception {
                        ((LoginModel) model).saveToken(token.getData().getAccessToken(), token.getData().getRefreshToken());
                        return token;
                    }
                })
                .b(new f<Token, org.a.b_2<OrgConfig>>() {
                    @Override
                    public org.a.b_2<OrgConfig> apply(Token token) throws Exception {
                        // The version sent is the one cached before this login; saveOrgConfig
                        // below replaces it afterwards.
                        return ((LoginModel) model).getOrgConfig(sysId);
                    }
                })
                .c(new f<OrgConfig, OrgConfig>() {
                    @Override
                    public OrgConfig apply(OrgConfig orgConfig) throws Exception {
                        OrgConfig.DataBean configBean = orgConfig.getData();
                        // Config is cached only when data is present, but the selected org is
                        // saved either way.
                        if (configBean != null) {
                            ((LoginModel) model).saveOrgConfig(sysId, new Gson().toJson(configBean));
                        }
                        ((LoginModel) model).saveSelectedOrg(new Gson().toJson(orgBean));
                        return orgConfig;
                    }
                })
                .a(RequestHelper.transformForContext(AppContext.getContext()))
                .a(a.a.a.b.a_2.a())
                .a(new e<OrgConfig>() {
                    @Override
                    public void accept(OrgConfig orgConfig) throws Exception {
                        // A missing provider or splashPage throws inside this block and is only
                        // logged. Loading is still hidden and the list is still shown.
                        try {
                            IAccountProvider iAccountProvider =
                                    (IAccountProvider) com.alibaba.android.arouter.c.a_2.a().a("/login/accountservice").navigation();
                            JSONObject tokenJson = new JSONObject(iAccountProvider.getToken());
                            String url = tokenJson.optJSONObject("splashPage")
                                    .optString("backgroundImageUrl");
                            ((LoginView) view).showSplashImage(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((LoginView) view).hideLoading();
                        ((LoginView) view).showOrgList(((LoginModel) model).getUserOrgList());
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).hideLoading();
                        ((LoginView) view).showLoginError();
                        throwable.printStackTrace();
                    }
                });
        disposables.a(disposable);
    }

    public void loginByPassword(final String phone, final String password) {
        a.a.b.b_2 loginDisposable = ((LoginModel) model).loginByPassword(phone, password, AppConstants.APP_ID)
                .b(a.a.h.a_2.b())
                .a(RequestHelper.<Login>transformForActivity((AppCompatActivity) view))
                .f()
                .a(a.a.a.b.a_2.a())
                .a(new e<Login>() {
                    @Override
                    public void accept(Login login) throws Exception {
                        ((LoginModel) model).saveUser(phone);
                        handleLogin(login);
                    }
                }, new e<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ((LoginView) view).showLoginError();
                    }
                });
        disposables.a(loginDisposable);
    }

    public void agreePolicy() {
        ((LoginModel) model).setAgreePolicy();
    }

    public boolean isAgreePolicy() {
        return ((LoginModel) model).isAgreePolicy();
    }
}
