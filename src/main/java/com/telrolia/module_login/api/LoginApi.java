/*
 * Retrofit interface for the login module's HTTP calls: organisation lookup by app ID and phone,
 * SMS code request, login by SMS code or by password, and app config fetch. Its calls return
 * RxJava Flowables, except getOrgsCall. The SMS request and code login share the path
 * "/ecloud/api/v2/login/code" and differ only by GET and POST. Each fixed path starts with "/", so
 * Retrofit resolves it against the host of the configured base URL. The two login POSTs take a
 * prebuilt RequestBody and only set JSON headers; they do no serialising of their own.
 */
package com.telrolia.module_login.api;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.Org;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface LoginApi {

    /**
     * 获取组织机构列表
     *
     * @param appId 应用ID
     * @param phone 手机号
     */
    @GET("/ecloud/api/v2/login/domain")
    Flowable<Org> getOrgs(@Query("appId") String appId, @Query("phone") String phone);

    /**
     * 请求短信验证码
     *
     * @param phone 手机号
     * @param appId APPID
     */
    @GET("/ecloud/api/v2/login/code")
    Flowable<BaseHttpBean> requestSmsCode(@Query("phone") String phone, @Query("appId") String appId);

    /**
     * 登录接口
     *
     * @param body 登录相关数据
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/ecloud/api/v2/login/code")
    Flowable<Login> loginByCode(@Body RequestBody body);

    /**
     * 登录接口
     *
     * @param body 登录相关数据
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST("/ecloud/api/v2/login/password")
    Flowable<Login> loginByPassword(@Body RequestBody body);


    /**
     * 获取App相关配置
     *
     * @param appId         APPID
     * @param sysId         系统ID
     * @param configVersion 配置版本号
     */
    @GET("/ecloud/api/v2/login/app_config")
    Flowable<OrgConfig> getAppConfig(@Query("appId") String appId, @Query("sysId") String sysId,
                                @Query("version") String configVersion);

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST
    Flowable<Token> fetchToken(@Url String url, @Body RequestBody body);

    /**
     * Same endpoint and query as getOrgs, but it returns a Retrofit Call, which can be run with
     * execute() or enqueue() outside an Rx chain.
     */
    @GET("/ecloud/api/v2/login/domain")
    Call<Org> getOrgsCall(@Query("appId") String appId, @Query("phone") String phone);
}
