package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lantavo.global.net.entity.CommonAirportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for table t_airport. All calls run synchronously on the caller's thread; every
 * write runs in its own transaction.
 */
public final class AirportDaoImpl implements AirportDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CommonAirportEntity> __insertionAdapterOfCommonAirportEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLanguage;

  public AirportDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCommonAirportEntity = new EntityInsertionAdapter<CommonAirportEntity>(__db) {
      @Override
      public String createQuery() {
        // The columns and placeholders are positional: the Nth column takes the value bound at
        // index N in bind. A null id lets SQLite assign the key.
        return "INSERT OR REPLACE INTO `t_airport` (`id`,`code`,`name`,`country`,`city`,`iataCode`,`language`,`position`,`firstWord`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommonAirportEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCode());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountry());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getIataCode() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIataCode());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLanguage());
        }
        stmt.bindLong(8, value.getPosition());
        if (value.getFirstWord() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFirstWord());
        }
      }
    };
    this.__preparedStmtOfDeleteByLanguage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_airport WHERE language = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAirports(final List<CommonAirportEntity> airports) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: if any row fails, none are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommonAirportEntity.insert(airports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final List<CommonAirportEntity> airports) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCommonAirportEntity.insert(airports);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByLanguage(final String lang) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLanguage.acquire();
    int _argIndex = 1;
    if (lang == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lang);
    }
    __db.beginTransaction();
    try {
      // Number of rows deleted.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByLanguage.release(_stmt);
    }
  }

  @Override
  public List<CommonAirportEntity> queryAirports(final String lang, final int limit) {
    final String _sql = "SELECT * FROM t_airport WHERE language = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    return __queryAirports(_statement);
  }

  @Override
  public List<CommonAirportEntity> searchSimple(final String lang, final String keyword) {
    final String _sql = "SELECT * FROM t_airport WHERE language = ? AND (name LIKE ? || '%' OR city LIKE ? || '%' OR country LIKE ? || '%' OR iataCode LIKE ? || '%') ORDER BY position ASC";
    // 5 must equal the number of ? in _sql: one for language and four for keyword.
    return __queryAirports(__bindSearch(_sql, lang, keyword));
  }

  @Override
  public List<CommonAirportEntity> search(final String lang, final String keyword) {
    final String _sql = "SELECT * FROM t_airport WHERE language = ? AND (name LIKE '%' || ? || '%' OR city LIKE '%' || ? || '%' OR country LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%') ORDER BY position ASC";
    return __queryAirports(__bindSearch(_sql, lang, keyword));
  }

  /**
   * Binds lang to the first ? and keyword to the four that follow it.
   */
  private static RoomSQLiteQuery __bindSearch(final String _sql, final String lang, final String keyword) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    if (lang == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, lang);
    }
    for (int _argIndex = 2; _argIndex <= 5; _argIndex++) {
      if (keyword == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, keyword);
      }
    }
    return _statement;
  }

  /**
   * Runs the query and reads every row; the statement is released afterwards.
   */
  private List<CommonAirportEntity> __queryAirports(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfFirstWord = CursorUtil.getColumnIndexOrThrow(_cursor, "firstWord");
      // No matches yields an empty list, never null.
      final List<CommonAirportEntity> _result = new ArrayList<CommonAirportEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CommonAirportEntity _item;
        _item = new CommonAirportEntity();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.setId(null);
        } else {
          _item.setId(_cursor.getLong(_cursorIndexOfId));
        }
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _item.setCode(null);
        } else {
          _item.setCode(_cursor.getString(_cursorIndexOfCode));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfCountry)) {
          _item.setCountry(null);
        } else {
          _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item.setCity(null);
        } else {
          _item.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfIataCode)) {
          _item.setIataCode(null);
        } else {
          _item.setIataCode(_cursor.getString(_cursorIndexOfIataCode));
        }
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _item.setLanguage(null);
        } else {
          _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        }
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfFirstWord)) {
          _item.setFirstWord(null);
        } else {
          _item.setFirstWord(_cursor.getString(_cursorIndexOfFirstWord));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
