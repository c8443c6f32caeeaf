/*
 * Implements CountryPhoneDao on a RoomDatabase. A reusable insertion adapter writes CountryItem
 * fields into the eight columns of t_country_phone, and a shared statement deletes by language.
 * The two list reads bind their arguments into a pooled query and copy each cursor row into a new
 * CountryItem. Both reads use the same column mapping, so a column added to the table needs
 * matching changes in the adapter's bind method and in each read loop. Writes run in a transaction
 * that is committed only when the statement completes.
 */
package com.lantavo.en.activity.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lantavo.en.activity.net.entity.CountryListEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CountryPhoneDao_Impl implements CountryPhoneDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountryListEntity.CountryItem> __insertionAdapterOfCountryItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByLang;

  public CountryPhoneDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountryItem = new EntityInsertionAdapter<CountryListEntity.CountryItem>(__db) {
      @Override
      public String createQuery() {
        // All eight values are bound by position in the column order listed here. The id is bound
        // as given, with no nullif, so inserting an item whose id already exists replaces that
        // row.
        return "INSERT OR REPLACE INTO `t_country_phone` (`id`,`name`,`firstWord`,`telabbr`,`language`,`position`,`countryCode`,`countryISO2`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CountryListEntity.CountryItem value) {
        // id and position are bound as numbers with no null check; string fields become SQL NULL
        // when absent because bindString does not accept null.
        stmt.bindLong(1, value.getId());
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
        // Position is the sort key of both list queries, so the value stored here decides where
        // the country appears in them.
        stmt.bindLong(6, value.getPosition());
        if (value.getCountryCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountryCode());
        }
        if (value.getCountryISO2() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryISO2());
        }
      }
    };
    this.__preparedStmtOfDeleteByLang = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE  FROM t_country_phone WHERE language = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final List<CountryListEntity.CountryItem> countries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every item in the list is inserted with the same compiled statement inside one
      // transaction.
      __insertionAdapterOfCountryItem.insert(countries);
      // Without this mark endTransaction rolls the whole batch back, so an exception on any item
      // undoes the items already inserted.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByLang(final String lang) {
    __db.assertNotSuspendingTransaction();
    // Bound on each call. A null lang binds SQL NULL, which matches no row, so nothing is deleted
    // and 0 is returned.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLang.acquire();
    int _argIndex = 1;
    if (lang == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lang);
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows removed for that language.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is returned even when the delete throws.
      __preparedStmtOfDeleteByLang.release(_stmt);
    }
  }

  @Override
  public List<CountryListEntity.CountryItem> getCountryPhoneListByLang(final String lang) {
    final String _sql = "SELECT * FROM t_country_phone WHERE language = ? ORDER BY position ASC";
    // Pooled query object with one argument slot; it is released in the finally block after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in the finally block whether mapping succeeds or throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once per query, before the loop, and each lookup throws if
      // its column is missing.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFirstWord = CursorUtil.getColumnIndexOrThrow(_cursor, "firstWord");
      final int _cursorIndexOfTelabbr = CursorUtil.getColumnIndexOrThrow(_cursor, "telabbr");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCountryISO2 = CursorUtil.getColumnIndexOrThrow(_cursor, "countryISO2");
      // The list is presized to the cursor's row count; an empty result gives an empty list, never
      // null.
      final List<CountryListEntity.CountryItem> _result = new ArrayList<CountryListEntity.CountryItem>(_cursor.getCount());
      // A new cursor sits before the first row, so moveToNext visits every row starting with the
      // first.
      while(_cursor.moveToNext()) {
        final CountryListEntity.CountryItem _item;
        _item = new CountryListEntity.CountryItem();
        // id and position are read with getInt, so a NULL in either comes back as 0.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfFirstWord)) {
          _item.setFirstWord(null);
        } else {
          _item.setFirstWord(_cursor.getString(_cursorIndexOfFirstWord));
        }
        if (_cursor.isNull(_cursorIndexOfTelabbr)) {
          _item.setTelabbr(null);
        } else {
          _item.setTelabbr(_cursor.getString(_cursorIndexOfTelabbr));
        }
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _item.setLanguage(null);
        } else {
          _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        }
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _item.setCountryCode(null);
        } else {
          _item.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCountryISO2)) {
          _item.setCountryISO2(null);
        } else {
          _item.setCountryISO2(_cursor.getString(_cursorIndexOfCountryISO2));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CountryListEntity.CountryItem> getFuzzyCountryPhoneListByLang(final String lang,
      final String keyword) {
    // LIKE '%' || ? || '%' matches the keyword anywhere in the name, and SQLite's LIKE ignores
    // case for ASCII letters by default, so "ger" matches "Germany". An empty keyword returns
    // every row of the language; a null keyword makes the pattern NULL, so no row matches.
    final String _sql = "SELECT * FROM t_country_phone WHERE language = ? AND (name LIKE '%' || ? || '%')  ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (lang == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lang);
    }
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfFirstWord = CursorUtil.getColumnIndexOrThrow(_cursor, "firstWord");
      final int _cursorIndexOfTelabbr = CursorUtil.getColumnIndexOrThrow(_cursor, "telabbr");
      final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCountryISO2 = CursorUtil.getColumnIndexOrThrow(_cursor, "countryISO2");
      // Uses the same mapping as getCountryPhoneListByLang, column by column, so the two must be
      // changed together.
      final List<CountryListEntity.CountryItem> _result = new ArrayList<CountryListEntity.CountryItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryListEntity.CountryItem _item;
        _item = new CountryListEntity.CountryItem();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        if (_cursor.isNull(_cursorIndexOfFirstWord)) {
          _item.setFirstWord(null);
        } else {
          _item.setFirstWord(_cursor.getString(_cursorIndexOfFirstWord));
        }
        if (_cursor.isNull(_cursorIndexOfTelabbr)) {
          _item.setTelabbr(null);
        } else {
          _item.setTelabbr(_cursor.getString(_cursorIndexOfTelabbr));
        }
        if (_cursor.isNull(_cursorIndexOfLanguage)) {
          _item.setLanguage(null);
        } else {
          _item.setLanguage(_cursor.getString(_cursorIndexOfLanguage));
        }
        _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _item.setCountryCode(null);
        } else {
          _item.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCountryISO2)) {
          _item.setCountryISO2(null);
        } else {
          _item.setCountryISO2(_cursor.getString(_cursorIndexOfCountryISO2));
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
