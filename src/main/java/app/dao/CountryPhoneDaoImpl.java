package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lantavo.global.net.entity.CountryPhoneEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Data access for table t_country_phone. All calls run synchronously on the caller's thread; every
 * write runs in its own transaction.
 */
public final class CountryPhoneDaoImpl implements CountryPhoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountryPhoneEntity> __insertionAdapterOfCountryPhoneEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLanguage;

  public CountryPhoneDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountryPhoneEntity = new EntityInsertionAdapter<CountryPhoneEntity>(__db) {
      @Override
      public String createQuery() {
        // Because of OR REPLACE, an entry whose id already exists replaces the stored row; a null
        // id lets SQLite assign the key.
        return "INSERT OR REPLACE INTO `t_country_phone` (`id`,`name`,`firstWord`,`telabbr`,`language`,`position`,`ios2`,`regionalFlag`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryPhoneEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getFirstWord() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstWord());
        }
        if (value.getTelabbr() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTelabbr());
        }
        if (value.getLanguage() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLanguage());
        }
        stmt.bindLong(6, value.getPosition());
        if (value.getIos2() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getIos2());
        }
        if (value.getRegionalFlag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRegionalFlag());
        }
      }
    };
    this.__preparedStmtOfDeleteByLanguage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM t_country_phone WHERE language = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final List<CountryPhoneEntity> countries) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole list: if any row fails, none are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountryPhoneEntity.insert(countries);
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
  public List<CountryPhoneEntity> getCountryCodes(final String lang) {
    final String _sql = "SELECT * FROM t_country_phone WHERE language = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, lang);
    return __queryCountries(_statement);
  }

  @Override
  public List<CountryPhoneEntity> searchByTelabbr(final String lang, final String telabbr) {
    final String _sql = "SELECT * FROM t_country_phone WHERE language = ? AND telabbr = ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, lang);
    __bindString(_statement, 2, telabbr);
    return __queryCountries(_statement);
  }

  @Override
  public List<CountryPhoneEntity> searchCountryCodes(final String lang, final String keyword) {
    final String _sql = "SELECT * FROM t_country_phone WHERE language = ? AND (name LIKE '%' || ? || '%') ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, lang);
    __bindString(_statement, 2, keyword);
    return __queryCountries(_statement);
  }

  private static void __bindString(final RoomSQLiteQuery _statement, final int _argIndex, final String value) {
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
  }

  /**
   * Runs the query and reads every row; the statement is released afterwards.
   */
  private List<CountryPhoneEntity> __queryCountries(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFirstWord = CursorUtil.getColumnIndexOrThrow(_cursor, "firstWord");
      final int _cursorIndexOfTelabbr = CursorUtil.getColumnIndexOrThrow(_cursor, "telabbr");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfIos2 = CursorUtil.getColumnIndexOrThrow(_cursor, "ios2");
      final int _cursorIndexOfRegionalFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "regionalFlag");
      // No matches yields an empty list, never null.
      final List<CountryPhoneEntity> _result = new ArrayList<CountryPhoneEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryPhoneEntity _item = new CountryPhoneEntity();
        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getLong(_cursorIndexOfId));
        _item.setName(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName));
        _item.setFirstWord(_cursor.isNull(_cursorIndexOfFirstWord) ? null : _cursor.getString(_cursorIndexOfFirstWord));
        _item.setTelabbr(_cursor.isNull(_cursorIndexOfTelabbr) ? null : _cursor.getString(_cursorIndexOfTelabbr));
        _item.setLanguage(_cursor.isNull(_cursorIndexOfLanguage) ? null : _cursor.getString(_cursorIndexOfLanguage));
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        _item.setIos2(_cursor.isNull(_cursorIndexOfIos2) ? null : _cursor.getString(_cursorIndexOfIos2));
        _item.setRegionalFlag(_cursor.isNull(_cursorIndexOfRegionalFlag) ? null : _cursor.getString(_cursorIndexOfRegionalFlag));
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
