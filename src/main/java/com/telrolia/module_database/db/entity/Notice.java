/*
 * Plain holder whose public fields are the notice table's columns. It has no logic, so values stay
 * at the Java defaults until a caller fills them: 0 counts and times, false flags and null text.
 */
package com.telrolia.module_database.db.entity;

/**
 * A row of the notice table, with the columns NoticeDaoImpl reads and writes. sysId and userId
 * are the signed-in account that every finder filters on; an id of 0 gets a new row id on insert.
 */
public class Notice {

    public long id;

    /**
     * A separate value from id, the local row id.
     */
    public String noticeId;

    public String userId;

    public String sysId;

    public String depId;

    public String senderId;

    public String senderName;

    public String senderSex;

    public String senderDepPath;

    public String noticeType;

    public String title;

    public String content;

    public int receiptTotal;

    /**
     * A separate int from receiptTotal; nothing here keeps the two counts in step.
     */
    public int hasConfirmCount;

    public boolean needReceipt;

    public boolean isConfirm;

    public boolean needSms;

    public long createdTime;

    public String tags;

    public String attas;

    public boolean isRead;
}
