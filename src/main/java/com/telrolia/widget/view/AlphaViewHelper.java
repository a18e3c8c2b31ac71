/*
 * Sets a view's alpha from its pressed and enabled state. A disabled view stays dimmed because
 * press changes apply only while the view is enabled.
 */
package com.telrolia.widget.view;

import android.view.View;

/**
 * Dims a view while it is pressed and while it is disabled.
 */
public class AlphaViewHelper {
    private static final float PRESSED_ALPHA = 0.5f;
    private static final float DISABLED_ALPHA = 0.5f;
    private boolean changeAlphaWhenPress = true;

    public AlphaViewHelper(View target) {
    }

    public void onPressedChanged(View current, boolean pressed) {
        if (current.isEnabled()) {
            // Releasing a press, or pressing while changeAlphaWhenPress is off, restores full
            // alpha 1.
            current.setAlpha(changeAlphaWhenPress && pressed ? PRESSED_ALPHA : 1f);
        }
    }

    public void onEnabledChanged(View current, boolean enabled) {
        current.setAlpha(!enabled ? DISABLED_ALPHA : 1f);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }
}
