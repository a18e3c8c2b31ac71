/*
 * Login screen reached at route /login/entry. The user logs in with a phone number plus either an
 * SMS code or a password, and the mode is stored as an Integer tag on loginToggle: 1 for code, 2
 * for password. Edits reported by the input listeners call refreshLoginState, which enables the
 * login button only for a valid phone and a non-empty second field in the current mode. Both
 * logging in and requesting a code first require the agreement box, whose state is a Boolean tag
 * on imgAgree. LoginPresenter does the network work and reports back through the LoginView
 * callbacks below, which unlock the form and route on.
 */
package com.telrolia.module_login.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.dialog.MaterialDialog;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.ecloudbase.image.ImageLoader;
import com.telrolia.ecloudbase.widget.dialog.UpdateDialog;
import com.telrolia.module_login.R;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.widget.layout.InputLayout;
import com.telrolia.module_login.widget.layout.LoginLayout;
import com.telrolia.module_login.widget.layout.VerificationInputLayout;
import com.telrolia.module_login.widget.view.PolicyTipsView;
import com.telrolia.util.ActivityHelper;
import com.telrolia.util.AppInfoUtils;
import com.telrolia.util.DensityUtil;
import com.telrolia.util.KeyboardUtil;
import com.telrolia.util.PhoneUtils;

import java.io.File;
import java.util.List;

/**
 * 该模块的登录页面
 */
