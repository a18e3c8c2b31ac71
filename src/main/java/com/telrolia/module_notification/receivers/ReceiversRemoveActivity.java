/*
 * Reuses the receiver list screen with a checkable adapter and a fixed title. The right-hand text
 * shows the number of checked rows and replaces the manage menu as the confirm action.
 */
package com.telrolia.module_notification.receivers;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.telrolia.module_notification.R;

/**
 * The receivers of the "selected" extra with a check box each; "remove" returns the selection
 * without the checked ones as "selected".
 */
public class ReceiversRemoveActivity extends ReceiverListActivity {

    @Override
    protected SelectedReceiverAdapter createAdapter() {
        SelectedReceiverAdapter checkAdapter = new SelectedReceiverAdapter(true);
        // The adapter runs this after every toggle, keeping the count on rightView current.
        checkAdapter.setOnCheckedChanged(new Runnable() {
            @Override
            public void run() {
                showCheckedCount();
            }
        });
        return checkAdapter;
    }

    @Override
    protected void showSelected(String selected) {
        adapter.setSelected(selected);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.notification_remove_receiver);
        // setSelected clears all checks, so the count reads 0 after every reload.
        showCheckedCount();
    }

    private void showCheckedCount() {
        rightView.setText(getString(R.string.notification_remove_count, adapter.getCheckedCount()));
    }

    @Override
    protected void onRightClick() {
        // Both the department and user lists are always present in the result, even when one ends
        // up empty, and the screen closes at once.
        setResult(Activity.RESULT_OK, new Intent().putExtra("selected", adapter.getRemaining().toString()));
        finish();
    }
}
