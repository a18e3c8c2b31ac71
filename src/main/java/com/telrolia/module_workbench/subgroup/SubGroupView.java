/*
 * View contract for the child-group screen. It adds to the shared workbench view one callback that
 * receives the loaded child menus.
 */
package com.telrolia.module_workbench.subgroup;

import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.base.BaseWorkBenchView;

import java.util.List;

public interface SubGroupView extends BaseWorkBenchView {

  void showMenus(List<WorkBenchMenu> workBenchMenus);
}
