/*
 * Holds phone, app ID, SMS code and password for login.
 */
package com.telrolia.module_login.api.bean;

public class LoginBody {
    public String phone;
    public String appId;
    public String code;
    public String pwd;
}
