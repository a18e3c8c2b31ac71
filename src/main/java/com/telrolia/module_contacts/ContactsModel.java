/*
 * Asks DepModel.fetchDepartments for the department whose id AccountUtil.getEmpty returns, which
 * gives the organisation's top level as one Contacts response.
 */
package com.telrolia.module_contacts;

import io.reactivex.Flowable;

import com.telrolia.module_contacts.account.AccountUtil;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.dep.DepModel;

/**
 * 人事通讯录数据: 部门编号为空时取单位顶层的人员和部门
 */
public class ContactsModel extends DepModel {

    public Flowable<Contacts> fetchTopLevel() {
        return fetchDepartments(AccountUtil.getEmpty());
    }
}
