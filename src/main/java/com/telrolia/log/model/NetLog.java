/*
 * Plain holder with public fields, bound by NetLogDaoImpl in declaration order. Text fields left
 * null are stored as SQL NULL; the two times default to 0.
 */
package com.telrolia.log.model;

/**
 * A row of the netlog table in logs.db: one HTTP call, as LogInterceptor records it. Times are
 * milliseconds since the epoch; an id of 0 gets a new row id on insert.
 */
public class NetLog {

    public long id;

    public String appId;

    public String orgId;

    public String userAgent;

    public String userName;

    public String method;

    public String resource;

    public String request;

    public String response;

    public String netType;

    public String respCode;

    public long createdTime;

    public long endTime;
}
