/*
 * Supplies data for the "me" screen. The workbench list is cached in shared preferences as Gson
 * JSON under a key per user name. The presenter chains loadCache, fetchWorkbench and saveCache so
 * that cached items appear first and fresh ones are then fetched and stored. Update info and APK
 * downloads are plain service calls through the shared API client.
 */
package com.telrolia.module_me;

import io.reactivex.Flowable;

import android.text.TextUtils;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.api.bean.UpdateInfo;
import com.telrolia.ecloudbase.common.LogTags;
import com.telrolia.ecloudbase.common.AppContext;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.module_me.api.MineApi;
import com.telrolia.module_me.api.bean.MineWorkbench;
import com.telrolia.module_me.account.AccountHelper;
import com.telrolia.net.callback.DownloadCallback;
import com.telrolia.util.SpUtils;

public class MeModel extends Model {

    public Flowable<MineWorkbench> loadCache() {
        // Putting the user name in the key keeps the cached lists of different accounts apart.
        String mineWorkbenchStr = SpUtils.get(
                AppContext.getContext(),
                "me_mine_workbench_" + AccountHelper.getUserName(),
                ""
        ).toString();
        // With no cache an empty MineWorkbench is emitted, so the chain still emits once and goes
        // on to the network fetch.
        if (TextUtils.isEmpty(mineWorkbenchStr)) {
            return Flowable.just(new MineWorkbench());
        } else {
            return Flowable.just(new Gson().fromJson(mineWorkbenchStr, new TypeToken<MineWorkbench>() {
            }.getType()));
        }
    }


    public void saveCache(MineWorkbench mineWorkbench) {
        SpUtils.put(
                AppContext.getContext(),
                "me_mine_workbench_" + AccountHelper.getUserName(),
                new Gson().toJson(mineWorkbench)
        );
    }


    public Flowable<MineWorkbench> fetchWorkbench() {
        // The URL is the account's API base plus a fixed path; the system id and user id are sent
        // along with it.
        String workbenchUrl = AccountHelper.getApiUrl() + "/ecloud/api/v1/workbench/mine";
        return ApiClient.getInstance()
                .getService(MineApi.class)
                .getWorkbench(workbenchUrl, AccountHelper.getSysId(), AccountHelper.getUserId());
    }


    public Flowable<UpdateInfo> fetchUpdateInfo() {
        return ApiClient
                .getInstance()
                .getService(ApiService.class)
                .getUpdateInfo(LogTags.updateUrl);
    }


    public Flowable<ResponseBody> downloadFile(DownloadCallback callback, String url) {
        // Unlike the other calls, this service is created with the download callback passed in.
        return ApiClient.getInstance().createService(callback,ApiService.class).downloadFile(url);
    }
}
