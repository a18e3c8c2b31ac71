/*
 * Detects the soft keyboard by comparing the decor view's visible frame with the root view's
 * height on every layout pass, and hides the keyboard through InputMethodManager. The listener
 * keeps the last height it reported, so onKeyboardShow fires once for each new height and
 * onKeyboardHide fires once for each close.
 */
package com.telrolia.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public interface KeyboardListener {
        void onKeyboardShow(int keyboardHeight);

        void onKeyboardHide(int keyboardHeight);
    }

    /**
     * Watches the window's visible height: a drop of more than a fifth of the screen is the soft
     * keyboard opening.
     */
    public static void registerListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Height last reported to onKeyboardShow; 0 means the keyboard is taken as hidden.
            private int shownHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // This is the height covered below the visible frame. With a 2000 px root and a
                // visible bottom of 1200 it is 800, which is above 2000 / 5 = 400, so the keyboard
                // counts as shown.
                int height = root.getRootView().getHeight() - visible.bottom;
                boolean shown = height > root.getRootView().getHeight() / 5;
                if (shown && shownHeight != height) {
                    shownHeight = height;
                    listener.onKeyboardShow(height);
                } else if (!shown && shownHeight != 0) {
                    // Hide reports the height that was last shown, because the current height is
                    // below the threshold.
                    listener.onKeyboardHide(shownHeight);
                    shownHeight = 0;
                }
            }
        });
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing is done.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
