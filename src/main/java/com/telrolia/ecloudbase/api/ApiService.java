/*
 * Declares the Retrofit endpoints, each taking its target through @Url: update info as a Flowable,
 * an upload through a plain Call, and a download marked @Streaming so the body is read as a
 * stream.
 */
package com.telrolia.ecloudbase.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @GET
    Flowable<UpdateInfo> getUpdateInfo(@Url String url);

    @POST
    Call<ResponseBody> uploadData(@Url String url, @Body RequestBody body);

    @GET
    @Streaming
    Flowable<ResponseBody> downloadFile(@Url String url);
}
