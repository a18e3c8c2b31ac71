/*
 * Retrofit declarations that fetch workbench menus as a Flowable. @Url supplies the full request
 * address on each call. The app, system and user IDs, plus the mobile number in the second
 * variant, are sent as query parameters.
 */
package com.telrolia.module_workbench.api;

import io.reactivex.Flowable;

import com.telrolia.module_workbench.api.bean.WorkBenchMenuBean;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface WorkBenchApi {

  // 获取工作台菜单
  @GET
  Flowable<WorkBenchMenuBean> getMenus(@Url() String url, @Query("appId") String appId,
      @Query("sysId") String sysId, @Query("userId") String userId);

  // 通过mobile获取工作台菜单
  @GET
  Flowable<WorkBenchMenuBean> getMenusByMobile(@Url() String url, @Query("appId") String appId,
      @Query("sysId") String sysId, @Query("userId") String userId, @Query("mobile") String mobile);
}
