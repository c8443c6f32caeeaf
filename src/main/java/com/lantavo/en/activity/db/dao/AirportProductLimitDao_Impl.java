/*
 * Implements AirportProductLimitDao over a RoomDatabase by binding arguments into SQL against
 * t_airport_product_limit and copying cursor columns onto AirportProductLimitEntity setters. The
 * insert adapter and the delete statement are built once in the constructor and reused on every
 * call. Each read takes a pooled query object and returns it, with the cursor, in a finally block.
 * Writes run inside a transaction that is committed only after the statement completes.
 */
package com.lantavo.en.activity.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lantavo.en.activity.net.entity.AirportProductLimitEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class AirportProductLimitDao_Impl implements AirportProductLimitDao {
  private final RoomDatabase __db;

  /**
   * Supplies the INSERT OR REPLACE text and binds one entity into it for insert.
   */
  private final EntityInsertionAdapter<AirportProductLimitEntity> __insertionAdapterOfAirportProductLimitEntity;

  /**
   * Compiled delete statement shared across calls; each acquire is paired with a release in
   * deleteByLangAndAgent's finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByLangAndAgent;

  public AirportProductLimitDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAirportProductLimitEntity = new EntityInsertionAdapter<AirportProductLimitEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity with id 0 is inserted without a key
        // and SQLite picks one for an integer primary key column. A non-zero id that already
        // exists replaces that row.
        return "INSERT OR REPLACE INTO `t_airport_product_limit` (`id`,`language`,`data`,`agentIdentity`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirportProductLimitEntity value) {
        stmt.bindLong(1, value.getId());
        // Null strings are bound as SQL NULL because bindString does not accept null; the same
        // pattern repeats for each nullable column.
        if (value.getLanguage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLanguage());
        }
        if (value.getData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getData());
        }
        if (value.getAgentIdentity() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAgentIdentity());
        }
      }
    };
    this.__preparedStmtOfDeleteByLangAndAgent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_airport_product_limit WHERE language = ? AND agentIdentity = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AirportProductLimitEntity entity) {
    // Room's check against blocking use inside a suspending transaction; it runs before any
    // transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAirportProductLimitEntity.insert(entity);
      // Without this mark endTransaction rolls back, so an exception from the insert leaves the
      // table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByLangAndAgent(final String lang, final String agentIdentity) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound on each call. A null argument becomes SQL NULL, and language = NULL
    // matches no row, so the delete then removes nothing and returns 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLangAndAgent.acquire();
    int _argIndex = 1;
    if (lang == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (agentIdentity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, agentIdentity);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      // Returns the number of rows removed, or 0 when no row matched the pair.
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByLangAndAgent.release(_stmt);
    }
  }

  @Override
  public AirportProductLimitEntity getEntityByLangAndAgentId(final String lang,
      final String agentIdentity) {
    final String _sql = "SELECT * FROM t_airport_product_limit WHERE language = ? AND agentIdentity = ?";
    // Takes a pooled query object sized for two arguments; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (agentIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, agentIdentity);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookups throw if the table lacks a named column, so a schema mismatch fails here
      // instead of producing wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfAgentIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "agentIdentity");
      final AirportProductLimitEntity _result;
      // Only the first row is mapped. If several rows share the pair, SQLite's row order decides
      // which one is returned, and with no row the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new AirportProductLimitEntity();
        // id is read with getLong and no null check, so a NULL id comes back as 0.
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _result.setLanguage(null);
        } else {
          _result.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _result.setData(null);
        } else {
          _result.setData(_cursor.getString(_cursorIndexOfData));
        }
        if (_cursor.isNull(_cursorIndexOfAgentIdentity)) {
          _result.setAgentIdentity(null);
        } else {
          _result.setAgentIdentity(_cursor.getString(_cursorIndexOfAgentIdentity));
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int queryCountByAgent(final String lang, final String agentIdentity) {
    // Returns 0 when nothing matches, including when either argument is null, since equality with
    // NULL is never true in SQL.
    final String _sql = "SELECT COUNT(*) FROM t_airport_product_limit WHERE language = ? AND agentIdentity = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (agentIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, agentIdentity);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
