/*
 * Department screen: it reads "depId" and "title" from the launching intent's extras, shows the
 * title in the custom toolbar and passes the id to a SubDepFragment, which does the loading and
 * listing. SubDepFragment launches this activity again for a child department, so screens stack
 * one per level of the hierarchy.
 */
package com.telrolia.module_contacts.dep;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_contacts.R;

/**
 * Description:部门通讯录
 */
@Route(path = "/contacts/dep")
public class DepActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_activity_dep);
        initViews();
    }

    private void initViews() {
        initToolbar();
        initFragment();
    }

    /**
     * The id travels as the fragment argument "depId", the key SubDepFragment reads back before
     * loading.
     */
    private void initFragment() {
        SubDepFragment subDepFragment = new SubDepFragment();
        Bundle bundle = new Bundle();
        bundle.putString("depId", getDepId());
        subDepFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.flContainer, subDepFragment)
                .commitAllowingStateLoss();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.topBar);
        toolbar.findViewById(R.id.imgBack).setOnClickListener(this);
        TextView tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvTitle.setText(getDepTitle());
        setSupportActionBar(toolbar);
    }

    /**
     * Returns "" only when the intent has no extras at all; extras that lack "depId" yield null.
     */
    private String getDepId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("depId");
        }
        return "";
    }

    private String getDepTitle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            return bundle.getString("title");
        }
        return "";
    }

    /**
     * On Lollipop and later, finishAfterTransition lets any shared-element transition run in
     * reverse before closing; older versions fall back to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }
}
