package com.telrolia.module_database.dao;

import android.arch.persistence.room.i;
import android.arch.persistence.room.j;
import android.database.Cursor;

import com.telrolia.module_database.db.entity.WorkNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps WorkNotice to the worknotice table created by WorkNoticeMigration. The column names and
 * order used below must stay in step with that table.
 */
public class WorkNoticeDaoImpl implements WorkNoticeDao {
    private final android.arch.persistence.room.f __db;
    private final android.arch.persistence.room.c_2<WorkNotice> __insertionAdapterOfWorkNotice;
    private final android.arch.persistence.room.b_2<WorkNotice> __deletionAdapterOfWorkNotice;
    private final j __updateAdapterOfWorkNotice;

    public WorkNoticeDaoImpl(android.arch.persistence.room.f database) {
        super();
        this.__db = database;
        this.__insertionAdapterOfWorkNotice = new android.arch.persistence.room.c_2<WorkNotice>(database) {
            @Override
            public String a() {
                // nullif(?, 0) turns an id of 0 into NULL, so the row gets the next AUTOINCREMENT
                // id; any other id is stored as given. For example, 0 becomes a new id while 42 is
                // kept as 42. INSERT OR ABORT fails on an id that already exists.
                return "INSERT OR ABORT INTO `worknotice`(`id`,`sysId`,`userId`,`workNoticeId`,`workNoticeTypeId`,`workNoticeTypeName`,`workNoticeTypeIcon`,`avatorUrl`,`senderName`,`noticeUrl`,`title`,`content`,`extraContent`,`createdTime`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(android.arch.persistence.a.f stmt, WorkNotice value) {
                // Indexes 1 to 15 follow the column list of the INSERT above. Moving a column on
                // either side shifts every later value into the wrong column.
                stmt.a(1, value.id);
                if (value.sysId == null) {
                    stmt.a(2);
                } else {
                    stmt.a(2, value.sysId);
                }
                if (value.userId == null) {
                    stmt.a(3);
                } else {
                    stmt.a(3, value.userId);
                }
                if (value.workNoticeId == null) {
                    stmt.a(4);
                } else {
                    stmt.a(4, value.workNoticeId);
                }
                if (value.workNoticeTypeId == null) {
                    stmt.a(5);
                } else {
                    stmt.a(5, value.workNoticeTypeId);
                }
                if (value.workNoticeTypeName == null) {
                    stmt.a(6);
                } else {
                    stmt.a(6, value.workNoticeTypeName);
                }
                if (value.workNoticeTypeIcon == null) {
                    stmt.a(7);
                } else {
                    stmt.a(7, value.workNoticeTypeIcon);
                }
                if (value.avatorUrl == null) {
                    stmt.a(8);
                } else {
                    stmt.a(8, value.avatorUrl);
                }
                if (value.senderName == null) {
                    stmt.a(9);
                } else {
                    stmt.a(9, value.senderName);
                }
                if (value.noticeUrl == null) {
                    stmt.a(10);
                } else {
                    stmt.a(10, value.noticeUrl);
                }
                if (value.title == null) {
                    stmt.a(11);
                } else {
                    stmt.a(11, value.title);
                }
                if (value.content == null) {
                    stmt.a(12);
                } else {
                    stmt.a(12, value.content);
                }
                if (value.extraContent == null) {
                    stmt.a(13);
                } else {
                    stmt.a(13, value.extraContent);
                }
                stmt.a(14, value.createdTime);
                final int _tmp;
                // isRead is stored as 1 or 0, so its NOT NULL column is always filled. The readers
                // map any non-zero value back to true.
                _tmp = value.isRead ? 1 : 0;
                stmt.a(15, _tmp);
            }
        };
        this.__deletionAdapterOfWorkNotice = new android.arch.persistence.room.b_2<WorkNotice>(database) {
            @Override
            public String a() {
                // Only the id is matched, so the passed WorkNotice must carry the id of a stored
                // row and its other fields are ignored. An id with no row deletes nothing.
                return "DELETE FROM `worknotice` WHERE `id` = ?";
            }

            @Override
            public void a(android.arch.persistence.a.f stmt, WorkNotice value) {
                stmt.a(1, value.id);
            }
        };
        this.__updateAdapterOfWorkNotice = new j(database) {
            @Override
            public String a() {
                // Marks every notice of one sysId and userId pair as read in a single statement.
                // markRead binds sysId to index 1 and userId to index 2.
                final String _query = "update worknotice set isRead = 1 where sysId =? and userId = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<WorkNotice> noticeList) {
        // g() sits in finally so it runs even when an insert throws partway through the list; h()
        // is reached only after every insert returned.
        __db.f();
        try {
            __insertionAdapterOfWorkNotice.a(noticeList);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void insert(WorkNotice noticeList) {
        __db.f();
        try {
            __insertionAdapterOfWorkNotice.a(noticeList);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void delete(WorkNotice workNotice) {
        __db.f();
        try {
            __deletionAdapterOfWorkNotice.a(workNotice);
            __db.h();
        } finally {
            __db.g();
        }
    }

    @Override
    public void markRead(String sysId, String userId) {
        // The statement is obtained before f() and handed back in finally after g(), so it is
        // returned even when binding or execution throws.
        final android.arch.persistence.a.f _stmt = __updateAdapterOfWorkNotice.c();
        __db.f();
        try {
            int _argIndex = 1;
            // With a null sysId or userId the = comparison cannot be true under SQL null rules, so
            // no row is updated.
            if (sysId == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, sysId);
            }
            _argIndex = 2;
            if (userId == null) {
                _stmt.a(_argIndex);
            } else {
                _stmt.a(_argIndex, userId);
            }
            _stmt.a();
            __db.h();
        } finally {
            __db.g();
            __updateAdapterOfWorkNotice.a(_stmt);
        }
    }

    @Override
    public List<WorkNotice> findAll(String sysId, String userId) {
        // Newest first; WorkNoticeHelper.findFirst depends on this order to return the latest
        // notice. A null sysId or userId matches no row, as in markRead.
        final String _sql = "select * from worknotice where sysId = ? and userId = ? order by createdTime desc";
        final i _statement = i.a(_sql, 2);
        int _argIndex = 1;
        if (sysId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, sysId);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, userId);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            // Column indexes are resolved once by name before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the result lacks any of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfWorkNoticeId = _cursor.getColumnIndexOrThrow("workNoticeId");
            final int _cursorIndexOfWorkNoticeTypeId = _cursor.getColumnIndexOrThrow("workNoticeTypeId");
            final int _cursorIndexOfWorkNoticeTypeName = _cursor.getColumnIndexOrThrow("workNoticeTypeName");
            final int _cursorIndexOfWorkNoticeTypeIcon = _cursor.getColumnIndexOrThrow("workNoticeTypeIcon");
            final int _cursorIndexOfAvatorUrl = _cursor.getColumnIndexOrThrow("avatorUrl");
            final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
            final int _cursorIndexOfNoticeUrl = _cursor.getColumnIndexOrThrow("noticeUrl");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfExtraContent = _cursor.getColumnIndexOrThrow("extraContent");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            // Always returns a list, empty rather than null when nothing matches.
            final List<WorkNotice> _result = new ArrayList<WorkNotice>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final WorkNotice _item;
                _item = new WorkNotice();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.sysId = _cursor.getString(_cursorIndexOfSysId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.workNoticeId = _cursor.getString(_cursorIndexOfWorkNoticeId);
                _item.workNoticeTypeId = _cursor.getString(_cursorIndexOfWorkNoticeTypeId);
                _item.workNoticeTypeName = _cursor.getString(_cursorIndexOfWorkNoticeTypeName);
                _item.workNoticeTypeIcon = _cursor.getString(_cursorIndexOfWorkNoticeTypeIcon);
                _item.avatorUrl = _cursor.getString(_cursorIndexOfAvatorUrl);
                _item.senderName = _cursor.getString(_cursorIndexOfSenderName);
                _item.noticeUrl = _cursor.getString(_cursorIndexOfNoticeUrl);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.extraContent = _cursor.getString(_cursorIndexOfExtraContent);
                _item.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _item.isRead = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is released even when a column lookup or read
            // throws.
            _cursor.close();
            _statement.b();
        }
    }

    @Override
    public WorkNotice findOne(String sysId, String userId, String noticeId) {
        // workNoticeId is not unique in the table. If several rows match, only the one the cursor
        // returns first is mapped, and with no ORDER BY that row is not fixed.
        final String _sql = "select * from worknotice where sysId = ? and userId = ? and workNoticeId = ?";
        final i _statement = i.a(_sql, 3);
        int _argIndex = 1;
        if (sysId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, sysId);
        }
        _argIndex = 2;
        if (userId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, userId);
        }
        _argIndex = 3;
        if (noticeId == null) {
            _statement.a(_argIndex);
        } else {
            _statement.a(_argIndex, noticeId);
        }
        final Cursor _cursor = __db.a(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfWorkNoticeId = _cursor.getColumnIndexOrThrow("workNoticeId");
            final int _cursorIndexOfWorkNoticeTypeId = _cursor.getColumnIndexOrThrow("workNoticeTypeId");
            final int _cursorIndexOfWorkNoticeTypeName = _cursor.getColumnIndexOrThrow("workNoticeTypeName");
            final int _cursorIndexOfWorkNoticeTypeIcon = _cursor.getColumnIndexOrThrow("workNoticeTypeIcon");
            final int _cursorIndexOfAvatorUrl = _cursor.getColumnIndexOrThrow("avatorUrl");
            final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
            final int _cursorIndexOfNoticeUrl = _cursor.getColumnIndexOrThrow("noticeUrl");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfExtraContent = _cursor.getColumnIndexOrThrow("extraContent");
            final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
            final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
            final WorkNotice _result;
            // Null when no row matches; WorkNoticeHelper.save relies on this to choose insert over
            // replace.
            if(_cursor.moveToFirst()) {
                _result = new WorkNotice();
                _result.id = _cursor.getLong(_cursorIndexOfId);
                _result.sysId = _cursor.getString(_cursorIndexOfSysId);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.workNoticeId = _cursor.getString(_cursorIndexOfWorkNoticeId);
                _result.workNoticeTypeId = _cursor.getString(_cursorIndexOfWorkNoticeTypeId);
                _result.workNoticeTypeName = _cursor.getString(_cursorIndexOfWorkNoticeTypeName);
                _result.workNoticeTypeIcon = _cursor.getString(_cursorIndexOfWorkNoticeTypeIcon);
                _result.avatorUrl = _cursor.getString(_cursorIndexOfAvatorUrl);
                _result.senderName = _cursor.getString(_cursorIndexOfSenderName);
                _result.noticeUrl = _cursor.getString(_cursorIndexOfNoticeUrl);
                _result.title = _cursor.getString(_cursorIndexOfTitle);
                _result.content = _cursor.getString(_cursorIndexOfContent);
                _result.extraContent = _cursor.getString(_cursorIndexOfExtraContent);
                _result.createdTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsRead);
                _result.isRead = _tmp != 0;
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
