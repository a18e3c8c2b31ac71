/*
 * Stores and reads rows of the SQLite table notice through Room, each row mapped to one Notice
 * object. Every write runs in its own transaction: insert and delete go through entity adapters,
 * and the three single-row updates go through shared compiled statements that are acquired before
 * the transaction and released after it. Every read binds its arguments into a pooled
 * RoomSQLiteQuery, copies each cursor row field by field into a fresh Notice, and then closes the
 * cursor and releases the query in finally. All reads and updates are scoped by sysId and a user
 * id, and markRead and markConfirmed move rows out of the pending lists.
 */
package com.telrolia.module_database.dao;

import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.telrolia.module_database.db.entity.Notice;
import com.telrolia.module_database.notice.dao.NoticeDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NoticeDao over one RoomDatabase. The SQL text is fixed in the constructor, so each
 * call only binds values, runs, and maps results; the object holds no other mutable state of its
 * own.
 */
@SuppressWarnings("unchecked")
public class NoticeDaoImpl implements NoticeDao {
  /**
   * The database every method uses for beginTransaction, endTransaction and query. It also owns
   * the adapters and shared statements created in the constructor.
   */
  private final android.arch.persistence.room.RoomDatabase __db;

  /**
   * Writes a whole Notice using the 21-placeholder INSERT built below. It is used by both insert
   * and insertAll, so a column change must be made in createQuery and bind together.
   */
  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfNotice;

  /**
   * Removes a row matched on id alone. The other fields of the Notice passed to delete are never
   * read.
   */
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfNotice;

