package com.telrolia.module_notification.receivers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrolia.module_notification.R;
import com.telrolia.module_notification.widget.dialog.MenuDialog;

import org.json.JSONObject;

/**
 * All the receivers chosen for a notice ("selected", the chooser's JSON). Manage opens MenuDialog
 * to add (contact chooser, code 0) or remove (ReceiversRemoveActivity, code 1); leaving hands the
 * selection back as "selected".
 */
public class ReceiverListActivity extends AppCompatActivity implements View.OnClickListener {

    protected JSONObject selected;
    protected ReceiverItemAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_activity_receivers);
        boolean removing = this instanceof ReceiversRemoveActivity;
        ((TextView) findViewById(R.id.tvTitle)).setText(removing ? R.string.notification_remove_receivers : R.string.notification_all_receivers);
        TextView action = findViewById(R.id.tvAction);
        action.setText(removing ? R.string.notification_remove : R.string.notification_manage_receivers);
        action.setOnClickListener(this);
        findViewById(R.id.imgBack).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.recReceivers);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReceiverItemAdapter(removing);
        list.setAdapter(adapter);
        selected = ReceiverItemAdapter.parse(getIntent().getStringExtra("selected"));
        adapter.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvAction) {
            onAction();
        } else {
            finish();
        }
    }

    protected void onAction() {
        new MenuDialog().setSelectedReceivers(selected).show(getSupportFragmentManager());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 1)) {
            selected = ReceiverItemAdapter.parse(data.getStringExtra("selected"));
            adapter.setSelected(selected);
        }
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("selected", selected.toString()));
        super.finish();
    }
}
