package com.telrolia.module_login.api;

import a.a.e_2;

import b.ab;

import com.telrolia.ecloudbase.api.bean.BaseHttpBean;
import com.telrolia.module_login.api.bean.Login;
import com.telrolia.module_login.api.bean.Org;
import com.telrolia.module_login.api.bean.OrgConfig;
import com.telrolia.module_login.api.bean.Token;

import d.b_2;
import d.c.f;
import d.c.k;
import d.c.o;
import d.c.t;
import d.c.x;

/**
 * getOrgs takes (appId, phone) but requestSmsCode takes (phone, appId). Callers must follow each
 * signature's order.
 */
public interface LoginApi {

    /**
     * 获取组织机构列表
     *
     * @param appId 应用ID
     * @param phone 手机号
     */
    @f(a = "/ecloud/api/v2/login/domain")
    e_2<Org> getOrgs(@t(a = "appId") String appId, @t(a = "phone") String phone);

    /**
     * 请求短信验证码
     *
     * @param phone 手机号
     * @param appId APPID
     */
    @f(a = "/ecloud/api/v2/login/code")
    e_2<BaseHttpBean> requestSmsCode(@t(a = "phone") String phone, @t(a = "appId") String appId);

    /**
     * 登录接口
     *
     * @param body 登录相关数据
     */
    @k(a = {
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o(a = "/ecloud/api/v2/login/code")
    e_2<Login> loginByCode(@d.c.a_2 ab body);

    /**
     * 登录接口
     *
     * @param body 登录相关数据
     */
    @k(a = {
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o(a = "/ecloud/api/v2/login/password")
    e_2<Login> loginByPassword(@d.c.a_2 ab body);


    /**
     * 获取App相关配置
     *
     * @param appId         APPID
     * @param sysId         系统ID
     * @param configVersion 配置版本号
     */
    @f(a = "/ecloud/api/v2/login/app_config")
    e_2<OrgConfig> getAppConfig(@t(a = "appId") String appId, @t(a = "sysId") String sysId,
                                @t(a = "version") String configVersion);

    /**
     * The only call with no path in its annotation. The target url is passed in as an argument.
     */
    @k(a = {
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @o
    e_2<Token> fetchToken(@x String url, @d.c.a_2 ab body);

    /**
     * Same path and query parameters as getOrgs. Only the return type differs.
     */
    @f(a = "/ecloud/api/v2/login/domain")
    b_2<Org> getOrgsCall(@t(a = "appId") String appId, @t(a = "phone") String phone);
}
