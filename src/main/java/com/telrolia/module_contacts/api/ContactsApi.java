package com.telrolia.module_contacts.api;

import io.reactivex.Flowable;

import com.telrolia.module_contacts.api.bean.Contacts;
import com.telrolia.module_contacts.api.bean.Person;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * 获取通讯录数据
 */

public interface ContactsApi {

    /**
     * 获取一个部门下的人员和所有子部门
     */
    @GET
    Flowable<Contacts> getContacts(@Url String url, @Query("depId") String depId,
                              @Query("userId") String userId, @Query("sysId") String sysId);

    /**
     * 通讯录根据关键字查询
     */
    @GET
    Flowable<Contacts> searchContacts(@Url String url, @Query("depId") String depId,
                                 @Query("userId") String userId, @Query("type") String type,
                                 @Query("search") String search, @Query("sysId") String sysId);

    /**
     * 查询某人的信息
     */
    @GET
    Flowable<Person> getPerson(@Url String url, @Query("tarUserId") String tarUserId, @Query("userId") String userId,
                          @Query("sysId") String sysId);
}
