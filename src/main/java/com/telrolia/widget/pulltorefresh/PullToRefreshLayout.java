/*
 * Keeps its own reference to the refresh listener so that autoRefresh can call it directly,
 * because setRefreshing(true) alone does not fire onRefresh.
 */
package com.telrolia.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull down on its content to refresh it; the owner ends the refresh with finishRefresh (or
 * refreshFailed).
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {
    private SwipeRefreshLayout.OnRefreshListener listener;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // The reference is stored alongside the superclass's copy; autoRefresh and finishRefresh
        // read only this field.
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    /**
     * Shows the spinner and starts a refresh as if the user had pulled.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
        // Only listeners of this package's richer interface get onRefreshFinish; a plain
        // SwipeRefreshLayout listener just sees the spinner stop.
        if (listener instanceof com.telrolia.widget.pulltorefresh.OnRefreshListener) {
            ((com.telrolia.widget.pulltorefresh.OnRefreshListener) listener).onRefreshFinish();
        }
    }

    public void refreshFailed() {
        finishRefresh();
    }

    public void finishLoadMore() {
        finishRefresh();
    }
}
