/*
 * Splash screen that shows the selected organisation's name and optional background image,
 * refreshes that organisation's config, then routes onward. loadOrgConfig zips a two-second timer
 * with the config request, so it emits only once both have produced a value, and a three-second
 * timeout bounds the wait. Success and error both end in navigateNext, which blocks on the policy
 * dialog until the user agrees, then opens the main screen if logged in or the login entry
 * otherwise and finishes. Fetched config is merged into login_org_config by sysId, and its
 * configVersion is sent with the next request.
 */
package com.telrolia.module_login.splash;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.telrolia.dialog.WebLinkDialog;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.LoginApi;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.util.ActivityHelper;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.SpUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class SplashActivity extends BaseActivity implements WebLinkDialog.OnLinkClickListener {
    /**
     * Holds the timer and config subscription; disposing it in onDestroy stops navigateNext from
     * running after the activity is gone.
     */
    private Disposable disposable;
    /**
     * Checked for null before use in showOrgSplash and navigateNext.
     */
    private IAccountProvider accountProvider;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.login_activity_splash);
        accountProvider = (IAccountProvider) ARouter.getInstance().build("/login/accountservice")
                .navigation();
        // The splash is drawn from already cached config before loadOrgConfig fetches new config,
        // and showOrgSplash is not run again, so freshly fetched config only shows on a later
        // launch.
        showOrgSplash();
        loadOrgConfig();
    }

    /**
     * 展示组织启动页启动画面
     */
    private void showOrgSplash() {
        // The org name is set first, so it stays on screen when appConfig has no splashPage:
        // optJSONObject then returns null, optString throws, and the catch leaves the default
        // layout.
        if (accountProvider != null && accountProvider.isLogin()) {
            try {
                //显示组织名称
                showOrgName();
                final String appConfig = accountProvider.getAppConfig();
                final JSONObject appConfigObj = new JSONObject(appConfig);
                final String backgroundImageUrl = appConfigObj.optJSONObject("splashPage").optString("backgroundImageUrl");
                if (TextUtils.isEmpty(backgroundImageUrl)) {
                    return;
                }
                loadBackgroundImage(backgroundImageUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载背景图
     */
    private void loadBackgroundImage(String url) {
        //如果有背景图，则不展示logo缺省页图标
        findViewById(R.id.tvOrgName).setVisibility(View.GONE);
        findViewById(R.id.imgAppIcon).setVisibility(View.GONE);
        // The image loads asynchronously, after the name and icon are already hidden.
        ImageLoader.with(AppContext.getContext())
                .asDrawable()
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The load can finish after navigateNext has called finish, so the
                        // background is only set on a live activity.
                        if (SplashActivity.this.isFinishing() || SplashActivity.this.isDestroyed()) {
                            return;
                        }
                        View contentView = findViewById(R.id.content);
                        contentView.setBackground(resource);
                    }
                });
    }

    /**
     * 显示组织名称
     */
    private void showOrgName() throws JSONException {
        TextView tvOrgName = (TextView) findViewById(R.id.tvOrgName);
        // getAccountInfo always returns a JSON object, so this parse succeeds; a missing sysName
        // shows empty text.
        final JSONObject accountInfoObject = new JSONObject(accountProvider.getAccountInfo());
        tvOrgName.setText(accountInfoObject.optString("sysName"));
    }

    /**
     * 进入登录界面
     */
    private void navigateToEntry() {
        // Passes the splash intent's extras, such as those openPage puts on it, on to the login
        // entry; greenChannel skips ARouter interceptors for this navigation.
        ARouter.getInstance().build("/login/entry")
                .with(getIntent().getExtras())
                .greenChannel()
                .navigation();
    }

    private void loadOrgConfig() {
        // Both the timer and the config stream emit once, so the zip emits at the later of the
        // two. Example: config after 0.5 s means navigation at 2 s; config after 2.5 s means 2.5
        // s; nothing by 3 s raises a timeout error. An error from the config stream ends the zip
        // at once, without waiting for the timer.
        disposable = Flowable.timer(2L, TimeUnit.SECONDS, Schedulers.io()).zipWith(fetchOrgConfigObservable(),
                new BiFunction<Long, OrgConfig, Long>() {
                    @Override
                    public Long apply(Long aLong, OrgConfig orgConfig) throws Exception {
                        OrgConfig.DataBean data = orgConfig.getData();
                        if (data != null) {
                            // Runs on a background scheduler inside the zip, before the result
                            // reaches the main thread.
                            saveOrgConfig(data.getSysId(),
                                    new Gson().toJson(data));
                        }
                        return aLong;
                    }
                }).timeout(3L, TimeUnit.SECONDS)
                .onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        navigateNext();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached by network failures, the timeout, and the "no config needed"
                        // error for users without a sysId; each still moves on to the next screen.
                        throwable.printStackTrace();
                        navigateNext();
                    }
                });
    }

    public void navigateNext() {
        // The flag is read back as text, so any stored value other than "true", ignoring case,
        // counts as not agreed.
        boolean isAgreePolicy = Boolean.parseBoolean("" + SpUtils.get(getApplicationContext(), "login_is_agree_policy", false));
        if (!isAgreePolicy) {
            showPolicyDialog();
            return;
        }
        //如果已经登录，则直接进主界面
        if (accountProvider != null && accountProvider.isLogin()) {
            ARouter.getInstance().build("/main/entry").greenChannel()
                    .with(getIntent().getExtras())
                    .navigation();
        } else {
            navigateToEntry();
        }
        // Not reached while the dialog is showing; the agree button calls navigateNext again,
        // which then gets here.
        finish();
    }

    public Flowable<OrgConfig> fetchOrgConfigObservable() {
        // flatMap over a single dummy item defers reading sysId and version until subscription,
        // and subscribeOn moves that work and the request to the io scheduler.
        return Flowable.just("").flatMap(new Function<String, Publisher<OrgConfig>>() {
            @Override
            public Publisher<OrgConfig> apply(String param) throws Exception {
                final String sysId = getSysId();
                final String cfgVersion = getConfigVersion(sysId);
                // Without a selected organisation there is nothing to fetch, so this error sends
                // loadOrgConfig straight to navigateNext without the two-second wait.
                if (TextUtils.isEmpty(sysId)) {
                    return Flowable.error(new Throwable("不需要获取配置"));
                }
                return ApiClient.getInstance()
                        .getService(LoginApi.class)
                        .getAppConfig(LogTags.APP_ID,
                                sysId,
                                cfgVersion);
            }
        }).subscribeOn(Schedulers.io()).defaultIfEmpty(new OrgConfig());
    }

    /**
     * 获取 orgId
     */
    public String getSysId() {
        final String orgUserInfo = accountProvider.getAccountInfo();
        try {
            final JSONObject orgJson = new JSONObject(orgUserInfo);
            // The null fallback makes a missing sysId read as null rather than an empty string.
            return orgJson.optString("sysId", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when nothing is cached, the cache doesn't parse, or this org has no entry, and
     * "" when the entry lacks configVersion.
     */
    public String getConfigVersion(String orgId) {
        String configVersion = null;
        final String orgConfigJson = "" + SpUtils.get(AppContext.getContext(), "login_org_config", "");
        try {
            final JSONObject orgJson = new JSONObject(orgConfigJson);
            configVersion = orgJson.optJSONObject(orgId).optString("configVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configVersion;
    }

    /**
     * Merges one org's config into the stored map, replacing only that org's entry. Example:
     * stored {"a":{}} plus org "b" gives {"a":{},"b":{...}}. Stored text that doesn't parse,
     * including the empty default on first run, gives a new map holding only this org. If
     * configJson itself can't be parsed, nothing is added for this org.
     */
    public void saveOrgConfig(String orgId, String configJson) {
        final String orgConfigJson = "" + SpUtils.get(AppContext.getContext(), "login_org_config", "");
        JSONObject orgConfig = null;
        try {
            orgConfig = new JSONObject(orgConfigJson);
            orgConfig.put(orgId, new JSONObject(configJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orgConfig == null) {
            orgConfig = new JSONObject();
            try {
                orgConfig.put(orgId, new JSONObject(configJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SpUtils.put(AppContext.getContext(), "login_org_config", orgConfig.toString());
    }

    private void showPolicyDialog() {
        final WebLinkDialog dialog = new WebLinkDialog();
        // The user must pick a button: back and outside taps don't close the dialog.
        dialog.setCancelable(false);
        dialog.setCancelOnTouchOutside(false);
        // The string resource takes three arguments in this order: app name, user agreement URL,
        // privacy policy URL.
        final String tips = String.format(getString(R.string.login_app_policy_tips),
                AppInfoUtils.getAppName(this),
                LogTags.userAgreementUrl,
                LogTags.privacyPolicyUrl);
        dialog.setOnLinkClickListener(this)
                .setLinkColor(ContextCompat.getColor(this, R.color.theme_color))
                .setTitle(getString(R.string.login_title_tips))
                .setContent(tips)
                .setButtonTexts(new CharSequence[]{getString(R.string.login_disagree), getString(R.string.login_agree)})
                .setButtonColors(new int[]{
                        getResources().getColor(R.color.dialoglib_gray),
                        getResources().getColor(R.color.theme_color)
                })
                .setButtonClickListeners(new View.OnClickListener[]{new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Disagreeing stores nothing, so the dialog is shown again on the
                                // next launch.
                                finish();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SpUtils.put(getApplicationContext(), "login_is_agree_policy", true);
                                navigateNext();
                            }
                        }

                }).show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onLinkClick(String tag, URLSpan urlSpan) {
        // Only http and https links open, through the web route; any other scheme is ignored.
        final String url = urlSpan.getURL();
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ARouter.getInstance().build("/base/web")
                .with(bundle)
                .greenChannel()
                .navigation();
    }
}
