/*
 * Callback BottomBar uses to report the id of the newly checked tab.
 */
package com.telrolia.ecloud.widget;

import android.support.annotation.IdRes;

public interface OnBottomBarCheckedChangeListener {
    void onCheckedChanged(BottomBar group, @IdRes int checkedId);
}
