/*
 * Bare host activity that runs ActivityHelper setup, sets a layout holding a container, and adds a
 * new NotificationFragment into that container on creation.
 */
package com.telrolia.module_notification.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.telrolia.module_notification.NotificationFragment;
import com.telrolia.module_notification.R;
import com.telrolia.util.ActivityHelper;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.notification_activity_notification);
        getSupportFragmentManager().beginTransaction().add(R.id.flContainer, new NotificationFragment()).commit();

    }
}
