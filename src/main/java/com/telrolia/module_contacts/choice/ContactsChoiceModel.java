/*
 * Supplies the contacts picker with data. fetchDepartments returns a Flowable request for the
 * contacts under a department id. The two account getters read the logged-in account's department
 * and user ids from the JSON returned by the account provider, which is looked up through ARouter.
 */
package com.telrolia.module_contacts.choice;

import io.reactivex.Flowable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.iprovider.IAccountProvider;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_contacts.api.ContactsApi;
import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.account.AccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsChoiceModel extends Model {

    public Flowable<Contacts> fetchDepartments(String depId) {
        String url = AccountUtil.getApiUrl() + "/ecloud/api/v1/appcontacts/department";
        // Besides the department id, the request sends the user id and system id from AccountUtil,
        // which also provides the base address.
        return ApiClient.getInstance().getService(ContactsApi.class).getContacts(url, depId, AccountUtil.getUserId(), AccountUtil.getSysId());
    }

    public String getAccountDepId() {
        // Stays empty when the account JSON fails to parse or has no depId, because optString
        // falls back to an empty string.
        String depId = "";
        IAccountProvider accountService = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            JSONObject jsonObject = new JSONObject(accountService.getAccountInfo());
            depId = jsonObject.optString("depId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return depId;
    }

    //当前用户的UserId
    public String getAccountUserId() {
        // Same lookup as getAccountDepId, but any exception, not only a JSON error, leaves the
        // empty default.
        String userId = "";
        IAccountProvider accountService = (IAccountProvider) ARouter.getInstance().build("/login/accountservice").navigation();
        try {
            JSONObject jsonObject = new JSONObject(accountService.getAccountInfo());
            userId = jsonObject.optString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userId;
    }
}
