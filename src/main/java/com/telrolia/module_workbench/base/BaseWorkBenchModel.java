/*
 * Base model for workbench screens. Its one call creates a service with a progress callback and
 * requests the file at the given URL. Nothing is read or saved here; the caller subscribes and
 * consumes the body.
 */
package com.telrolia.module_workbench.base;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import com.telrolia.ecloudbase.api.ApiClient;
import com.telrolia.ecloudbase.api.ApiService;
import com.telrolia.ecloudbase.mvp.model.Model;
import com.telrolia.net.callback.DownloadCallback;

public class BaseWorkBenchModel extends Model {

  public BaseWorkBenchModel() {
  }

  // 下载APK
  public Flowable<ResponseBody> downloadApk(DownloadCallback downloadCallback, String apkUrl) {
    ApiService apiService = ApiClient.getInstance()
        .createService(downloadCallback, ApiService.class);
    return apiService.downloadFile(apkUrl);
  }
}
