/*
 * Data access for child menus, read from the local WorkBenchMenuRepo by parent ID together with
 * app, system and user IDs.
 */
package com.telrolia.module_workbench.subgroup;

import com.telrolia.module_database.workbench.dao.WorkBenchMenuRepo;
import com.telrolia.module_database.workbench.model.WorkBenchMenu;
import com.telrolia.module_workbench.base.BaseWorkBenchModel;

import java.util.List;

public class SubGroupModel extends BaseWorkBenchModel {

  public List<WorkBenchMenu> queryMenus(String sysId, String appId,
      String userId, String parentId) {
    // The repository takes appId before sysId, the reverse of this method's parameter order.
    return WorkBenchMenuRepo.getMenusByParent(appId, sysId, userId, parentId);
  }
}
