package com.telrolia.module_contacts.search;

import io.reactivex.Flowable;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_contacts.account.AccountUtil;
import com.telrolia.module_contacts.api.ContactsApi;
import com.telrolia.module_contacts.api.bean.Contacts;

public class SearchModel extends Model {

    /**
     * The URL is built from the account's API base. The type and keyword are passed through
     * unchanged.
     */
    public Flowable<Contacts> searchContacts(String type, String keyword){
        String url = (AccountUtil.getApiUrl() + "/ecloud/api/v1/appcontacts/department");
        return ApiClient.getInstance().getService(ContactsApi.class).searchContacts(url, AccountUtil.getEmpty(), AccountUtil.getUserId(), type,keyword, AccountUtil.getSysId());
    }
}
