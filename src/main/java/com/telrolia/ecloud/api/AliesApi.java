/*
 * Retrofit interface for binding the push alias: a JSON body is posted, and the reply is parsed
 * into AliesBind and delivered as a Flowable.
 */
package com.telrolia.ecloud.api;

import com.telrolia.ecloud.api.bean.AliesBind;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AliesApi {

    /**
     * 绑定推送别名与设备号
     *
     * @param body phone、userId、appId、alias、deviceId
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/ecloud/api/v2/push/alias")
    Flowable<AliesBind> bindAlias(@Body RequestBody body);
}