@Route(path = "/login/entry")
public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener
        , LoginView, InputLayout.OnInputEventListener, VerificationInputLayout.OnGetVerificationClickListener {

    /**
     * Bottom edge of the login form, read once after the first layout in setupInputs; until then
     * it is 0, which makes moveContainerForKeyboard see more free space than there is.
     */
    private int loginContainerBottom;
    private LinearLayout loginContainer;
    private TextView errorText;
    private LoginLayout loginButton;
    /**
     * Tag holds the login mode (1 = SMS code, 2 = password) and is read by setupInputs,
     * refreshLoginState, toggleLoginMode and submitLogin.
     */
    private TextView loginToggle;

    private TextView loginMethodText;

    private InputLayout phoneInput;
    private InputLayout passwordInput;
    private VerificationInputLayout verificationInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setStatusBarTransparent(this);
        ActivityHelper.lockPortrait(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login);
        // The presenter must exist and be attached before initViews, because initViews calls
        // checkUpdate, getUserName and isAgreePolicy on it.
        presenter = new LoginPresenter();
        presenter.attachView(this);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        loginMethodText = (TextView) findViewById(R.id.tvLoginMethod);
        errorText = (TextView) findViewById(R.id.tvErrorInfo);
        loginToggle = (TextView) findViewById(R.id.tvLoginToggle);
        loginToggle.setOnClickListener(this);
        // Starts in SMS code mode; this tag must be set before setupInputs, which reads it to
        // decide which second input to hide.
        loginToggle.setTag(1);
        registerKeyboardListener();
        setupCompanyText();
        setupLoginButton();
        checkUpdate();
        setupInputs();

        //发送广播
        sendLoginBroadcast();

        //政策提示
        initPolicyTips();

        //注册按钮
        if (!TextUtils.isEmpty(LogTags.registerUrl)) {
            // The register link appears only when a registration URL is configured; otherwise it
            // keeps its layout visibility and gets no listener.
            TextView tvRegister = (TextView) findViewById(R.id.tvRegister);
            tvRegister.setVisibility(View.VISIBLE);
            tvRegister.setOnClickListener(this);
        }
    }

    private void initPolicyTips() {
        TextView policy = (TextView) findViewById(R.id.tvPolicy);
        // The resource is a format string filled with the user agreement and privacy policy URLs
        // and then parsed as HTML, so links in it come out as URLSpans for buildPolicyText to
        // restyle.
        Spanned html = Html.fromHtml(String.format(getString(R.string.login_policy_tips)
                , LogTags.userAgreementUrl, LogTags.privacyPolicyUrl));
        policy.setText(buildPolicyText(html));
        policy.setMovementMethod(LinkMovementMethod.getInstance());

        final PolicyTipsView tipsView = (PolicyTipsView) findViewById(R.id.tipsView);
        final ImageView agreeView = (ImageView) findViewById(R.id.imgAgree);
        agreeView.setOnClickListener(this);
        // The first agreement state comes from the presenter, which records it in showOrgList
        // after a successful login; toggleAgreement and checkAgreement read the Boolean tag set
        // here.
        if (presenter.isAgreePolicy()) {
            agreeView.setTag(true);
            agreeView.setImageResource(R.mipmap.login_agree);
        } else {
            agreeView.setTag(false);
            agreeView.setImageResource(R.mipmap.login_disagree);
        }
        // Posted so the offsets below are read after layout, when getLeft and getWidth hold
        // measured values.
        tipsView.post(new Runnable() {
            @Override
            public void run() {
                // Centre of the agree icon, offset by its parent's left and then by the tips
                // view's left margin; e.g. icon left 12, width 40, parent left 16 gives 12 + 20 +
                // 16 = 48, and a margin of 16 leaves 32 for the arrow.
                int margin = agreeView.getLeft() + agreeView.getWidth() / 2
                        + (((View) agreeView.getParent()).getLeft());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipsView.getLayoutParams();
                margin -= params.leftMargin;
                tipsView.setTriangleX(margin);
            }
        });
    }

    /**
     * Copies the parsed HTML into a builder and lays a themed ClickableSpan over the range of each
     * URLSpan found in it.
     */
    private CharSequence buildPolicyText(Spanned html) {
        SpannableStringBuilder ssbPolicy = new SpannableStringBuilder(html);
        URLSpan[] spans = ssbPolicy.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan urlSpan : spans) {
            applyClickableSpan(ssbPolicy, urlSpan);
        }
        return ssbPolicy;
    }

    /**
     * The new span takes the URLSpan's start, end and flags, so it covers exactly the same text.
     */
    private void applyClickableSpan(SpannableStringBuilder ssbPolicy, final URLSpan urlSpan) {
        int start = ssbPolicy.getSpanStart(urlSpan);
        int end = ssbPolicy.getSpanEnd(urlSpan);
        int flags = ssbPolicy.getSpanFlags(urlSpan);
        ssbPolicy.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(
                        LoginActivity.this.getApplicationContext(),
                        R.color.theme_color));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String url = urlSpan.getURL();
                // isNetworkUrl accepts only http and https addresses; any other link is ignored on
                // click.
                if (URLUtil.isNetworkUrl(url)) {
                    Bundle extras = new Bundle();
                    extras.putString("url", url);
                    // greenChannel skips the ARouter interceptors, including the login check,
                    // since no one is logged in on this screen.
                    ARouter.getInstance().build("/base/web")
                            .with(extras)
                            .greenChannel().navigation();
                }
            }
        }, start, end, flags);
    }

    private void sendLoginBroadcast() {
        Intent intent = new Intent();
        // The action is the app package name plus ".login", sent with no extras each time this
        // screen is created.
        intent.setAction(getApplicationContext().getPackageName() + ".login");
        sendBroadcast(intent);
    }

    private void checkUpdate() {
        presenter.checkUpdate(this);
    }

    private void setupLoginButton() {
        loginButton = (LoginLayout) findViewById(R.id.loginLayout);
        loginButton.setOnClickListener(this);
        // The button starts disabled and is enabled only once refreshLoginState sees valid input.
        loginButton.disableLogin();
    }

    private void registerKeyboardListener() {
        KeyboardUtil.registerListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                moveContainerForKeyboard(keyboardHeight, true);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                moveContainerForKeyboard(keyboardHeight, false);
            }
        });
    }

    private void moveContainerForKeyboard(int keyboardHeight, boolean isShow) {
        // If the keyboard would cover the form, it is shifted up by the overlap; e.g. screen 1920,
        // keyboard 800, form bottom 1300 gives 1920 - 800 - 1300 = -180, so the form moves up 180
        // px, while a form bottom of 1000 gives 120 and no move.
        int extraSpace = DensityUtil.getScreenHeight(this) - keyboardHeight - loginContainerBottom;
        if (extraSpace > 0) {
            //剩余空间足够时不需要调整y
            return;
        }
        int transY = Math.abs(extraSpace);
        if (isShow) {
            loginContainer.setTranslationY(-transY);
        } else {
            loginContainer.setTranslationY(0);
        }
    }

    private void setupInputs() {
        loginContainer = (LinearLayout) findViewById(R.id.llLoginContainer);
        // Posted so getBottom is read after the form has been laid out.
        loginContainer.post(new Runnable() {
            @Override
            public void run() {
                loginContainerBottom = loginContainer.getBottom();
            }
        });
        phoneInput = (InputLayout) findViewById(R.id.ilPhone);
        phoneInput.setOnInputEventListener(this);
        verificationInput = (VerificationInputLayout) findViewById(R.id.verificationInputLayout);
        verificationInput.setOnGetVerificationClickListener(this);
        // Prefills the phone with the user name the presenter has stored.
        phoneInput.setInput(presenter.getUserName());
        passwordInput = (InputLayout) findViewById(R.id.ilPassword);
        passwordInput.setOnInputEventListener(this);
        // Mode 1 shows only the code input and mode 2 only the password input, so exactly one
        // second field is visible.
        if (1 == (Integer) loginToggle.getTag()) {
            //设置验证码输入视图为可见
            passwordInput.setVisibility(View.GONE);
        } else {
            verificationInput.setVisibility(View.GONE);
        }
        // Focus moves past the phone only when the prefilled number is already valid.
        focusInput();
    }


    private void setupCompanyText() {
        TextView contactCompany = (TextView) findViewById(R.id.tvContactCompany);
        String contactCompanyFormat = getResources().getString(R.string.login_contact_company);
        contactCompany.setText(String.format(contactCompanyFormat, AppInfoUtils.getAppName(this)));
    }

    private void focusInput() {
        if (isPhoneValid()) {
            if (passwordInput.getVisibility() == View.VISIBLE) {
                passwordInput.requestFocus();
            } else {
                verificationInput.requestFocus();
            }
        }
    }

    @Override
    public void onClearClick() {
        // Called from the input layouts' clear action: the SMS code is wiped too and the button
        // disabled, so no stale code stays ready to submit.
        verificationInput.clearInput();
        loginButton.disableLogin();
    }

    @Override
    public void onGetVerificationClick() {
        //检查协议
        if (!checkAgreement()) {
            return;
        }
        if (isPhoneValid()) {
            // No code is requested here; it is sent only after the user confirms the number in the
            // dialog.
            showSmsConfirmDialog(phoneInput.getInput());
        } else {
            showError(getString(R.string.login_error_wrong_tel));
        }
    }

    @Override
    public void onInputChanged(String input) {
        //更新按钮状态
        refreshLoginState();
    }

    private void refreshLoginState() {
        // Clearing first means any error shown earlier goes away on the next edit.
        clearError();
        // Example: a valid phone in mode 2 with an empty password leaves the button disabled; in
        // mode 1 the SMS code field is checked instead.
        if (isPhoneValid()) {
            if (1 == (Integer) loginToggle.getTag()) {
                if (hasSmsCode()) {
                    loginButton.resetLoginState();
                } else {
                    loginButton.disableLogin();
                }
            } else {
                if (!TextUtils.isEmpty(passwordInput.getInput())) {
                    loginButton.resetLoginState();
                } else {
                    loginButton.disableLogin();
                }
            }
        } else {
            loginButton.disableLogin();
        }
    }

    /**
     * 判断手机是否有效<br/>
     * 先判断手机号是否为空，再判断手机号是否符合手机号格式
     *
     * @return 手机号是否有效
     */
    private boolean isPhoneValid() {
        String phone = phoneInput.getInput();
        if (TextUtils.isEmpty(phone)) {
            return false;
        } else {
            // Emptiness is checked first, so PhoneUtils only sees non-empty text.
            return PhoneUtils.isValid(phone);
        }
    }

    /**
     * 判断当前是否已经输入了SMS验证码
     *
     * @return true:已经输入
     * false:未输入
     */
    private boolean hasSmsCode() {
        String smsCode = verificationInput.getInput();
        return !TextUtils.isEmpty(smsCode);
    }

    /**
     * 清空错误提示语
     */
    private void clearError() {
        errorText.setText(null);
    }

    private void showError(String text) {
        errorText.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.loginLayout) {//登陆
            //检查协议
            if (!checkAgreement()) {
                return;
            }
            // Submission runs only after the agreement check passes.
            submitLogin();

        } else if (id == R.id.tvLoginToggle) {//切换手机验证登录和密码登录
            toggleLoginMode();

        } else if (id == R.id.imgAgree) {//切换协议选中状态
            toggleAgreement();

        } else if (id == R.id.tvRegister) {//注册文字点击事件
            Bundle bundle = new Bundle();
            bundle.putString("url", LogTags.registerUrl);
            bundle.putString("title", getString(R.string.login_user_register));
            // The register page opens in the shared web route with its URL and a title;
            // greenChannel bypasses the login interceptor.
            ARouter.getInstance().build("/base/web").with(bundle).greenChannel().navigation();

        }
    }

    private void toggleAgreement() {
        ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        // Reads the Boolean tag set in initPolicyTips; checking the box hides the tips, unchecking
        // leaves them as they are.
        boolean isCheck = (boolean) imgAgree.getTag();
        if (isCheck) {
            imgAgree.setImageResource(R.mipmap.login_disagree);
            imgAgree.setTag(false);
        } else {
            imgAgree.setImageResource(R.mipmap.login_agree);
            findViewById(R.id.tipsView).setVisibility(View.INVISIBLE);
            imgAgree.setTag(true);
        }
    }

    /**
     * 检查协议<br/>
     *
     * @return true 已同意协议
     * false 未同意协议，显示协议tips
     */
    private boolean checkAgreement() {
        // The keyboard is hidden on every call, whether or not the user has agreed.
        KeyboardUtil.hideKeyboard(LoginActivity.this);
        ImageView imgAgree = (ImageView) findViewById(R.id.imgAgree);
        boolean isCheck = (boolean) imgAgree.getTag();
        if (!isCheck) {
            findViewById(R.id.tipsView).setVisibility(View.VISIBLE);
        }
        return isCheck;
    }

    /**
     * 切换登录模式
     */
    private void toggleLoginMode() {
        // Switches between the two modes by flipping the tag, labels and visible input, then
        // refocuses and recomputes the button, since the other field now decides it.
        if (2 == (Integer) loginToggle.getTag()) {
            loginMethodText.setText(R.string.login_login_by_verification_code);
            loginToggle.setTag(1);
            loginToggle.setText(R.string.login_with_password);
            passwordInput.setVisibility(View.GONE);
            verificationInput.setVisibility(View.VISIBLE);
        } else {
            loginMethodText.setText(R.string.login_login_by_password);
            loginToggle.setTag(2);
            loginToggle.setText(R.string.login_with_smscode);
            passwordInput.setVisibility(View.VISIBLE);
            verificationInput.setVisibility(View.GONE);
        }
        focusInput();
        refreshLoginState();
    }

    /**
     * 登录
     */
    private void submitLogin() {
        // Locks the form while the request runs; showOrgList, showNoOrgError, showLoginError and
        // showInvalidUrlError unlock it again.
        loginButton.showLoggingIn();
        phoneInput.setInputEnable(false);
        verificationInput.setInputEnable(false);

        // The mode tag picks the presenter call, which receives the phone together with either the
        // code or the password.
        if ((int) loginToggle.getTag() == 1) {
            presenter.loginByCode(phoneInput.getInput(), verificationInput.getInput());
        } else {
            presenter.loginByPassword(phoneInput.getInput(), passwordInput.getInput());
        }
    }

    @Override
    public void showUpdateDialog(UpdateInfo info) {
        // The update is forced when the server's forced version is above the installed version
        // code; e.g. 12 against 10 is forced, while 10 against 10 is not.
        new UpdateDialog()
                .message(info.getResult().getMsg())//更新信息
                .forceUpdate(info.getResult().getAndForceVersion() > AppInfoUtils.getVersionCode(getApplicationContext()))//是否强制更新
                .versionName(info.getResult().getVersionName())//版本号
                .downloadUrl(info.getResult().getUpdateUrl())//下载地址
                .show(getSupportFragmentManager());
    }

    @Override
    public void showCodeSent() {
        // The countdown on the code button starts only after the presenter reports the code as
        // sent, not when the request is made.
        verificationInput.startCountdown();
    }

    @Override
    public void showNoOrgError() {
        // Unlocks the form first, then shows a single-button dialog that only closes itself.
        loginButton.resetLoginState();
        phoneInput.setInputEnable(true);
        verificationInput.setInputEnable(true);
        final MaterialDialog dialog = new MaterialDialog();
        dialog.content(getString(com.telrolia.ecloudbase.R.string.base_invalid_username))
                .buttonTexts(new CharSequence[]{getString(com.telrolia.ecloudbase.R.string.base_ok)})
                .buttonListeners(new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void showOrgList(List<Login.DataBean> orgs) {
        //登录成功
        //记录隐私协议已同意
        presenter.agreePolicy();
        loginButton.resetLoginState();
        phoneInput.setInputEnable(true);
        verificationInput.setInputEnable(true);
        // With exactly one organisation the user goes straight to the main entry and this screen
        // finishes; any other count opens the organisation choice and leaves this screen on the
        // back stack. The launch extras are passed on in both cases.
        if (orgs.size() == 1) {
            ARouter.getInstance().build("/main/entry").greenChannel().with(getIntent().getExtras()).navigation();
            finish();
        } else {
            ARouter.getInstance().build("/login/orgchoice").greenChannel().with(getIntent().getExtras()).navigation();
        }
    }

    @Override
    public void showLoginError() {
        loginButton.resetLoginState();
        phoneInput.setInputEnable(true);
        verificationInput.setInputEnable(true);
    }

    @Override
    public void showSplashImage(String url) {
        ImageLoader.with(AppContext.getContext())
                .asFile().load(url)
                .into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable com.bumptech.glide.request.transition.Transition<? super File> transition) {
                    }
                });
    }

    @Override
    public void showInvalidUrlError() {
        // showLoginError restores the button and inputs before the message dialog appears.
        showLoginError();
        new MaterialDialog()
                .content(getResources().getString(R.string.login_apiUrlIllegal))
                .show(getSupportFragmentManager());
    }

    /**
     * 确认后向手机发送验证码
     *
     * @param phone 手机号
     */
    private void showSmsConfirmDialog(final String phone) {
        final MaterialDialog smsDialog = new MaterialDialog();

        // Button texts, colours and listeners are matched by index: 0 is cancel in white, 1 is OK
        // in the theme colour.
        smsDialog.title(getString(R.string.login_sms_confirm_title))
                .content(String.format(getString(R.string.login_sms_confirm), phone))
                .buttonColors(new int[]{Color.WHITE, ContextCompat.getColor(AppContext.getContext(), R.color.theme_color)})
                .buttonTexts(new CharSequence[]{getString(R.string.base_cancel), getString(R.string.base_ok)})
                .buttonListeners(new View.OnClickListener[]{
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                smsDialog.dismiss();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                smsDialog.dismiss();
                                // The dialog is closed before the request; the countdown starts
                                // later, through showCodeSent.
                                presenter.requestCode(phone);
                            }
                        }
                }).show(getSupportFragmentManager());
    }

}
