package com.telrolia.module_contacts.api;

import a.a.e_2;

import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.api.bean.Person;

import d.c.f;
import d.c.t;
import d.c.x;

/**
 * 获取通讯录数据
 */

public interface ContactsApi {

    /**
     * 获取一个部门下的人员和所有子部门
     */
    @f
    e_2<Contacts> getContacts(@x String url, @t(a = "depId") String depId,
                              @t(a = "userId") String userId, @t(a = "sysId") String sysId);

    /**
     * 通讯录根据关键字查询
     */
    @f
    e_2<Contacts> searchContacts(@x String url, @t(a = "depId") String depId,
                                 @t(a = "userId") String userId, @t(a = "type") String type,
                                 @t(a = "search") String search, @t(a = "sysId") String sysId);

    /**
     * 查询某人的信息
     */
    @f
    e_2<Person> getPerson(@x String url, @t(a = "tarUserId") String tarUserId, @t(a = "userId") String userId,
                          @t(a = "sysId") String sysId);
}
