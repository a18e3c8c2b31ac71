/*
 * Container for a notification screen: a notice list, a type-filter list shown over a background
 * overlay, a pull-to-refresh layout, and no-data and network-error panels. Callers reach the inner
 * views through the getters and toggle the panels directly. Whether the filter menu is open
 * depends only on the overlay's visibility. showTypeMenu makes the overlay visible and plays the
 * show animation. hideTypeMenu plays the hide animation and hides the overlay only when it ends.
 * Tapping the overlay closes the menu, and one optional listener is told each time the menu opens
 * and closes.
 */
package com.telrolia.module_notification.widget.layout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.telrolia.module_notification.R;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;

public class NotificationContainerLayout extends FrameLayout implements View.OnClickListener {
    private NotificationContainerLayout(Context context) {
        this(context, null);
    }

    public NotificationContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls in this class resolve against it.
        LayoutInflater.from(context).inflate(R.layout.notification_view_containerlayout, this, true);

        // The overlay behind the type list serves as the tap-outside area that closes the menu.
        findViewById(R.id.flBackground).setOnClickListener(this);
    }

    public RecyclerView getNotificationContainer() {
        return (RecyclerView) findViewById(R.id.recNotificationList);
    }

    public RecyclerView getTypeContainer() {
        return (RecyclerView) findViewById(R.id.recType);
    }

    public PullToRefreshLayout getRefreshLayout() {
        return (PullToRefreshLayout) findViewById(R.id.ptr);
    }

    /**
     * 类型选择框打开与否
     */
    public boolean isBackgroundVisible() {
        return findViewById(R.id.flBackground).getVisibility() == VISIBLE;
    }

    /**
     * 展示筛选类型框
     */
    public void showTypeMenu() {
        // This guard stops a second call from replaying the show animation and notifying the
        // listener twice.
        if (isBackgroundVisible()) return;
        findViewById(R.id.flBackground).setVisibility(VISIBLE);
        // The listener hears about showing as soon as it starts, but hears about hiding only after
        // the hide animation ends.
        if (typeVisibilityListener != null) typeVisibilityListener.onTypeVisibilityChanged(true);
        getTypeContainer().startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.base_type_show));
    }

    /**
     * The most recent hide animation. A non-null one that has not ended means a hide is in
     * progress.
     */
    private Animation hideAnimation;

    /**
     * 隐藏筛选类型框
     */
    public void hideTypeMenu() {
        // Returns early while the menu is closed or a hide animation is still running.
        if (!isBackgroundVisible() || (hideAnimation != null && !hideAnimation.hasEnded())) return;
        if (hideAnimation != null) hideAnimation.cancel();

        RecyclerView typeContainer = getTypeContainer();
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.base_type_hide);
        typeContainer.startAnimation(hideAnimation);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The overlay is hidden only here, so isBackgroundVisible stays true for the whole
                // animation and further taps are dropped by the in-progress check.
                findViewById(R.id.flBackground).setVisibility(GONE);
                if (typeVisibilityListener != null) typeVisibilityListener.onTypeVisibilityChanged(false);
            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The overlay is the only view registered with this listener, so any click here closes the
     * menu.
     */
    @Override public void onClick(View view) {
        hideTypeMenu();
    }

    private OnTypeVisibilityChangedListener typeVisibilityListener;

    public void setOnTypeVisibilityChangedListener(OnTypeVisibilityChangedListener typeVisibilityListener) {
        this.typeVisibilityListener = typeVisibilityListener;
    }

    /**
     * 筛选类型框显示改变监听
     */
    public interface OnTypeVisibilityChangedListener {
        void onTypeVisibilityChanged(boolean isVisible);
    }

    /**
     * The no-data and error panels are independent: showing one does not hide the other.
     */
    public void showNoData() {
        findViewById(R.id.rlNoData).setVisibility(VISIBLE);
    }

    public void hideNoData() {
        findViewById(R.id.rlNoData).setVisibility(GONE);
    }

    public void showNetError() {
        findViewById(R.id.llNetError).setVisibility(VISIBLE);
    }

    public void hideNetError() {
        findViewById(R.id.llNetError).setVisibility(GONE);
    }
}
