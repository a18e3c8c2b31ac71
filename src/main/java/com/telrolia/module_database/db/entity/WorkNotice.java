/*
 * Plain data holder for one stored work notice. NoticeConverter fills every field except id from a
 * WorkNoticeBean entry.
 */
package com.telrolia.module_database.db.entity;

/**
 * A row of the worknotice table, with the columns WorkNoticeDaoImpl reads and writes. sysId and
 * userId are the signed-in account, workNoticeId the server's id; an id of 0 gets a new row id.
 */
public class WorkNotice {

    public long id;

    public String sysId;

    public String userId;

    public String workNoticeId;

    public String workNoticeTypeId;

    public String workNoticeTypeName;

    public String workNoticeTypeIcon;

    public String avatorUrl;

    public String senderName;

    public String noticeUrl;

    public String title;

    public String content;

    public String extraContent;

    /**
     * Milliseconds since the epoch, or 0 when DateUtils.parseDate gave null for the server's time
     * string.
     */
    public long createdTime;

    public boolean isRead;
}
