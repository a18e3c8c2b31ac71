package com.telrolia.module_workbench.base;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.net.callback.DownloadCallback;

public class WorkBenchModel extends Model {

  public WorkBenchModel() {
  }

  // 下载APK
  public Observable<ResponseBody> downloadApk(DownloadCallback downloadCallback, String apkUrl) {
    ApiService apiService = ApiClient.getInstance()
        .createService(downloadCallback, ApiService.class);
    return apiService.downloadFile(apkUrl);
  }
}
