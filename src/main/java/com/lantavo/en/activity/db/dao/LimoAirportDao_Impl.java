/*
 * Stores and reads airport records in the SQLite table t_limo_airport through Room, and every
 * query and the delete filter on a language value. insert writes a whole list with INSERT OR
 * REPLACE inside one transaction, and deleteByLang removes all rows of one language, so deleting a
 * language and then inserting its list replaces that language's data. Four list lookups narrow one
 * language's rows by exact lowercase match or by substring match on name, iataCode, cityName and
 * countryName, two of them also by type. Two more list lookups return every row of a language,
 * sorted or unsorted, and getAirportCountByLang counts those rows. Each list lookup maps every
 * cursor row onto a new LimoAirportEntity, and all methods share the one RoomDatabase passed to
 * the constructor.
 */
package com.lantavo.en.activity.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lantavo.en.activity.net.entity.LimoAirportEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the abstract operations of LimoAirportDao with fixed SQL strings, positional
 * parameter binding and column-by-column cursor mapping. Apart from the shared database and two
 * reusable statement holders it keeps no state between calls, so each call builds its own
 * statement, cursor and result list.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LimoAirportDao_Impl extends LimoAirportDao {
    // The database that every method runs against. insert and deleteByLang open their transactions
    // on it, and each lookup reads through DBUtil.query on it.
    private final RoomDatabase __db;

    // Builds and binds the 20-column INSERT OR REPLACE statement, and is used for every element of
    // the list passed to insert.
    private final EntityInsertionAdapter<LimoAirportEntity> __insertionAdapterOfLimoAirportEntity;

    // Holds the compiled DELETE by language. acquire hands it out and release must follow each
    // use, so the same compiled statement can serve the next deleteByLang call.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByLang;

    // Only stores the database and builds the two statement holders around it. The SQL each holder
    // uses comes from its createQuery override below.
    public LimoAirportDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLimoAirportEntity = new EntityInsertionAdapter<LimoAirportEntity>(__db) {
            @Override
            public String createQuery() {
                // The order of the column list fixes the 1-based indexes used in bind: id is 1,
                // name is 2, and so on up to source at 20, with exactly 20 placeholders to match.
                // With OR REPLACE, a new row that collides with an existing row on a unique or
                // primary key makes SQLite delete the old row and insert the new one. Writing the
                // same record twice therefore overwrites it instead of failing the batch.
                return "INSERT OR REPLACE INTO `t_limo_airport` (`id`,`name`,`iataCode`,`cityId`,`cityName`,`countryid`,`countryName`,`type`,`sid`,`stateId`,`stateName`,`keyWord`,`iso2`,`language`,`code`,`abroad`,`initial`,`cityCode`,`timeZone`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LimoAirportEntity value) {
                // The numeric fields id, cityId, countryid, type and abroad are bound directly as
                // longs with no null check. Every String field is sent to bindNull when it is
                // null, so the column holds SQL NULL rather than a bound string.
                stmt.bindLong(1,value.getId());
                // A null name is stored as NULL. Rows like this never come back from the accurate
                // or fuzzy lookups, which require name IS NOT NULL, but getAirportListByLang and
                // getAirportListByLangOrdered still return them.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // When iataCode is null, neither LOWER(iataCode) = ? nor iataCode LIKE can be true
                // for that row. The row can still match a search through name, cityName or
                // countryName.
                if (value.getIataCode() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getIataCode());
                }
                stmt.bindLong(4,value.getCityId());
                // cityName is one of the four columns both search styles look at, so storing it as
                // NULL only drops this column from matching and does not exclude the row.
                if (value.getCityName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getCityName());
                }
                stmt.bindLong(6,value.getCountryid());
                // countryName is the fourth searchable column. The accurate lookups compare it
                // after LOWER, and the fuzzy lookups test it with LIKE.
                if (value.getCountryName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCountryName());
                }
                // type is bound from the entity's numeric value. This is the column that the
                // three-argument lookups compare against airportType.
                stmt.bindLong(8,value.getType());
                if (value.getSid() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSid());
                }
                if (value.getStateId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getStateId());
                }
                if (value.getStateName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getStateName());
                }
                if (value.getKeyWord() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getKeyWord());
                }
                if (value.getIso2() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getIso2());
                }
                // The language written here is the value that every lookup filters on and that
                // deleteByLang matches. An entity with a null language is stored with NULL in this
                // column. Because language = ? is never true against NULL, no method of this class
                // can find, count or delete such a row.
                if (value.getLanguage() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getLanguage());
                }
                if (value.getCode() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getCode());
                }
                // abroad is bound as a long with no null handling. It is read back with getInt, so
                // the value needs to fit in an int to come back unchanged.
                stmt.bindLong(16, value.getAbroad());
                if (value.getInitial() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getInitial());
                }
                if (value.getCityCode() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCityCode());
                }
                if (value.getTimeZone() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTimeZone());
                }
                // source is the last of the 20 placeholders. Adding a column means changing the
                // INSERT column list, this binding sequence and the cursor mapping in every list
                // lookup together, or indexes and values will not line up.
                if (value.getSource() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getSource());
                }
            }
        };
        // The delete takes language as its only parameter, so the one compiled statement is simply
        // rebound with a new value on each call.
        this.__preparedStmtOfDeleteByLang = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String query = "DELETE  FROM t_limo_airport WHERE language = ?";
                return query;
            }
        };
    }

    // Writes the whole list in one transaction. If any row's insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back every row already written
    // in this call, so the table never keeps part of a batch.
    @Override
    public void insert(List<LimoAirportEntity> params) {
        // Room's guard for blocking DAO methods. It throws if the method is called while a
        // suspending transaction is active, instead of running the write outside it.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter binds and runs the INSERT once for each element, in list order. An empty
            // list writes nothing and commits an empty transaction. If two elements collide on a
            // unique or primary key, only the later one remains, because its REPLACE overwrites
            // the earlier row.
            __insertionAdapterOfLimoAirportEntity.insert(params);
            // Success is marked only after every element has been written. endTransaction then
            // commits the changes; without this mark it would roll them back.
            __db.setTransactionSuccessful();
        } finally {
            // Runs on both the normal and the exceptional path, so the transaction is always
            // ended. Leaving it open would block later transactions on this database.
            __db.endTransaction();
        }
    }

    // Returns the number of rows removed, as reported by executeUpdateDelete. If a language has 12
    // stored rows, the call returns 12 and leaves rows of other languages untouched. A null lang
    // is bound as NULL, and language = NULL is never true, so that call deletes nothing and
    // returns 0.
    @Override
    public int deleteByLang(String lang) {
        __db.assertNotSuspendingTransaction();
        // Takes the shared compiled DELETE. Every acquire is paired with the release in finally,
        // so later calls can reuse the statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLang.acquire();
        int _argIndex = 1;
        // The parameter is bound before the transaction starts. Only the execution itself falls
        // inside begin and end.
        if (lang == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, lang);
        }
        // The delete runs in its own transaction. If executeUpdateDelete throws, the success mark
        // is never set and endTransaction rolls the delete back.
        __db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of affected rows, and that count becomes the
            // method's result.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Ends the transaction before handing the statement back, on both the normal and the
            // exceptional path. If a throw happens, the exception still propagates after these two
            // steps.
            __db.endTransaction();
            __preparedStmtOfDeleteByLang.release(_stmt);
        }
    }

    // Returns the rows of one language whose name, iataCode, cityName or countryName equals info
    // once the column is lowercased, sorted by name. Only the columns are lowercased; info is
    // bound as given. So info "jfk" matches an iataCode of "JFK", while "JFK" matches nothing.
    // SQLite's built-in LOWER folds only ASCII letters, so accented capitals in a column are
    // compared unchanged.
    @Override
    public List<LimoAirportEntity> getAccurateAirportListByLang(String lang, String info) {
        // One info value fills all four comparison placeholders, so a single search string is
        // checked against four columns. A row with a null name is excluded even when another
        // column matches.
        final String _sql = "SELECT * FROM t_limo_airport WHERE language = ? AND name IS NOT NULL " + 
        		" AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)" + 
        		" ORDER BY name ASC";
        // Borrows a pooled query object with room for 5 arguments: 1 for language and 4 for info.
        // This count has to equal the number of ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // A null lang is bound as NULL. language = NULL is never true, so the result is an empty
        // list.
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        // Placeholders are numbered in the order they appear in the SQL, so indexes 2 to 5 are the
        // four LOWER comparisons.
        _argIndex = 2;
        // A null info binds NULL into all four comparisons. None of them can be true, so the
        // result is empty for any language.
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 3;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 4;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 5;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        // Room's guard against running this blocking read inside a suspending transaction. It
        // throws there instead of querying.
        __db.assertNotSuspendingTransaction();
        // Runs the query with no cancellation signal. The cursor that comes back is closed in
        // finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws IllegalArgumentException rather than letting the loop read the wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
            final int _cursorIndexOfCountryid = CursorUtil.getColumnIndexOrThrow(_cursor, "countryid");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "stateId");
            final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(_cursor, "iso2");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfAbroad = CursorUtil.getColumnIndexOrThrow(_cursor, "abroad");
            final int _cursorIndexOfInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "initial");
            final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // The list is sized from the row count, so it does not grow while it is filled. Zero
            // matches give an empty list, never null.
            final List<LimoAirportEntity> _result = new ArrayList<LimoAirportEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once,
            // in the ORDER BY name order.
            while(_cursor.moveToNext()) {
                final LimoAirportEntity _item;
                _item = new LimoAirportEntity();
                final long _tmpId;
                // id, cityId and countryid are read as longs, and type and abroad as ints, with no
                // isNull check.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                // Text columns are checked with isNull first, so an SQL NULL becomes a Java null
                // instead of being turned into a string.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpIataCode;
                if (_cursor.isNull(_cursorIndexOfIataCode)) {
                    _tmpIataCode = null;
                } else {
                    _tmpIataCode = _cursor.getString(_cursorIndexOfIataCode);
                }
                _item.setIataCode(_tmpIataCode);
                final long _tmpCityId;
                _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
                _item.setCityId(_tmpCityId);
                final String _tmpCityName;
                if (_cursor.isNull(_cursorIndexOfCityName)) {
                    _tmpCityName = null;
                } else {
                    _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                }
                _item.setCityName(_tmpCityName);
                final long _tmpCountryid;
                _tmpCountryid = _cursor.getLong(_cursorIndexOfCountryid);
                _item.setCountryid(_tmpCountryid);
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.setCountryName(_tmpCountryName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _tmpSid = null;
                } else {
                    _tmpSid = _cursor.getString(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final String _tmpStateId;
                if (_cursor.isNull(_cursorIndexOfStateId)) {
                    _tmpStateId = null;
                } else {
                    _tmpStateId = _cursor.getString(_cursorIndexOfStateId);
                }
                _item.setStateId(_tmpStateId);
                final String _tmpStateName;
                if (_cursor.isNull(_cursorIndexOfStateName)) {
                    _tmpStateName = null;
                } else {
                    _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                }
                _item.setStateName(_tmpStateName);
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                _item.setKeyWord(_tmpKeyWord);
                final String _tmpIso2;
                if (_cursor.isNull(_cursorIndexOfIso2)) {
                    _tmpIso2 = null;
                } else {
                    _tmpIso2 = _cursor.getString(_cursorIndexOfIso2);
                }
                _item.setIso2(_tmpIso2);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.setLanguage(_tmpLanguage);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final int _tmpAbroad;
                _tmpAbroad = _cursor.getInt(_cursorIndexOfAbroad);
                _item.setAbroad(_tmpAbroad);
                final String _tmpInitial;
                if (_cursor.isNull(_cursorIndexOfInitial)) {
                    _tmpInitial = null;
                } else {
                    _tmpInitial = _cursor.getString(_cursorIndexOfInitial);
                }
                _item.setInitial(_tmpInitial);
                final String _tmpCityCode;
                if (_cursor.isNull(_cursorIndexOfCityCode)) {
                    _tmpCityCode = null;
                } else {
                    _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                }
                _item.setCityCode(_tmpCityCode);
                final String _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final String _tmpSource;
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource);
                }
                _item.setSource(_tmpSource);
                // Each row produces a new, separate entity. Nothing is cached or shared between
                // rows or between calls.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query object happen even if mapping throws. The
            // release returns the query object to the pool for later acquire calls.
            _cursor.close();
            _statement.release();
        }
    }

    // Uses the same lowercase exact match as the two-argument overload, but keeps only rows whose
    // type equals airportType. It binds 6 arguments: language at 1, airportType at 2 and info at 3
    // to 6.
    @Override
    public List<LimoAirportEntity> getAccurateAirportListByLang(String lang, String airportType,
                                                                String info) {
        // type = ? comes before the OR group, so airportType is parameter 2 and info moves to
        // positions 3 through 6. Reordering the SQL means renumbering the binds below.
        final String _sql = "SELECT * FROM t_limo_airport WHERE language = ? AND name IS NOT NULL" + 
        		" AND type = ? AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)  ORDER BY name ASC";
        // Six slots: one for language, one for the type filter and four for the repeated info.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        _argIndex = 2;
        // airportType is bound as a string. If it is null, it binds NULL, type = NULL is never
        // true, and the result is empty whatever info holds.
        if (airportType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, airportType);
        }
        _argIndex = 3;
        // From this index on, the four bindings of info match the four LOWER comparisons in the
        // order they appear in the SQL.
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 4;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 5;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 6;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        // Same guard as the other blocking reads: calling this inside a suspending transaction
        // throws.
        __db.assertNotSuspendingTransaction();
        // The cursor opened here must be closed by the finally below, even if a column lookup
        // throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The WHERE clause narrows the rows, but SELECT * still returns all 20 columns, and
            // each one is mapped so the entities come back complete.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
            final int _cursorIndexOfCountryid = CursorUtil.getColumnIndexOrThrow(_cursor, "countryid");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "stateId");
            final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(_cursor, "iso2");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfAbroad = CursorUtil.getColumnIndexOrThrow(_cursor, "abroad");
            final int _cursorIndexOfInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "initial");
            final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // Matching rows are collected in cursor order, which ORDER BY name has already sorted.
            final List<LimoAirportEntity> _result = new ArrayList<LimoAirportEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LimoAirportEntity _item;
                _item = new LimoAirportEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpIataCode;
                if (_cursor.isNull(_cursorIndexOfIataCode)) {
                    _tmpIataCode = null;
                } else {
                    _tmpIataCode = _cursor.getString(_cursorIndexOfIataCode);
                }
                _item.setIataCode(_tmpIataCode);
                final long _tmpCityId;
                _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
                _item.setCityId(_tmpCityId);
                final String _tmpCityName;
                if (_cursor.isNull(_cursorIndexOfCityName)) {
                    _tmpCityName = null;
                } else {
                    _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                }
                _item.setCityName(_tmpCityName);
                final long _tmpCountryid;
                _tmpCountryid = _cursor.getLong(_cursorIndexOfCountryid);
                _item.setCountryid(_tmpCountryid);
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.setCountryName(_tmpCountryName);
                final int _tmpType;
                // type is read back as an int. A row returned here therefore carries the stored
                // numeric type that matched the airportType filter.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _tmpSid = null;
                } else {
                    _tmpSid = _cursor.getString(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final String _tmpStateId;
                if (_cursor.isNull(_cursorIndexOfStateId)) {
                    _tmpStateId = null;
                } else {
                    _tmpStateId = _cursor.getString(_cursorIndexOfStateId);
                }
                _item.setStateId(_tmpStateId);
                final String _tmpStateName;
                if (_cursor.isNull(_cursorIndexOfStateName)) {
                    _tmpStateName = null;
                } else {
                    _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                }
                _item.setStateName(_tmpStateName);
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                _item.setKeyWord(_tmpKeyWord);
                final String _tmpIso2;
                if (_cursor.isNull(_cursorIndexOfIso2)) {
                    _tmpIso2 = null;
                } else {
                    _tmpIso2 = _cursor.getString(_cursorIndexOfIso2);
                }
                _item.setIso2(_tmpIso2);
                final String _tmpLanguage;
                // language is read back from the row even though it equals the lang argument for
                // every returned row, because the query filters on it.
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.setLanguage(_tmpLanguage);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final int _tmpAbroad;
                _tmpAbroad = _cursor.getInt(_cursorIndexOfAbroad);
                _item.setAbroad(_tmpAbroad);
                final String _tmpInitial;
                if (_cursor.isNull(_cursorIndexOfInitial)) {
                    _tmpInitial = null;
                } else {
                    _tmpInitial = _cursor.getString(_cursorIndexOfInitial);
                }
                _item.setInitial(_tmpInitial);
                final String _tmpCityCode;
                if (_cursor.isNull(_cursorIndexOfCityCode)) {
                    _tmpCityCode = null;
                } else {
                    _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                }
                _item.setCityCode(_tmpCityCode);
                final String _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final String _tmpSource;
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource);
                }
                _item.setSource(_tmpSource);
                // Every mapped row is added. No duplicate check is made, since each row is a
                // separate table row.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled query are freed on every exit path. This lets the same query
            // object be handed out again by a later acquire.
            _cursor.close();
            _statement.release();
        }
    }

    // Substring search: a row of the language matches when info occurs anywhere in name, cityName,
    // iataCode or countryName, and the result is sorted by name. SQLite's LIKE ignores case for
    // ASCII letters by default, so "par" finds "Paris" with no lowercasing done here.
    @Override
    public List<LimoAirportEntity> getFuzzyAirportListByLang(String lang, String info) {
        // '%' || ? || '%' wraps info in wildcards inside SQL, and info is not escaped. A % or _
        // typed in info therefore acts as a wildcard. An empty info turns the pattern into '%%',
        // which matches every row of the language that has a non-null name.
        final String _sql = "SELECT * FROM t_limo_airport WHERE language = ? AND name IS NOT NULL" + 
        		" AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC";
        // Five arguments: language, then info once for each LIKE. The columns are tested in a
        // different order than in the accurate lookups, but since all four receive the same info,
        // the order does not change the result.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        // A null lang binds NULL, so no row passes language = ? and the list is empty.
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        _argIndex = 2;
        // With a null info, '%' || NULL || '%' evaluates to NULL. Every LIKE is then unknown
        // rather than true, and the list comes back empty.
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 3;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 4;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 5;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        // Same blocking-read guard as every other lookup, checked after binding and before the
        // query runs.
        __db.assertNotSuspendingTransaction();
        // Opens the cursor for the substring search. A long or very short info can return many
        // rows, and all of them are loaded into the list at once.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name, so the mapping does not depend on the column
            // order of SELECT *.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
            final int _cursorIndexOfCountryid = CursorUtil.getColumnIndexOrThrow(_cursor, "countryid");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "stateId");
            final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(_cursor, "iso2");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfAbroad = CursorUtil.getColumnIndexOrThrow(_cursor, "abroad");
            final int _cursorIndexOfInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "initial");
            final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // The capacity comes from the match count. An info that matches nothing gives an empty
            // list.
            final List<LimoAirportEntity> _result = new ArrayList<LimoAirportEntity>(_cursor.getCount());
            // Rows arrive sorted by name, and the list keeps that order.
            while(_cursor.moveToNext()) {
                final LimoAirportEntity _item;
                _item = new LimoAirportEntity();
                final long _tmpId;
                // Numeric columns are read without isNull checks, in the same way as in the
                // accurate lookups.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                // A NULL text column gives a null field on the entity. The name check here never
                // finds NULL, because the WHERE clause already excludes rows with a null name.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpIataCode;
                if (_cursor.isNull(_cursorIndexOfIataCode)) {
                    _tmpIataCode = null;
                } else {
                    _tmpIataCode = _cursor.getString(_cursorIndexOfIataCode);
                }
                _item.setIataCode(_tmpIataCode);
                final long _tmpCityId;
                _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
                _item.setCityId(_tmpCityId);
                final String _tmpCityName;
                if (_cursor.isNull(_cursorIndexOfCityName)) {
                    _tmpCityName = null;
                } else {
                    _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                }
                _item.setCityName(_tmpCityName);
                final long _tmpCountryid;
                _tmpCountryid = _cursor.getLong(_cursorIndexOfCountryid);
                _item.setCountryid(_tmpCountryid);
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.setCountryName(_tmpCountryName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _tmpSid = null;
                } else {
                    _tmpSid = _cursor.getString(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final String _tmpStateId;
                if (_cursor.isNull(_cursorIndexOfStateId)) {
                    _tmpStateId = null;
                } else {
                    _tmpStateId = _cursor.getString(_cursorIndexOfStateId);
                }
                _item.setStateId(_tmpStateId);
                final String _tmpStateName;
                if (_cursor.isNull(_cursorIndexOfStateName)) {
                    _tmpStateName = null;
                } else {
                    _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                }
                _item.setStateName(_tmpStateName);
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                _item.setKeyWord(_tmpKeyWord);
                final String _tmpIso2;
                if (_cursor.isNull(_cursorIndexOfIso2)) {
                    _tmpIso2 = null;
                } else {
                    _tmpIso2 = _cursor.getString(_cursorIndexOfIso2);
                }
                _item.setIso2(_tmpIso2);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.setLanguage(_tmpLanguage);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final int _tmpAbroad;
                _tmpAbroad = _cursor.getInt(_cursorIndexOfAbroad);
                _item.setAbroad(_tmpAbroad);
                final String _tmpInitial;
                if (_cursor.isNull(_cursorIndexOfInitial)) {
                    _tmpInitial = null;
                } else {
                    _tmpInitial = _cursor.getString(_cursorIndexOfInitial);
                }
                _item.setInitial(_tmpInitial);
                final String _tmpCityCode;
                if (_cursor.isNull(_cursorIndexOfCityCode)) {
                    _tmpCityCode = null;
                } else {
                    _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                }
                _item.setCityCode(_tmpCityCode);
                final String _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final String _tmpSource;
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource);
                }
                _item.setSource(_tmpSource);
                // One new entity per row, appended in sorted order.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Frees the cursor and the pooled statement whether mapping succeeds or throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Substring search limited to one airportType. It binds language at 1, airportType at 2 and
    // info at 3 to 6, in the same layout as the typed exact-match lookup.
    @Override
    public List<LimoAirportEntity> getFuzzyAirportListByLang(String lang, String airportType,
                                                             String info) {
        // type = ? comes before the OR group, which puts airportType at index 2. Each LIKE pattern
        // wraps info in % on both sides, so an empty info returns every typed row with a non-null
        // name.
        final String _sql = "SELECT * FROM t_limo_airport WHERE language = ? AND name IS NOT NULL" + 
        		" AND type = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC";
        // Six slots, the same count as the typed exact-match query, because the type filter adds
        // one placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
        int _argIndex = 1;
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        _argIndex = 2;
        // A null airportType binds NULL, and type = NULL excludes every row.
        if (airportType == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, airportType);
        }
        _argIndex = 3;
        // A null info makes all four patterns NULL, so no row can match.
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 4;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 5;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        _argIndex = 6;
        if (info == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, info);
        }
        // Blocking-read guard; it throws when called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // Runs the typed substring query. The cursor is released in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column lookup is by name and fails fast if the table lacks one of the 20 columns.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
            final int _cursorIndexOfCountryid = CursorUtil.getColumnIndexOrThrow(_cursor, "countryid");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "stateId");
            final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(_cursor, "iso2");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfAbroad = CursorUtil.getColumnIndexOrThrow(_cursor, "abroad");
            final int _cursorIndexOfInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "initial");
            final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // Pre-sized list; zero matches give an empty list.
            final List<LimoAirportEntity> _result = new ArrayList<LimoAirportEntity>(_cursor.getCount());
            // Walks the rows once, in name order.
            while(_cursor.moveToNext()) {
                final LimoAirportEntity _item;
                _item = new LimoAirportEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpIataCode;
                if (_cursor.isNull(_cursorIndexOfIataCode)) {
                    _tmpIataCode = null;
                } else {
                    _tmpIataCode = _cursor.getString(_cursorIndexOfIataCode);
                }
                _item.setIataCode(_tmpIataCode);
                final long _tmpCityId;
                _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
                _item.setCityId(_tmpCityId);
                final String _tmpCityName;
                if (_cursor.isNull(_cursorIndexOfCityName)) {
                    _tmpCityName = null;
                } else {
                    _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                }
                _item.setCityName(_tmpCityName);
                final long _tmpCountryid;
                _tmpCountryid = _cursor.getLong(_cursorIndexOfCountryid);
                _item.setCountryid(_tmpCountryid);
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.setCountryName(_tmpCountryName);
                final int _tmpType;
                // type comes back as an int, and equals the airportType filter for every returned
                // row.
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _tmpSid = null;
                } else {
                    _tmpSid = _cursor.getString(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final String _tmpStateId;
                if (_cursor.isNull(_cursorIndexOfStateId)) {
                    _tmpStateId = null;
                } else {
                    _tmpStateId = _cursor.getString(_cursorIndexOfStateId);
                }
                _item.setStateId(_tmpStateId);
                final String _tmpStateName;
                if (_cursor.isNull(_cursorIndexOfStateName)) {
                    _tmpStateName = null;
                } else {
                    _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                }
                _item.setStateName(_tmpStateName);
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                _item.setKeyWord(_tmpKeyWord);
                final String _tmpIso2;
                if (_cursor.isNull(_cursorIndexOfIso2)) {
                    _tmpIso2 = null;
                } else {
                    _tmpIso2 = _cursor.getString(_cursorIndexOfIso2);
                }
                _item.setIso2(_tmpIso2);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.setLanguage(_tmpLanguage);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final int _tmpAbroad;
                _tmpAbroad = _cursor.getInt(_cursorIndexOfAbroad);
                _item.setAbroad(_tmpAbroad);
                final String _tmpInitial;
                if (_cursor.isNull(_cursorIndexOfInitial)) {
                    _tmpInitial = null;
                } else {
                    _tmpInitial = _cursor.getString(_cursorIndexOfInitial);
                }
                _item.setInitial(_tmpInitial);
                final String _tmpCityCode;
                if (_cursor.isNull(_cursorIndexOfCityCode)) {
                    _tmpCityCode = null;
                } else {
                    _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                }
                _item.setCityCode(_tmpCityCode);
                final String _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final String _tmpSource;
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource);
                }
                _item.setSource(_tmpSource);
                // Each matching row becomes its own entity in the list.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cursor and pooled query are freed even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    // Every row of one language, with no name filter, sorted by name under SQLite's default binary
    // collation. Rows with a null name come first, and uppercase letters sort before lowercase
    // ones, so "Zurich" comes before "amsterdam".
    @Override
    public List<LimoAirportEntity> getAirportListByLangOrdered(String lang) {
        // One placeholder, for language. No search term is involved.
        final String _sql = "SELECT * FROM t_limo_airport WHERE language = ? ORDER BY name ASC";
        // One argument slot, matching the single ? in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null lang binds NULL, no row matches, and an empty list is returned.
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        // Blocking-read guard, as in every lookup.
        __db.assertNotSuspendingTransaction();
        // Opens a cursor over all rows of the language. The whole language is then loaded into
        // memory at once.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Resolves all 20 column positions by name before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
            final int _cursorIndexOfCountryid = CursorUtil.getColumnIndexOrThrow(_cursor, "countryid");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "stateId");
            final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(_cursor, "iso2");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfAbroad = CursorUtil.getColumnIndexOrThrow(_cursor, "abroad");
            final int _cursorIndexOfInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "initial");
            final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // Sized to the language's row count.
            final List<LimoAirportEntity> _result = new ArrayList<LimoAirportEntity>(_cursor.getCount());
            // Rows are visited in name order, with null names first.
            while(_cursor.moveToNext()) {
                final LimoAirportEntity _item;
                _item = new LimoAirportEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                // Unlike the search lookups, this query can return a null name, so this branch
                // does run here.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpIataCode;
                if (_cursor.isNull(_cursorIndexOfIataCode)) {
                    _tmpIataCode = null;
                } else {
                    _tmpIataCode = _cursor.getString(_cursorIndexOfIataCode);
                }
                _item.setIataCode(_tmpIataCode);
                final long _tmpCityId;
                _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
                _item.setCityId(_tmpCityId);
                final String _tmpCityName;
                if (_cursor.isNull(_cursorIndexOfCityName)) {
                    _tmpCityName = null;
                } else {
                    _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                }
                _item.setCityName(_tmpCityName);
                final long _tmpCountryid;
                _tmpCountryid = _cursor.getLong(_cursorIndexOfCountryid);
                _item.setCountryid(_tmpCountryid);
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.setCountryName(_tmpCountryName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _tmpSid = null;
                } else {
                    _tmpSid = _cursor.getString(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final String _tmpStateId;
                if (_cursor.isNull(_cursorIndexOfStateId)) {
                    _tmpStateId = null;
                } else {
                    _tmpStateId = _cursor.getString(_cursorIndexOfStateId);
                }
                _item.setStateId(_tmpStateId);
                final String _tmpStateName;
                if (_cursor.isNull(_cursorIndexOfStateName)) {
                    _tmpStateName = null;
                } else {
                    _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                }
                _item.setStateName(_tmpStateName);
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                _item.setKeyWord(_tmpKeyWord);
                final String _tmpIso2;
                if (_cursor.isNull(_cursorIndexOfIso2)) {
                    _tmpIso2 = null;
                } else {
                    _tmpIso2 = _cursor.getString(_cursorIndexOfIso2);
                }
                _item.setIso2(_tmpIso2);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.setLanguage(_tmpLanguage);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final int _tmpAbroad;
                _tmpAbroad = _cursor.getInt(_cursorIndexOfAbroad);
                _item.setAbroad(_tmpAbroad);
                final String _tmpInitial;
                if (_cursor.isNull(_cursorIndexOfInitial)) {
                    _tmpInitial = null;
                } else {
                    _tmpInitial = _cursor.getString(_cursorIndexOfInitial);
                }
                _item.setInitial(_tmpInitial);
                final String _tmpCityCode;
                if (_cursor.isNull(_cursorIndexOfCityCode)) {
                    _tmpCityCode = null;
                } else {
                    _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                }
                _item.setCityCode(_tmpCityCode);
                final String _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final String _tmpSource;
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource);
                }
                _item.setSource(_tmpSource);
                // Each row is appended as a new entity.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closes the cursor and releases the pooled query on every path.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the same rows as getAirportListByLangOrdered but without ORDER BY. SQL leaves the
    // row order unspecified, so the list comes back in whatever order SQLite reads the rows.
    @Override
    public List<LimoAirportEntity> getAirportListByLang(String lang) {
        // No ORDER BY and no name filter, so rows with a null name are included.
        final String _sql = "SELECT * FROM t_limo_airport WHERE language = ?";
        // One argument slot, for language.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null lang binds NULL, which matches no row.
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        // Blocking-read guard before the query runs.
        __db.assertNotSuspendingTransaction();
        // Opens the cursor for the unsorted read; it is closed in finally.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The column mapping is the same as in the other list lookups: by name, and throwing
            // if a column is missing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfIataCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iataCode");
            final int _cursorIndexOfCityId = CursorUtil.getColumnIndexOrThrow(_cursor, "cityId");
            final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
            final int _cursorIndexOfCountryid = CursorUtil.getColumnIndexOrThrow(_cursor, "countryid");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
            final int _cursorIndexOfStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "stateId");
            final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "stateName");
            final int _cursorIndexOfKeyWord = CursorUtil.getColumnIndexOrThrow(_cursor, "keyWord");
            final int _cursorIndexOfIso2 = CursorUtil.getColumnIndexOrThrow(_cursor, "iso2");
            final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfAbroad = CursorUtil.getColumnIndexOrThrow(_cursor, "abroad");
            final int _cursorIndexOfInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "initial");
            final int _cursorIndexOfCityCode = CursorUtil.getColumnIndexOrThrow(_cursor, "cityCode");
            final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
            final int _cursorIndexOfSource = CursorUtil.getColumnIndexOrThrow(_cursor, "source");
            // The list capacity equals the number of rows in the language.
            final List<LimoAirportEntity> _result = new ArrayList<LimoAirportEntity>(_cursor.getCount());
            // The list follows the cursor's own order, since nothing sorts it.
            while(_cursor.moveToNext()) {
                final LimoAirportEntity _item;
                _item = new LimoAirportEntity();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpName;
                // Null names are kept as Java null, because this query does not filter them out.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final String _tmpIataCode;
                if (_cursor.isNull(_cursorIndexOfIataCode)) {
                    _tmpIataCode = null;
                } else {
                    _tmpIataCode = _cursor.getString(_cursorIndexOfIataCode);
                }
                _item.setIataCode(_tmpIataCode);
                final long _tmpCityId;
                _tmpCityId = _cursor.getLong(_cursorIndexOfCityId);
                _item.setCityId(_tmpCityId);
                final String _tmpCityName;
                if (_cursor.isNull(_cursorIndexOfCityName)) {
                    _tmpCityName = null;
                } else {
                    _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
                }
                _item.setCityName(_tmpCityName);
                final long _tmpCountryid;
                _tmpCountryid = _cursor.getLong(_cursorIndexOfCountryid);
                _item.setCountryid(_tmpCountryid);
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                _item.setCountryName(_tmpCountryName);
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _item.setType(_tmpType);
                final String _tmpSid;
                if (_cursor.isNull(_cursorIndexOfSid)) {
                    _tmpSid = null;
                } else {
                    _tmpSid = _cursor.getString(_cursorIndexOfSid);
                }
                _item.setSid(_tmpSid);
                final String _tmpStateId;
                if (_cursor.isNull(_cursorIndexOfStateId)) {
                    _tmpStateId = null;
                } else {
                    _tmpStateId = _cursor.getString(_cursorIndexOfStateId);
                }
                _item.setStateId(_tmpStateId);
                final String _tmpStateName;
                if (_cursor.isNull(_cursorIndexOfStateName)) {
                    _tmpStateName = null;
                } else {
                    _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
                }
                _item.setStateName(_tmpStateName);
                final String _tmpKeyWord;
                if (_cursor.isNull(_cursorIndexOfKeyWord)) {
                    _tmpKeyWord = null;
                } else {
                    _tmpKeyWord = _cursor.getString(_cursorIndexOfKeyWord);
                }
                _item.setKeyWord(_tmpKeyWord);
                final String _tmpIso2;
                if (_cursor.isNull(_cursorIndexOfIso2)) {
                    _tmpIso2 = null;
                } else {
                    _tmpIso2 = _cursor.getString(_cursorIndexOfIso2);
                }
                _item.setIso2(_tmpIso2);
                final String _tmpLanguage;
                if (_cursor.isNull(_cursorIndexOfLanguage)) {
                    _tmpLanguage = null;
                } else {
                    _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                }
                _item.setLanguage(_tmpLanguage);
                final String _tmpCode;
                if (_cursor.isNull(_cursorIndexOfCode)) {
                    _tmpCode = null;
                } else {
                    _tmpCode = _cursor.getString(_cursorIndexOfCode);
                }
                _item.setCode(_tmpCode);
                final int _tmpAbroad;
                _tmpAbroad = _cursor.getInt(_cursorIndexOfAbroad);
                _item.setAbroad(_tmpAbroad);
                final String _tmpInitial;
                if (_cursor.isNull(_cursorIndexOfInitial)) {
                    _tmpInitial = null;
                } else {
                    _tmpInitial = _cursor.getString(_cursorIndexOfInitial);
                }
                _item.setInitial(_tmpInitial);
                final String _tmpCityCode;
                if (_cursor.isNull(_cursorIndexOfCityCode)) {
                    _tmpCityCode = null;
                } else {
                    _tmpCityCode = _cursor.getString(_cursorIndexOfCityCode);
                }
                _item.setCityCode(_tmpCityCode);
                final String _tmpTimeZone;
                if (_cursor.isNull(_cursorIndexOfTimeZone)) {
                    _tmpTimeZone = null;
                } else {
                    _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
                }
                _item.setTimeZone(_tmpTimeZone);
                final String _tmpSource;
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null;
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource);
                }
                _item.setSource(_tmpSource);
                // Appends one new entity per row.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Releases the cursor and the pooled query on both normal and exceptional exit.
            _cursor.close();
            _statement.release();
        }
    }

    // Counts the rows of one language without loading them. A language with 12 stored rows returns
    // 12. A null lang binds NULL, matches nothing and returns 0.
    @Override
    public int getAirportCountByLang(String lang) {
        final String _sql = "SELECT COUNT(*) FROM t_limo_airport WHERE language = ?";
        // One argument slot for language.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (lang == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, lang);
        }
        // Blocking-read guard, as in the list lookups.
        __db.assertNotSuspendingTransaction();
        // Opens a one-column cursor that holds the count.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // An aggregate COUNT(*) yields exactly one row, so moveToFirst finds it and getInt(0)
            // reads the count from the only column. The 0 branch applies only if the cursor is
            // empty.
            if(_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            // Closes the cursor and releases the query before the count is returned.
            _cursor.close();
            _statement.release();
        }
    }

    // Reports that no type converters are needed, since every column maps to a long, int or
    // String. The returned list is empty and immutable.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
