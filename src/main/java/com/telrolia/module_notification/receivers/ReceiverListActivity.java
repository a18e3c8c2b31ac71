/*
 * Shows the receivers held in the "selected" JSON string of the launching intent, with their count
 * in the title. Subclasses change the list and the right-hand action through createAdapter,
 * showSelected and onRightClick. onCreate calls createAdapter before the first showSelected, so
 * both the adapter and rightView exist whenever a subclass hook runs.
 */
package com.telrolia.module_notification.receivers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_notification.R;
import com.telrolia.module_notification.widget.dialog.MenuDialog;

/**
 * Every chosen receiver of the "selected" extra. "Manage" opens MenuDialog to add (contacts
 * chooser, code 0) or remove (ReceiversRemoveActivity, code 1); each change is also handed back
 * to the caller as "selected".
 */
public class ReceiverListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until createAdapter returns in onCreate; showSelected and onRightClick rely on it being
     * set.
     */
    protected SelectedReceiverAdapter adapter;
    protected TextView rightView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_receivers);
        findViewById(R.id.imgBack).setOnClickListener(this);
        // Kept as a field because subclasses rewrite its text, as the remove screen does with its
        // checked count.
        rightView = findViewById(R.id.tvRight);
        rightView.setOnClickListener(this);
        RecyclerView receiverView = findViewById(R.id.recReceivers);
        receiverView.setLayoutManager(new LinearLayoutManager(this));
        adapter = createAdapter();
        receiverView.setAdapter(adapter);
        // A missing extra gives null, which the adapter treats as no receivers, so the title shows
        // a count of 0.
        showSelected(getIntent().getStringExtra("selected"));
    }

    /**
     * Hook for subclasses; the plain list has no check boxes.
     */
    protected SelectedReceiverAdapter createAdapter() {
        return new SelectedReceiverAdapter(false);
    }

    protected void showSelected(String selected) {
        adapter.setSelected(selected);
        ((TextView) findViewById(R.id.tvTitle)).setText(getString(R.string.notification_receiver_count, adapter.getItemCount()));
        rightView.setText(R.string.notification_receiver_manage);
    }

    /**
     * Hands the menu the adapter's live selection object, not a copy made here.
     */
    protected void onRightClick() {
        new MenuDialog().setSelectedReceivers(adapter.getSelected()).show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            finish();
        } else if (id == R.id.tvRight) {
            onRightClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves both the list and any result set earlier unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        showSelected(data.getStringExtra("selected"));
        // The result is only set, not returned, so the screen stays open; re-serialising the
        // adapter's object means text that failed to parse goes back as "{}".
        setResult(Activity.RESULT_OK, new Intent().putExtra("selected", adapter.getSelected().toString()));
    }
}
