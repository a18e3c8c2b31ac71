/*
 * A bottom-bar tab made of an icon, a title and a badge count, drawn in a checked or unchecked
 * style. Its look comes from styleable attributes at construction and can later be changed through
 * chainable setters. setChecked first tells the listener, which BottomBar sets, and then stores
 * the state and swaps the icon and title colour. The icon setters take a local path or a network
 * URL; network icons load asynchronously through ImageLoader, and a stored icon is shown at once
 * only when it matches the current state, otherwise it waits for the next setChecked.
 */
package com.telrolia.ecloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telrolia.ecloud.R;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.image.ImageLoader;

public class BottomTab extends FrameLayout {

    interface OnTabCheckedChangeListener {
        void onTabChecked(BottomTab child, boolean checked);
    }

    private OnTabCheckedChangeListener tabCheckedListener;
    private BudgeTextView budgeText;
    private TextView nameText;
    private ImageView iconView;

    private Drawable checkedIcon;
    private Drawable uncheckedIcon;
    private int checkedColor;
    private int uncheckedColor;

    private boolean checked;

    /**
     * Shared by all tabs and reset by each constructor to the dp_20 dimension in pixels; it sizes
     * the square targets for network icons.
     */
    public static int iconSize = 58;

    public BottomTab(Context context) {
        this(context, null);
    }

    public BottomTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's views children of this tab, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.app_bottom_tab, this, true);
        iconSize = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        budgeText = findViewById(R.id.tvBudgeNum);
        nameText = findViewById(R.id.tvName);
        iconView = findViewById(R.id.imgIcon);

        // Colors default to white.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.app_bottom_tab);
        uncheckedColor = ta.getColor(R.styleable.app_bottom_tab_tab_uncheckedColor, Color.WHITE);
        checkedColor = ta.getColor(R.styleable.app_bottom_tab_tab_checkedColor, Color.WHITE);
        // A missing icon attribute yields id -1, so getDrawable throws and that icon stays null.
        // Each catch lets construction continue.
        try {
            uncheckedIcon = ContextCompat.getDrawable(AppContext.getContext(), ta.getResourceId(R.styleable.app_bottom_tab_tab_uncheckedIcon, -1));
        } catch (Exception e) {
        }
        try {
            checkedIcon = ContextCompat.getDrawable(AppContext.getContext(), ta.getResourceId(R.styleable.app_bottom_tab_tab_checkedIcon, -1));
        } catch (Exception e) {
        }
        nameText.setText(ta.getString(R.styleable.app_bottom_tab_tab_title));
        // The listener is still unset here, so this initial state reaches no BottomBar; the bar
        // reads it through isChecked when the tab is added.
        setChecked(ta.getBoolean(R.styleable.app_bottom_tab_tab_checked, false));
        ta.recycle();
    }

    public void setOnTabCheckedChangeListener(OnTabCheckedChangeListener listener) {
        tabCheckedListener = listener;
    }

    public void setChecked(boolean checked) {
        // The listener runs before checked is stored, so it still sees the old state; with
        // BottomBar it may call setChecked(true) on this tab again before this call finishes.
        if(tabCheckedListener!=null){
            tabCheckedListener.onTabChecked(this,checked);
        }
        this.checked = checked;
        if (checked) {
            iconView.setImageDrawable(checkedIcon);
            nameText.setTextColor(checkedColor);
        } else {
            iconView.setImageDrawable(uncheckedIcon);
            nameText.setTextColor(uncheckedColor);
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setBudgeNum(int budgeNum) {
        budgeText.setBudgeNum(budgeNum);
    }

    public BottomTab setTitle(String title) {
        nameText.setText(title);
        return this;
    }

    public BottomTab setUncheckedColor(int color) {
        uncheckedColor = color;
        // The new colour is applied now only while unchecked; otherwise the next setChecked(false)
        // applies it.
        if (!checked) {
            nameText.setTextColor(uncheckedColor);
        }
        return this;
    }

    public BottomTab setCheckedColor(int color) {
        checkedColor = color;
        if (checked) {
            nameText.setTextColor(checkedColor);
        }
        return this;
    }

    public BottomTab setUncheckedIcon(String iconUrlOrPath) {
        // Null or empty input falls back to the app_workbench_unchecked mipmap.
        if (TextUtils.isEmpty(iconUrlOrPath)) {
            uncheckedIcon = ContextCompat.getDrawable(AppContext.getContext(), R.mipmap.app_workbench_unchecked);
            if (!checked) {
                iconView.setImageDrawable(uncheckedIcon);
            }
            return this;
        }
        if (!URLUtil.isNetworkUrl(iconUrlOrPath)) {
            // Any value that is not an http or https URL is read as a file path; createFromPath
            // yields null when the file cannot be decoded, which leaves the icon blank.
            uncheckedIcon = Drawable.createFromPath(iconUrlOrPath);
            if (!checked) {
                iconView.setImageDrawable(uncheckedIcon);
            }
        } else {
            // The load finishes after this method returns, and the target requests an image of
            // iconSize by iconSize pixels.
            ImageLoader.with(getContext()).load(iconUrlOrPath).into(new SimpleTarget<Drawable>(iconSize, iconSize) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    uncheckedIcon = resource;
                    if (!checked) {
                        iconView.setImageDrawable(uncheckedIcon);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // A failed download falls back to the same default mipmap as empty input.
                    uncheckedIcon = ContextCompat.getDrawable(AppContext.getContext(), R.mipmap.app_workbench_unchecked);
                    if (!checked) {
                        iconView.setImageDrawable(uncheckedIcon);
                    }
                }
            });
        }
        return this;
    }

    public BottomTab setCheckedIcon(String iconUrlOrPath) {
        // Same rules as setUncheckedIcon, using the app_workbench_checked mipmap and updating the
        // view only while checked.
        if (TextUtils.isEmpty(iconUrlOrPath)) {
            checkedIcon = ContextCompat.getDrawable(AppContext.getContext(), R.mipmap.app_workbench_checked);
            if (checked) {
                iconView.setImageDrawable(checkedIcon);
            }
            return this;
        }
        if (!URLUtil.isNetworkUrl(iconUrlOrPath)) {
            checkedIcon = Drawable.createFromPath(iconUrlOrPath);
            if (checked) {
                iconView.setImageDrawable(checkedIcon);
            }
        } else {
            // If the tab is unchecked when the load completes, the icon is kept and shown by the
            // next setChecked(true).
            ImageLoader.with(getContext()).load(iconUrlOrPath).into(new SimpleTarget<Drawable>(iconSize, iconSize) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    checkedIcon = resource;
                    if (checked) {
                        iconView.setImageDrawable(checkedIcon);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    checkedIcon = ContextCompat.getDrawable(AppContext.getContext(), R.mipmap.app_workbench_checked);
                    if (checked) {
                        iconView.setImageDrawable(checkedIcon);
                    }
                }
            });
        }
        return this;
    }
}
