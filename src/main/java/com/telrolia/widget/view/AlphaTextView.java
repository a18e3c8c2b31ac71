/*
 * Passes press and enable changes on to a lazily created AlphaViewHelper, which sets the view's
 * alpha.
 */
package com.telrolia.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView that dims while pressed or disabled.
 */
public class AlphaTextView extends AppCompatTextView {
    private AlphaViewHelper alphaViewHelper;

    public AlphaTextView(Context context) {
        super(context);
    }

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Because the helper is created on first use, the overrides never see a null helper, whenever
     * they are first called.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The super call comes first so the view's state is already updated when the helper runs;
        // onPressedChanged also checks isEnabled, so a press on a disabled view leaves its dimmed
        // alpha alone.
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
}
