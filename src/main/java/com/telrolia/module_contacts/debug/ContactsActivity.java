/*
 * Debug entry screen for the contacts module: after ActivityHelper setup and inflating a layout
 * that holds fmContainer, it looks up the fragment registered at "/contacts/entry" through ARouter
 * and adds it to that container.
 */
package com.telrolia.module_contacts.debug;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.module_contacts.R;
import com.telrolia.util.ActivityHelper;

/**
 * Description:通讯录调试页Activity
 */
public class ContactsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.setup(this);
        setContentView(R.layout.contacts_activity_contacts);
        // greenChannel bypasses ARouter interceptors, and the cast requires the route to resolve
        // to a support Fragment.
        Fragment fragment = (Fragment) ARouter.getInstance().build("/contacts/entry").greenChannel().navigation();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fmContainer, fragment)
                .commitAllowingStateLoss();
    }

}
