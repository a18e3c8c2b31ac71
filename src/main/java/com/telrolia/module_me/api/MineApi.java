/*
 * Retrofit definition of the request that fetches the workbench for one user of one system as a
 * Flowable.
 */
package com.telrolia.module_me.api;

import io.reactivex.Flowable;

import com.telrolia.module_me.api.bean.MineWorkbench;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface MineApi {

    @GET
    Flowable<MineWorkbench> getWorkbench(@Url String url, @Query("sysId") String sysId, @Query("userId") String userId);

}
