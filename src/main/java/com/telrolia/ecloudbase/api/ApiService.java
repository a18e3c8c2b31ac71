package com.telrolia.ecloudbase.api;

import a.a.e_2;

import b.ab;
import b.ad;

import com.telrolia.ecloudbase.api.bean.UpdateInfo;

import d.c.f;
import d.c.o;
import d.c.w;
import d.c.x;

public interface ApiService {
    @f
    e_2<UpdateInfo> getUpdateInfo(@x String url);

    @o
    d.b_2<ad> uploadData(@x String url, @d.c.a_2 ab body);

    @f
    @w
    e_2<ad> downloadFile(@x String url);
}
