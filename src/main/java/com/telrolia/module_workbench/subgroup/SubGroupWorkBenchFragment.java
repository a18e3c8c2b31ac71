/*
 * Fragment that lists a group's child menus in a three-column grid. It creates and attaches its
 * presenter in onCreate, then starts the load from onCreateView using the parent menu in its
 * arguments. Taps are forwarded to the presenter's openMenuOrSubGroup, and results come back
 * through showMenus.
 */
package com.telrolia.module_workbench.subgroup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.MenuItemAdapter;
import com.telrolia.module_workbench.R;
import com.telrolia.module_workbench.base.BaseWorkBenchFragment;
import com.telrolia.widget.decoration.GridDividerDecoration;

import java.util.List;

public class SubGroupWorkBenchFragment extends BaseWorkBenchFragment<SubGroupPresenter> implements
    MenuItemAdapter.OnMenuClickListener, SubGroupView {

  private MenuItemAdapter menuAdapter;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter must exist before onCreateView, which calls loadSubMenus on it straight away.
    presenter = new SubGroupPresenter();
    presenter.attachView(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // No parent is given, so the XML root's layout attributes are not resolved here. The fragment
    // manager attaches the view later.
    View root = inflater.inflate(R.layout.workbench_fragment_subgroup, null, false);
    initRecyclerView(root);
    loadSubMenus();
    return root;
  }

  private void initRecyclerView(View root) {
    RecyclerView recMenuList = root.findViewById(R.id.recMenuItemList);
    recMenuList.setHasFixedSize(true);
    recMenuList.setLayoutManager(new GridLayoutManager(root.getContext(), 3));
    recMenuList
        .addItemDecoration(
            new GridDividerDecoration(root.getContext(), R.drawable.base_divider_grid_line));
    // The adapter starts with no list; showMenus supplies the items once the background load
    // finishes.
    menuAdapter = new MenuItemAdapter(null);
    menuAdapter.setMenuClickListener(this);
    recMenuList.setAdapter(menuAdapter);
  }

  /**
   * 加载子模块
   */
  private void loadSubMenus() {
    // SubGroupActivity is expected to have set this argument under "parent_workbenchmenu".
    WorkBenchMenu parentMenu = getArguments()
        .getParcelable("parent_workbenchmenu");
    presenter.loadSubMenus(parentMenu);
  }

  @Override
  public void onMenuClick(WorkBenchMenu workBenchMenu) {
    presenter.openMenuOrSubGroup(workBenchMenu);
  }

  @Override
  public void showMenus(List<WorkBenchMenu> menus) {
    menuAdapter.setMenus(menus);
  }
}
