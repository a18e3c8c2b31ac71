/*
 * Holds the workbench menu response as one flat list of entries, each carrying its group's id,
 * name and order alongside its own fields. Groups and the menu tree are rebuilt from groupId and
 * parentId. No field has a setter, so this class only exposes what was filled in from outside.
 */
package com.telrolia.module_workbench.api.bean;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;

import java.util.List;

/**
 * 工作台菜单，data 为所有分组的菜单平铺列表，分组和层级由本地数据库重建
 */
public class WorkBenchMenuBean extends BaseHttpBean {

  /**
   * Stays null unless filled in; nothing here defaults it to an empty list.
   */
  private List<DataBean> data;

  public List<DataBean> getData() {
    return data;
  }

  public static class DataBean {

    private String id;
    /**
     * 分组顶层菜单的 parentId 即 groupId，子菜单为父菜单的 id
     */
    private String parentId;
    private String groupId;
    private String groupName;
    private int groupSort;
    private int sort;
    private String name;
    private String iconUrl;
    /**
     * 0 为路由，其他为三方应用
     */
    private int type;
    private String route;
    private String url;
    private int status;
    private String andPkg;
    private String andApkUrl;
    private String andScheme;

    public String getId() {
      return id;
    }

    public String getParentId() {
      return parentId;
    }

    public String getGroupId() {
      return groupId;
    }

    public String getGroupName() {
      return groupName;
    }

    public int getGroupSort() {
      return groupSort;
    }

    public int getSort() {
      return sort;
    }

    public String getName() {
      return name;
    }

    public String getIconUrl() {
      return iconUrl;
    }

    public int getType() {
      return type;
    }

    public String getRoute() {
      return route;
    }

    public String getUrl() {
      return url;
    }

    public int getStatus() {
      return status;
    }

    public String getAndPkg() {
      return andPkg;
    }

    public String getAndApkUrl() {
      return andApkUrl;
    }

    public String getAndScheme() {
      return andScheme;
    }
  }
}
