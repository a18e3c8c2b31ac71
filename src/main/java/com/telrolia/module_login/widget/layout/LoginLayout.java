/*
 * A clickable login button area with three display states: ready, logging in, and disabled. Every
 * pressed and enabled change is also passed to an AlphaViewHelper created on first use.
 * showLoggingIn and disableLogin hold the view disabled and pressed, and resetLoginState restores
 * the enabled, unpressed ready state.
 */
package com.telrolia.module_login.widget.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telrolia.module_login.R;
import com.telrolia.widget.view.AlphaViewHelper;

public class LoginLayout extends FrameLayout {
    /**
     * Reached only through getAlphaViewHelper, so every override below uses the same helper.
     */
    private AlphaViewHelper alphaViewHelper;

    public LoginLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoginLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        //默认全体可点击
        setClickable(true);
        // Inflated into this view, so the ids used by the state methods below are looked up among
        // its own children.
        LayoutInflater.from(context).inflate(R.layout.login_view_login, this, true);
    }

    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    /**
     * Disabled and held pressed so the view keeps its pressed look while a request runs;
     * resetLoginState undoes both.
     */
    public void showLoggingIn() {
        //隐藏已准备登录提示，显示登录中提示
        findViewById(R.id.tvParpareLogin).setVisibility(GONE);
        findViewById(R.id.llLogining).setVisibility(VISIBLE);
        //禁止点击
        setEnabled(false);
        setPressed(true);
    }

    /**
     * 恢复原始登录态
     */
    public void resetLoginState() {
        findViewById(R.id.tvParpareLogin).setVisibility(VISIBLE);
        findViewById(R.id.llLogining).setVisibility(GONE);
        setEnabled(true);
        setPressed(false);
    }

    /**
     * Shows the ready text like resetLoginState but leaves the view disabled and pressed like
     * showLoggingIn.
     */
    public void disableLogin() {
        findViewById(R.id.tvParpareLogin).setVisibility(VISIBLE);
        findViewById(R.id.llLogining).setVisibility(GONE);
        setEnabled(false);
        setPressed(true);
    }
}
