package com.telrolia.module_notification.receivers;

import org.json.JSONException;

/**
 * Ticks receivers off the selection ("selected", the chooser's JSON); remove answers the rest as
 * "selected", back answers the selection unchanged.
 */
public class ReceiversRemoveActivity extends ReceiverListActivity {

    @Override
    protected void onAction() {
        try {
            selected = adapter.remaining();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }
}
