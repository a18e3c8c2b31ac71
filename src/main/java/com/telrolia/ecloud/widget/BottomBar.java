/*
 * Tracks which BottomTab child is checked, unchecking the previous one when another becomes
 * checked, and reports the new id to an OnBottomBarCheckedChangeListener. A hierarchy listener
 * wires each tab as it is added: it gives it an id if it has none, makes this bar its click and
 * checked-state listener, and adopts it if it is already checked. Clicks and setChecked(true)
 * calls both end in onClick, which unchecks the previous tab, records and reports the new id, then
 * checks the new tab. checkedId is the shared state and is View.NO_ID until a tab is checked.
 */
package com.telrolia.ecloud.widget;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements View.OnClickListener,BottomTab.OnTabCheckedChangeListener {

    private OnBottomBarCheckedChangeListener checkedChangeListener;

    private int checkedId = View.NO_ID;

    public BottomBar(Context context) {
        super(context);
        setupListeners();
    }

    public BottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    private void setupListeners() {
        setOnHierarchyChangeListener(new HierarchyListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A checked tab inflated from XML sets checkedId through the hierarchy listener; this
        // reapplies its checked look and reports the id once inflation is done.
        if (checkedId != View.NO_ID) {
            setTabChecked(checkedId, true);
            setCheckedId(checkedId);
        }
    }

    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if(checkedChangeListener!=null){
            checkedChangeListener.onCheckedChanged(this, checkedId);
        }
    }

    public void setOnCheckedChangeListener(OnBottomBarCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    private void setTabChecked(int checkedId, boolean checked) {
        View checkedView = findViewById(checkedId);
        if (checkedView != null && checkedView instanceof BottomTab) {
            ((BottomTab) checkedView).setChecked(checked);
        }
    }

    @Override
    public void onClick(View v) {
        // This early return also ends the re-entry: setTabChecked below calls the tab's
        // setChecked(true), which comes back here through onTabChecked with the id already
        // recorded.
        if (checkedId == v.getId()) {
            return;
        }

        if (checkedId != View.NO_ID) {
            setTabChecked(checkedId, false);
        }
        setCheckedId(v.getId());
        setTabChecked(checkedId, true);
    }

    public void addTab(BottomTab tab) {
        tab.setOnTabCheckedChangeListener(this);
        if (tab.isChecked() && checkedId != View.NO_ID) {
            setTabChecked(checkedId, false);
        }

        // Width 0 with weight 1 splits the bar's width evenly, e.g. four tabs on a 400 px bar get
        // 100 px each.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        addView(tab, params);
    }

    public int getTabSize() {
        int sum = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof BottomTab) {
                sum++;
            }
        }
        return sum;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BottomTab) {
            BottomTab tab = (BottomTab) child;
            tab.setOnTabCheckedChangeListener(this);
            // Adding an already checked tab unchecks the current one; the hierarchy listener then
            // makes the new tab the checked one, so the last checked tab added wins.
            if (tab.isChecked() && checkedId != View.NO_ID) {
                setTabChecked(checkedId, false);
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public void onTabChecked(BottomTab child, boolean checked) {
        // Unchecking is ignored, so setChecked(false) on the checked tab leaves checkedId pointing
        // at it.
        if(checked){
            onClick(child);
        }
    }

    private class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == BottomBar.this && child instanceof BottomTab) {
                BottomTab tab = (BottomTab) child;
                tab.setOnTabCheckedChangeListener(BottomBar.this);
                if(child.getId() == View.NO_ID){
                    child.setId(generateViewId());
                }
                if (tab.isChecked()) {
                    checkedId = tab.getId();
                    setCheckedId(checkedId);
                }
                child.setOnClickListener(BottomBar.this);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == BottomBar.this && child instanceof BottomTab) {
                child.setOnClickListener(null);
            }
        }
    }

    public BottomTab getCheckedTab(){
        return findViewById(checkedId);
    }
}
