/*
 * Screen that shows the child menus of one workbench group. It takes its toolbar title from the
 * "title" extra and hosts a SubGroupWorkBenchFragment. The parent menu received in the
 * "parent_workbenchmenu" extra is handed to that fragment.
 */
package com.telrolia.module_workbench.subgroup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telrolia.ecloudbase.base.BaseActivity;
import com.telrolia.module_workbench.R;

public class SubGroupActivity extends BaseActivity implements View.OnClickListener {

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.workbench_activity_subgroup);
    initViews();
  }

  private void initViews() {
    initToolbar();
    addSubGroupFragment();
  }

  private void addSubGroupFragment() {
    Fragment subGroupFragment = new SubGroupWorkBenchFragment();
    Bundle bundle = new Bundle();
    // The fragment reads the parent menu from its arguments under this same key to load the
    // children.
    bundle.putParcelable("parent_workbenchmenu",
        getIntent().getParcelableExtra("parent_workbenchmenu"));
    subGroupFragment.setArguments(bundle);
    getSupportFragmentManager().beginTransaction()
        .add(R.id.flContainer, subGroupFragment)
        .commitAllowingStateLoss();
  }

  private void initToolbar() {
    TextView tvTitle = findViewById(R.id.tvTitle);
    tvTitle.setText(getIntent().getStringExtra("title"));
    findViewById(R.id.imgBack).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.imgBack) {
      finish();
    }
  }
}
