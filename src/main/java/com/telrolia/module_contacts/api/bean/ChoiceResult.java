/*
 * Holds the users and departments picked on the choice screen. ChoiceActivity converts it to and
 * from JSON with Gson under the "selected" extra, so these field names are the JSON keys.
 */
package com.telrolia.module_contacts.api.bean;

import java.util.List;

/**
 * 通讯录选择页面选择结果封装类
 */

public class ChoiceResult {

    private List<Contacts.DataBean.UserBean> userList;
    private List<Contacts.DataBean.DepartmentBean> departmentList;

    public List<Contacts.DataBean.UserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<Contacts.DataBean.UserBean> userList) {
        this.userList = userList;
    }

    public List<Contacts.DataBean.DepartmentBean> getDepartmentList() {
        return departmentList;
    }

    public void setDepartmentList(List<Contacts.DataBean.DepartmentBean> departmentList) {
        this.departmentList = departmentList;
    }
}
