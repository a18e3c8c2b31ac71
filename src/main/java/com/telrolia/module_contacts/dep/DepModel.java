/*
 * Issues the department contacts request: the endpoint path is appended to the account's API base
 * URL, and the department id goes out with the current user and system ids through the shared
 * ApiClient's ContactsApi; DepPresenter subscribes to the returned Flowable.
 */
package com.telrolia.module_contacts.dep;

import io.reactivex.Flowable;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_contacts.account.AccountUtil;
import com.telrolia.module_contacts.api.ContactsApi;
import com.telrolia.module_contacts.api.bean.Contacts;

/**
 * Description:部门数据Model
 */

public class DepModel extends Model {

    public Flowable<Contacts> fetchDepartments(String depId) {
        String apiUrl = AccountUtil.getApiUrl() + "/ecloud/api/v1/appcontacts/department";
        return ApiClient.getInstance()
                .getService(ContactsApi.class)
                .getContacts(apiUrl, depId, AccountUtil.getUserId(), AccountUtil.getSysId());
    }

}
