/*
 * Extends the support refresh listener with default no-op hooks, so an implementer overrides only
 * the steps it needs; PullToRefreshLayout calls onRefreshFinish when a refresh ends.
 */
package com.telrolia.widget.pulltorefresh;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * onRefresh when the user pulls (or autoRefresh starts) a refresh; the other steps are optional.
 */
public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    default void onPull(int y) {
    }

    default void onPullStart() {
    }

    default void onPullCancel() {
    }

    default void onRefreshFinish() {
    }
}