  /**
   * Statement for removing every row of one sysId and userId pair. Like the others, it is compiled
   * once and reused through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySysAndUserStatement;

  /**
   * Shared statement behind updateConfirmCount. Its four placeholders take the new count first,
   * then the three keys.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHasConfirmCountStatement;

  /**
   * Shared statement behind markConfirmed. Its three placeholders are sysId, userId and noticeId,
   * in that order.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkConfirmedStatement;

  /**
   * Shared statement behind markRead, with the same three key placeholders in the same order as
   * markConfirmed.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkReadStatement;

  /**
   * Only wires the adapters and statements to the given database; no SQL runs here. Each
   * statement's text is compiled when it is first acquired, so an SQL error shows up on the first
   * call that uses it, not at construction.
   */
  public NoticeDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    // Binds every persisted Notice field by position. The index passed to each bind call must line
    // up with the column order in createQuery.
    this.__insertionAdapterOfNotice = new android.arch.persistence.room.EntityInsertionAdapter<Notice>(__db) {
      @Override
      public String createQuery() {
        // Columns and placeholders match bind() one to one, from index 1 for id to index 21 for
        // isRead. nullif(?, 0) turns an id of 0 into NULL, while any other id, for example 42, is
        // stored unchanged. OR ABORT makes a constraint violation abort this statement and throw
        // instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `notice`(`id`,`noticeId`,`userId`,`sysId`,`depId`,`senderId`,`senderName`,`senderSex`,`senderDepPath`,`noticeType`,`title`,`content`,`receiptTotal`,`hasConfirmCount`,`needReceipt`,`isConfirm`,`needSms`,`createdTime`,`tags`,`attas`,`isRead`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Notice value) {
        // The id feeds the nullif placeholder. Leaving id at 0 on a new Notice therefore inserts
        // NULL, not the number 0.
        stmt.bindLong(1, value.id);
        // Android's bindString rejects a null value, so every String field is checked and bound as
        // SQL NULL when absent. The same pattern repeats for indexes 2 through 12, 19 and 20.
        if (value.noticeId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.noticeId);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.sysId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sysId);
        }
        if (value.depId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.depId);
        }
        if (value.senderId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.senderId);
        }
        if (value.senderName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.senderName);
        }
        if (value.senderSex == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.senderSex);
        }
        if (value.senderDepPath == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.senderDepPath);
        }
        if (value.noticeType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.noticeType);
        }
        if (value.title == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.title);
        }
        if (value.content == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.content);
        }
        // The int counts and the long createdTime are primitives and cannot be null, so they are
        // bound directly with no check.
        stmt.bindLong(13, value.receiptTotal);
        stmt.bindLong(14, value.hasConfirmCount);
        final int _tmp;
        // Booleans are stored as 1 or 0. These are the exact values that the needReceipt,
        // isConfirm and isRead tests (= 1 and = 0) in the find queries compare against.
        _tmp = value.needReceipt ? 1 : 0;
        stmt.bindLong(15, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isConfirm ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.needSms ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        // createdTime is the value every list query sorts on, in descending order.
        stmt.bindLong(18, value.createdTime);
        // tags and attas are stored as plain text, exactly as held on the Notice. Nothing here
        // parses or reformats them.
        if (value.tags == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.tags);
        }
        if (value.attas == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.attas);
        }
        final int _tmp_3;
        // isRead is bound last at index 21, matching the final column and placeholder in
        // createQuery.
        _tmp_3 = value.isRead ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
      }
    };
    // Deletion adapter: its bind uses only id, so two Notice objects with the same id delete the
    // same row.
    this.__deletionAdapterOfNotice = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<Notice>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only. A Notice whose id is 0, or whose id is not in the table, deletes
        // nothing and raises no error.
        return "DELETE FROM `notice` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, Notice value) {
        // The single placeholder takes the id; no other field of the Notice takes part in the
        // match.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteBySysAndUserStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows for the pair regardless of noticeId or flags. A null argument makes its
        // equality test never true, so nothing is removed.
        final String _query = "delete from notice where sysId = ? and userId=?";
        return _query;
      }
    };
    // Statement for setting hasConfirmCount on one notice, identified by sysId, userId and
    // noticeId.
    this.__preparedStmtOfUpdateHasConfirmCountStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is the new value first, then sysId, userId and noticeId.
        // updateConfirmCount binds in exactly that order.
        final String _query = "update notice set hasConfirmCount = ? where sysId = ? and userId = ? and noticeId = ?";
        return _query;
      }
    };
    // Statement that flags one notice as confirmed. It touches isConfirm only; isRead is left
    // unchanged.
    this.__preparedStmtOfMarkConfirmedStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only ever sets isConfirm to 1. After this runs on a row with needReceipt 1, that row
        // drops out of findPending and findUnconfirmed.
        final String _query = "update notice set isConfirm = 1 where sysId = ? and userId = ? and noticeId = ?";
        return _query;
      }
    };
    // Statement that flags one notice as read. It touches isRead only; isConfirm is left
    // unchanged.
    this.__preparedStmtOfMarkReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only ever sets isRead to 1. After this runs on a row with needReceipt 0, that row drops
        // out of findPending and findUnread.
        final String _query = "update notice set isRead = 1 where sysId = ? and userId = ? and noticeId = ?";
        return _query;
      }
    };
  }

  /**
   * The whole list goes through the adapter between beginTransaction() and
   * setTransactionSuccessful(). If any row throws, setTransactionSuccessful() is skipped and
   * endTransaction() still runs in finally.
   */
  @Override
  public void insertAll(List<Notice> notices) {
    // The transaction wraps the whole batch. One compiled statement is reused for every element
    // instead of one transaction per row.
    __db.beginTransaction();
    try {
      // Rows are inserted in list order. If, say, the second of three rows aborts on a constraint,
      // the exception skips setTransactionSuccessful, so the first row is rolled back as well and
      // none of the three remain. An empty list begins and commits a transaction that changes
      // nothing.
      __insertionAdapterOfNotice.insert(notices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same pattern as insertAll. setTransactionSuccessful() is reached only when the insert returns
   * normally, and endTransaction() runs in every case.
   */
  @Override
  public void insert(Notice notice) {
    // A single insert still gets its own transaction, so it behaves like a one-element insertAll.
    __db.beginTransaction();
    try {
      // The Notice object passed in is not updated by this call; any id the database assigns is
      // not written back to it.
      __insertionAdapterOfNotice.insert(notice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the stored row whose id equals notice.id, inside its own transaction.
   */
  @Override
  public void delete(Notice notice) {
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. The count of removed rows is not passed back, so
      // a miss looks the same to the caller as a hit.
      __deletionAdapterOfNotice.handle(notice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateConfirmCount(String sysId, String userId, String noticeId, int hasConfirmCount) {
    // The statement is taken before beginTransaction() and handed back through release(_stmt) in
    // finally, after endTransaction(). It is returned even when binding or execution throws.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHasConfirmCountStatement.acquire();
    // The transaction starts only after the statement is held, and it ends before the statement is
    // released in finally.
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Index 1 is the new value, and it replaces the stored one rather than adding to it. A
      // stored 2 updated with 5 becomes 5, not 7.
      _stmt.bindLong(_argIndex, hasConfirmCount);
      _argIndex = 2;
      // A null key is bound as SQL NULL, and sysId = NULL is never true. No row changes, but the
      // transaction still commits normally and nothing reports the miss.
      if (sysId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sysId);
      }
      _argIndex = 3;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 4;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      // The affected-row count is ignored. If several rows share the same sysId, userId and
      // noticeId, all of them get the new count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHasConfirmCountStatement.release(_stmt);
    }
  }

  @Override
  public void markConfirmed(String sysId, String userId, String noticeId) {
    // Same acquire, transaction and release order as updateConfirmCount, with three key
    // placeholders and no value placeholder.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfMarkConfirmedStatement.acquire();
    __db.beginTransaction();
    try {
      // Binding starts at index 1 with sysId, because the value isConfirm = 1 is fixed in the SQL
      // and takes no placeholder.
      int _argIndex = 1;
      // A null key matches no row, so the call then changes nothing and still returns normally.
      if (sysId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sysId);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 3;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      // Calling it again on a row that is already confirmed rewrites the same 1, so repeated calls
      // are harmless.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkConfirmedStatement.release(_stmt);
    }
  }

  @Override
  public void markRead(String sysId, String userId, String noticeId) {
    // Mirrors markConfirmed but targets isRead. The two flags are independent, so marking a row
    // read never confirms it.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfMarkReadStatement.acquire();
    __db.beginTransaction();
    try {
      // The three keys fill placeholders 1 to 3 in the same order as in the SQL text of the
      // markRead statement.
      int _argIndex = 1;
      if (sysId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, sysId);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 3;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      // For a row with needReceipt 1, setting isRead does not remove it from findUnconfirmed or
      // findPending; only markConfirmed does.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkReadStatement.release(_stmt);
    }
  }

  /**
   * Returns every row for the sysId and userId pair, with no filter on sender or flags. Rows are
   * newest first by createdTime: stored values 100, 300 and 200 come back as 300, 200, 100. The
   * order of rows with equal createdTime is not fixed.
   */
  @Override
  public List<Notice> findAll(String sysId, String userId) {
    final String _sql = "select * from notice where sysId =? and userId = ?  order by createdTime desc";
    // The query comes from Room's pool. Its argument count of 2 must equal the placeholders in
    // _sql, and the finally block hands it back with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // With a null sysId or userId the equality fails on every row, so the method returns an empty
    // list rather than all rows.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The read runs outside any transaction opened here, so it sees whatever is committed at the
    // time it runs.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop. Because the query selects *,
      // a column missing from the table makes getColumnIndexOrThrow throw an
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      // Capacity is preset to the cursor's row count. When no row matches, the result is an empty
      // list, never null.
      final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // returns false when they run out.
      while(_cursor.moveToNext()) {
        final Notice _item;
        // A new Notice is built for each row, so the returned objects share no state with each
        // other or with the cursor.
        _item = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _item.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _item.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _item.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _item.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _item.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _item.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _item.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final int _tmpReceiptTotal;
        // receiptTotal and hasConfirmCount are read as int, while id and createdTime are read as
        // long to keep their full range.
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _item.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _item.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        // Any nonzero stored value reads back as true. insert only ever writes 0 or 1, so a row
        // written by this class round-trips unchanged.
        _tmpNeedReceipt = _tmp != 0;
        _item.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _item.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _item.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _item.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _item.isRead = _tmpIsRead;
        // Rows are appended in cursor order, which keeps the createdTime descending order from the
        // SQL.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed in finally, so the cursor is released even if a column lookup throws.
      // _statement.release() runs after it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Notice findOne(String sysId, String userId, String noticeId) {
    // Looks up one notice by the full key of sysId, userId and noticeId. The query has no ORDER
    // BY.
    final String _sql = "select * from notice where sysId =? and userId = ? and  noticeId = ?";
    // Three placeholders, so the pooled query is acquired with an argument count of 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Any null key is bound as SQL NULL, which matches nothing, so the method returns null.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (noticeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noticeId);
    }
    // The cursor and pooled query are released in the finally block below, even when mapping
    // throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // All 21 column indexes are resolved before the row is read, the same way as in findAll.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      final Notice _result;
      // Only the first row is mapped. If several rows share the key, which one comes first is not
      // fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        // Fields are copied in the same order and with the same conversions as the list queries
        // use.
        _result = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _result.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _result.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _result.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _result.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _result.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _result.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _result.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _result.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _result.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.content = _tmpContent;
        final int _tmpReceiptTotal;
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _result.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _result.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        // Boolean columns use the same nonzero-means-true rule as the list mappers.
        _tmpNeedReceipt = _tmp != 0;
        _result.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _result.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _result.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _result.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _result.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _result.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _result.isRead = _tmpIsRead;
      } else {
        // No matching row gives null instead of an empty Notice, so callers must check for null
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Notice> findSent(String sysId, String senderId) {
    // Matches rows whose userId and senderId both equal the senderId argument. For the argument
    // u1, a row with userId u1 and senderId u1 is returned, while userId u1 with senderId u2 is
    // not. A null argument returns an empty list.
    final String _sql = "select * from notice where sysId = ? and userId = ? and senderId = ? order by createdTime desc";
    // Three placeholders are filled from two arguments, so the count of 3 here follows the SQL and
    // not the method's parameter count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    // the second argument fills both the userId and the senderId placeholder
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 3;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    // The list is ordered by createdTime descending, the same as findAll.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same name-based index lookup as the other queries. All of them select every column and map
      // to the same Notice fields.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      // An empty list, never null, is returned when the user has no rows matching the filter.
      final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notice _item;
        // Row mapping is identical to findAll's; a change to Notice's columns must be made in
        // every one of these copies.
        _item = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _item.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _item.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _item.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _item.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _item.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _item.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _item.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final int _tmpReceiptTotal;
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _item.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _item.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        _tmpNeedReceipt = _tmp != 0;
        _item.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _item.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _item.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _item.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _item.isRead = _tmpIsRead;
        _result.add(_item);
      }
      // The cursor is closed and the pooled query released in finally, after the return value is
      // built.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Notice> findReceived(String sysId, String senderId) {
    // Uses the same user match as findSent but keeps rows whose senderId differs from the
    // argument. For u1, a row with userId u1 and senderId u2 is included and one with senderId u1
    // is not. A row with senderId NULL appears in neither list, because NULL != 'u1' is not true
    // in SQL.
    final String _sql = "select * from notice where sysId = ? and userId = ? and senderId != ? order by createdTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    // Index 2 fills the userId placeholder with the senderId argument, as in findSent.
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    // Index 3 reuses the same argument for the senderId != ? test.
    _argIndex = 3;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    // Runs the filtered query; rows come back newest first by createdTime.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same per-column index lookup as the other readers, done once per call.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      // The list is presized from the cursor count and left empty when nothing matches.
      final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notice _item;
        // A fresh Notice is built per row, filled field by field as in findAll.
        _item = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _item.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _item.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _item.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _item.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _item.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _item.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _item.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final int _tmpReceiptTotal;
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _item.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _item.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        _tmpNeedReceipt = _tmp != 0;
        _item.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _item.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _item.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _item.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _item.isRead = _tmpIsRead;
        _result.add(_item);
      }
      // The returned list belongs to the caller; nothing here keeps a reference to it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same user filter as findReceived, further limited to rows still awaiting action. That means
   * needing a receipt and not yet confirmed, or needing none and not yet read. Its rows are
   * exactly the union of findUnread and findUnconfirmed.
   */
  @Override
  public List<Notice> findPending(String sysId, String senderId) {
    // The outer parentheses around the two OR branches keep both inside the sysId, userId and
    // senderId filter. Without them, AND would bind first and any unread row of any user would
    // match. Trace: needReceipt 1, isConfirm 0, isRead 1 is returned; needReceipt 0, isRead 1 is
    // not.
    final String _sql = "select * from notice where sysId = ? and userId = ? and senderId != ? and ((needReceipt = 1 and isConfirm = 0) or (needReceipt = 0 and isRead = 0)) order by createdTime desc";
    // Three placeholders, since the flag tests are literals in the SQL and take no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding is the same as findReceived: sysId, then the single id argument twice.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 3;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    // Runs outside a transaction, so a concurrent markRead either shows up fully or not at all in
    // this read.
    final Cursor _cursor = __db.query(_statement);
    try {
      // The column indexes are resolved once; the select * means every Notice field is available
      // for mapping.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      // The capacity follows the cursor row count; a user with nothing pending gets an empty list.
      final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notice _item;
        // Each pending row is mapped to its own new Notice.
        _item = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _item.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _item.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _item.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _item.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _item.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _item.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _item.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final int _tmpReceiptTotal;
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _item.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _item.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        _tmpNeedReceipt = _tmp != 0;
        _item.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _item.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _item.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _item.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _item.isRead = _tmpIsRead;
        _result.add(_item);
      }
      // The list comes back newest first by createdTime, the same order as findReceived.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The needReceipt = 0 half of findPending: unread rows that ask for no receipt. Once a row is
   * marked read it no longer appears.
   */
  @Override
  public List<Notice> findUnread(String sysId, String senderId) {
    // Only rows that need no receipt. An unread row with needReceipt 1 is never listed here; it
    // belongs to findUnconfirmed instead.
    final String _sql = "select * from notice where sysId = ? and userId = ? and senderId != ? and (needReceipt = 0 and isRead = 0) order by createdTime desc";
    // The argument count is 3, matching the three ? markers in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null sysId or senderId matches nothing, so the result is then empty.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 3;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    // The read runs against the current committed state of the table; no transaction is opened
    // here.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once per call, before iterating.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      // An empty list, never null, is returned when every matching row has already been read.
      final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notice _item;
        // Mapping matches the other readers; each boolean is decoded with the nonzero-means-true
        // rule.
        _item = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _item.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _item.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _item.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _item.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _item.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _item.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _item.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final int _tmpReceiptTotal;
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _item.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _item.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        _tmpNeedReceipt = _tmp != 0;
        _item.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _item.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _item.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _item.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _item.isRead = _tmpIsRead;
        _result.add(_item);
      }
      // The cursor and the pooled query are freed in finally after the list is built.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The needReceipt = 1 half of findPending: rows awaiting confirmation, whatever isRead holds. A
   * row that has been read but not confirmed is still returned.
   */
  @Override
  public List<Notice> findUnconfirmed(String sysId, String senderId) {
    // Only rows that need a receipt and are not yet confirmed; isRead is not tested. Such a row
    // stays here until markConfirmed sets isConfirm to 1.
    final String _sql = "select * from notice where sysId = ? and userId = ? and senderId != ? and (needReceipt = 1 and isConfirm = 0) order by createdTime desc";
    // Three placeholders, with the flag values written as literals in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The binding pattern is shared with findReceived: sysId, then the id argument for both userId
    // and senderId.
    if (sysId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sysId);
    }
    _argIndex = 2;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    _argIndex = 3;
    if (senderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderId);
    }
    // The query runs outside any transaction; its rows come back newest first by createdTime.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same up-front index lookup; a missing column throws before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("noticeId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSysId = _cursor.getColumnIndexOrThrow("sysId");
      final int _cursorIndexOfDepId = _cursor.getColumnIndexOrThrow("depId");
      final int _cursorIndexOfSenderId = _cursor.getColumnIndexOrThrow("senderId");
      final int _cursorIndexOfSenderName = _cursor.getColumnIndexOrThrow("senderName");
      final int _cursorIndexOfSenderSex = _cursor.getColumnIndexOrThrow("senderSex");
      final int _cursorIndexOfSenderDepPath = _cursor.getColumnIndexOrThrow("senderDepPath");
      final int _cursorIndexOfNoticeType = _cursor.getColumnIndexOrThrow("noticeType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
      final int _cursorIndexOfReceiptTotal = _cursor.getColumnIndexOrThrow("receiptTotal");
      final int _cursorIndexOfHasConfirmCount = _cursor.getColumnIndexOrThrow("hasConfirmCount");
      final int _cursorIndexOfNeedReceipt = _cursor.getColumnIndexOrThrow("needReceipt");
      final int _cursorIndexOfIsConfirm = _cursor.getColumnIndexOrThrow("isConfirm");
      final int _cursorIndexOfNeedSms = _cursor.getColumnIndexOrThrow("needSms");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("createdTime");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfAttas = _cursor.getColumnIndexOrThrow("attas");
      final int _cursorIndexOfIsRead = _cursor.getColumnIndexOrThrow("isRead");
      // Presized from the cursor count; empty when nothing awaits confirmation.
      final List<Notice> _result = new ArrayList<Notice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Notice _item;
        // Each row becomes a new Notice; isConfirm reads false for every row returned, by the
        // WHERE clause.
        _item = new Notice();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.noticeId = _tmpNoticeId;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpSysId;
        _tmpSysId = _cursor.getString(_cursorIndexOfSysId);
        _item.sysId = _tmpSysId;
        final String _tmpDepId;
        _tmpDepId = _cursor.getString(_cursorIndexOfDepId);
        _item.depId = _tmpDepId;
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        _item.senderId = _tmpSenderId;
        final String _tmpSenderName;
        _tmpSenderName = _cursor.getString(_cursorIndexOfSenderName);
        _item.senderName = _tmpSenderName;
        final String _tmpSenderSex;
        _tmpSenderSex = _cursor.getString(_cursorIndexOfSenderSex);
        _item.senderSex = _tmpSenderSex;
        final String _tmpSenderDepPath;
        _tmpSenderDepPath = _cursor.getString(_cursorIndexOfSenderDepPath);
        _item.senderDepPath = _tmpSenderDepPath;
        final String _tmpNoticeType;
        _tmpNoticeType = _cursor.getString(_cursorIndexOfNoticeType);
        _item.noticeType = _tmpNoticeType;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.content = _tmpContent;
        final int _tmpReceiptTotal;
        _tmpReceiptTotal = _cursor.getInt(_cursorIndexOfReceiptTotal);
        _item.receiptTotal = _tmpReceiptTotal;
        final int _tmpHasConfirmCount;
        _tmpHasConfirmCount = _cursor.getInt(_cursorIndexOfHasConfirmCount);
        _item.hasConfirmCount = _tmpHasConfirmCount;
        final boolean _tmpNeedReceipt;
        final int _tmp;
        // needReceipt reads true for every returned row, because the query requires needReceipt =
        // 1.
        _tmp = _cursor.getInt(_cursorIndexOfNeedReceipt);
        _tmpNeedReceipt = _tmp != 0;
        _item.needReceipt = _tmpNeedReceipt;
        final boolean _tmpIsConfirm;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsConfirm);
        _tmpIsConfirm = _tmp_1 != 0;
        _item.isConfirm = _tmpIsConfirm;
        final boolean _tmpNeedSms;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfNeedSms);
        _tmpNeedSms = _tmp_2 != 0;
        _item.needSms = _tmpNeedSms;
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.createdTime = _tmpCreatedTime;
        final String _tmpTags;
        _tmpTags = _cursor.getString(_cursorIndexOfTags);
        _item.tags = _tmpTags;
        final String _tmpAttas;
        _tmpAttas = _cursor.getString(_cursorIndexOfAttas);
        _item.attas = _tmpAttas;
        final boolean _tmpIsRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead);
        _tmpIsRead = _tmp_3 != 0;
        _item.isRead = _tmpIsRead;
        _result.add(_item);
      }
      // The returned list is complete before the finally block closes the cursor.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, the same order used by every
      // reader here.
      _cursor.close();
      _statement.release();
    }
  }
}
