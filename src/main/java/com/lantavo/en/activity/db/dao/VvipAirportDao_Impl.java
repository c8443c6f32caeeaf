/*
 * Stores and reads airport rows in the t_vvip_airport table by implementing the abstract
 * VvipAirportDao over a RoomDatabase. Writes use two objects built once in the constructor: an
 * insertion adapter that binds twenty entity fields into an INSERT OR REPLACE, and a shared DELETE
 * statement keyed on the language column. Both writes run inside a database transaction. Reads
 * take a pooled RoomSQLiteQuery, bind the language and the optional type and keyword parameters,
 * run it through DBUtil.query, and build a new VvipAirportEntity from each cursor row using the
 * same twenty-column mapping. Each read closes its cursor and releases its query in a finally
 * block, and each write ends its transaction there, so pooled objects go back even when a call
 * throws.
 */
package com.lantavo.en.activity.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lantavo.en.activity.net.entity.VvipAirportEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each DAO method here is blocking and runs on the caller's thread. Read methods return a freshly
 * built ArrayList, so callers may change it without touching the database. The class holds no
 * per-call state beyond the statements created in the constructor.
 */
public final class VvipAirportDao_Impl extends VvipAirportDao {
    /**
     * Database handle that every method uses for transactions and queries. It also supplies the
     * suspending-transaction check made before each database call.
     */
    private final RoomDatabase __db;
    /**
     * Adapter that turns one or many VvipAirportEntity objects into rows. It is used only by
     * insert, which wraps it in a transaction.
     */
    private final EntityInsertionAdapter<VvipAirportEntity> __insertionAdapterOfVvipAirportEntity;
    /**
     * Reusable DELETE statement for deleteByLang. Each call acquires it, binds its one parameter,
     * and must release it afterwards so a later call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByLang;

    /**
     * Both write helpers are created here but take the database only as a handle; no SQL runs
     * until a method is called.
     */
    public VvipAirportDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // The binding order below must match the column order in createQuery. Parameter n fills
        // the n-th placeholder, so moving or adding a column means renumbering every later bind
        // call.
        this.__insertionAdapterOfVvipAirportEntity = new EntityInsertionAdapter<VvipAirportEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, VvipAirportEntity vvipAirportEntity) {
                // The id goes into the first placeholder. Like the other numeric fields, it is
                // bound with bindLong and has no null branch.
                statement.bindLong(1, vvipAirportEntity.getId());
                // Each string field gets its own null branch because the statement's bindString
                // does not accept null. A null name becomes SQL NULL in column 2 rather than an
                // error.
                if (vvipAirportEntity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, vvipAirportEntity.getName());
                }
                if (vvipAirportEntity.getIataCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, vvipAirportEntity.getIataCode());
                }
                // cityId, countryid, type and abroad are numeric and bound with bindLong directly,
                // so they never store NULL from this adapter.
                statement.bindLong(4, vvipAirportEntity.getCityId());
                if (vvipAirportEntity.getCityName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, vvipAirportEntity.getCityName());
                }
                // Parameter 6 feeds the column spelled countryid, all lower case, which differs
                // from countryName in parameter 7. The spelling must match the table and the read
                // code below.
                statement.bindLong(6, vvipAirportEntity.getCountryid());
                if (vvipAirportEntity.getCountryName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, vvipAirportEntity.getCountryName());
                }
                // type is read back with getInt in every query, while the filtered queries bind
                // their type argument as a string.
                statement.bindLong(8, vvipAirportEntity.getType());
                if (vvipAirportEntity.getSid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, vvipAirportEntity.getSid());
                }
                if (vvipAirportEntity.getStateId() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, vvipAirportEntity.getStateId());
                }
                if (vvipAirportEntity.getStateName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, vvipAirportEntity.getStateName());
                }
                if (vvipAirportEntity.getKeyWord() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, vvipAirportEntity.getKeyWord());
                }
                if (vvipAirportEntity.getIso2() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, vvipAirportEntity.getIso2());
                }
                if (vvipAirportEntity.getLanguage() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, vvipAirportEntity.getLanguage());
                }
                if (vvipAirportEntity.getCode() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, vvipAirportEntity.getCode());
                }
                // abroad is bound as a long and read back with getInt, so values outside the int
                // range would not survive a round trip unchanged.
                statement.bindLong(16, vvipAirportEntity.getAbroad());
                if (vvipAirportEntity.getInitial() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, vvipAirportEntity.getInitial());
                }
                if (vvipAirportEntity.getCityCode() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, vvipAirportEntity.getCityCode());
                }
                if (vvipAirportEntity.getTimeZone() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, vvipAirportEntity.getTimeZone());
                }
                // source is the twentieth and last placeholder. The VALUES list in createQuery has
                // exactly twenty question marks, one per bind above.
                if (vvipAirportEntity.getSource() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, vvipAirportEntity.getSource());
                }
            }

            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a new row that collides with an existing row on a unique
                // constraint of the table deletes the old row and inserts the new one. A repeated
                // insert of the same airport therefore overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `t_vvip_airport` (`id`,`name`,`iataCode`,`cityId`,`cityName`,`countryid`,`countryName`,`type`,`sid`,`stateId`,`stateName`,`keyWord`,`iso2`,`language`,`code`,`abroad`,`initial`,`cityCode`,`timeZone`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // A single compiled DELETE is shared across calls. acquire hands it out and release
        // returns it for reuse.
        this.__preparedStmtOfDeleteByLang = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Every row whose language equals the bound value is removed, whatever its other
                // columns hold.
                return "DELETE  FROM t_vvip_airport WHERE language = ?";
            }
        };
    }

    /**
     * All twenty columns are primitives or strings that map straight onto SQLite types, so no type
     * converters are needed and the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public int deleteByLang(String lang) {
        // Room fails fast here if this blocking call is made while a suspending transaction is in
        // progress. The check runs before the statement is taken, so a failure leaves nothing to
        // release.
        this.__db.assertNotSuspendingTransaction();
        // The statement must be released in the finally below, otherwise the shared instance stays
        // marked as in use and later calls compile a fresh one.
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByLang.acquire();
        // A null lang binds SQL NULL, and "language = NULL" is never true in SQL. In that case no
        // rows are deleted and the method returns 0.
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        // The delete runs in its own transaction. If the caller is already inside one, this nests
        // into it and commits only with the outer transaction.
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed. For example, with 120 rows
            // for one language and 80 for another, deleting the first language returns 120 and
            // leaves 80.
            int executeUpdateDelete = acquire.executeUpdateDelete();
            // The transaction is marked successful before returning. If executeUpdateDelete
            // throws, this line is skipped and endTransaction rolls the delete back.
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // endTransaction commits or rolls back depending on whether the transaction was marked
            // successful. It runs before the release so the statement is returned only after the
            // transaction has closed.
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByLang.release(acquire);
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public List<VvipAirportEntity> getAccurateAirportListByLang(String lang, String keyword) {
        // This is an exact-match search. A row qualifies when its language matches, its name is
        // present, and the lower-cased name, iataCode, cityName or countryName equals the keyword.
        // The keyword itself is not lower-cased here, so only a lower-case keyword can match. For
        // example, "pek" matches a stored "PEK", but "PEK" matches nothing. SQLite's LOWER folds
        // only ASCII letters by default. Results are sorted by name.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_vvip_airport WHERE language = ? AND name IS NOT NULL  AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?) ORDER BY name ASC", 5);
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        // The same keyword fills placeholders 2 to 5 because each ? in the SQL is a separate
        // parameter. A null keyword makes all four comparisons NULL, so no rows come back.
        if (keyword == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        // The suspending-transaction check comes after binding and before the query runs. A
        // failure here still happens before a cursor exists, but the pooled query is not released
        // on that path.
        this.__db.assertNotSuspendingTransaction();
        // DBUtil.query runs the bound query on the database and is given no cancellation signal.
        // The returned cursor must be closed in the finally below.
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Column positions are looked up by name once, before the loop, instead of once per
            // row. getColumnIndexOrThrow throws if the SELECT * result lacks a column, which
            // happens only if the table and this mapping disagree.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int indexOfIataCode = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int indexOfCityId = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int indexOfCityName = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int indexOfCountryid = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int indexOfCountryName = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(query, "type");
            int indexOfSid = CursorUtil.getColumnIndexOrThrow(query, "sid");
            int indexOfStateId = CursorUtil.getColumnIndexOrThrow(query, "stateId");
            int indexOfStateName = CursorUtil.getColumnIndexOrThrow(query, "stateName");
            int indexOfKeyWord = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            int indexOfIso2 = CursorUtil.getColumnIndexOrThrow(query, "iso2");
            int indexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int indexOfCode = CursorUtil.getColumnIndexOrThrow(query, "code");
            int indexOfAbroad = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int indexOfInitial = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int indexOfCityCode = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int indexOfTimeZone = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int indexOfSource = CursorUtil.getColumnIndexOrThrow(query, "source");
            // getCount sizes the list up front, so a result of, say, 37 rows fills the list
            // without growing it. An empty result gives an empty list, never null.
            ArrayList<VvipAirportEntity> arrayList = new ArrayList<>(query.getCount());
            // A fresh cursor starts before the first row, so moveToNext both advances and reports
            // whether a row exists. Each row is read exactly once.
            while (query.moveToNext()) {
                VvipAirportEntity vvipAirportEntity = new VvipAirportEntity();
                // The numeric columns id, cityId, countryid, type and abroad are read with no
                // isNull check, matching how the adapter always writes them.
                vvipAirportEntity.setId(query.getLong(indexOfId));
                // String columns are checked with isNull first, so a stored NULL comes back as a
                // null field rather than going through getString.
                vvipAirportEntity.setName(query.isNull(indexOfName) ? null : query.getString(indexOfName));
                vvipAirportEntity.setIataCode(query.isNull(indexOfIataCode) ? null : query.getString(indexOfIataCode));
                vvipAirportEntity.setCityId(query.getLong(indexOfCityId));
                vvipAirportEntity.setCityName(query.isNull(indexOfCityName) ? null : query.getString(indexOfCityName));
                vvipAirportEntity.setCountryid(query.getLong(indexOfCountryid));
                vvipAirportEntity.setCountryName(query.isNull(indexOfCountryName) ? null : query.getString(indexOfCountryName));
                vvipAirportEntity.setType(query.getInt(indexOfType));
                vvipAirportEntity.setSid(query.isNull(indexOfSid) ? null : query.getString(indexOfSid));
                vvipAirportEntity.setStateId(query.isNull(indexOfStateId) ? null : query.getString(indexOfStateId));
                vvipAirportEntity.setStateName(query.isNull(indexOfStateName) ? null : query.getString(indexOfStateName));
                vvipAirportEntity.setKeyWord(query.isNull(indexOfKeyWord) ? null : query.getString(indexOfKeyWord));
                vvipAirportEntity.setIso2(query.isNull(indexOfIso2) ? null : query.getString(indexOfIso2));
                vvipAirportEntity.setLanguage(query.isNull(indexOfLanguage) ? null : query.getString(indexOfLanguage));
                vvipAirportEntity.setCode(query.isNull(indexOfCode) ? null : query.getString(indexOfCode));
                vvipAirportEntity.setAbroad(query.getInt(indexOfAbroad));
                vvipAirportEntity.setInitial(query.isNull(indexOfInitial) ? null : query.getString(indexOfInitial));
                vvipAirportEntity.setCityCode(query.isNull(indexOfCityCode) ? null : query.getString(indexOfCityCode));
                vvipAirportEntity.setTimeZone(query.isNull(indexOfTimeZone) ? null : query.getString(indexOfTimeZone));
                vvipAirportEntity.setSource(query.isNull(indexOfSource) ? null : query.getString(indexOfSource));
                arrayList.add(vvipAirportEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released back to the pool. Both happen on
            // success and on any exception from the mapping loop.
            query.close();
            acquire.release();
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public List<VvipAirportEntity> getAccurateAirportListByLang(String lang, String type, String keyword) {
        // This overload adds a "type = ?" filter to the exact-match search. The layout is the same
        // otherwise: language, type, then the keyword for four columns, six parameters in all.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_vvip_airport WHERE language = ? AND name IS NOT NULL AND type = ? AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)  ORDER BY name ASC", 6);
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        // The type argument is bound as text even though the entity holds type as an int. A null
        // type makes "type = NULL" never true, which returns an empty list.
        if (type == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, type);
        }
        // Keyword placeholders here are 3 to 6 because the type parameter takes slot 2. The bind
        // indexes must follow the order of the ? marks in the SQL string above.
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, keyword);
        }
        // The suspending-transaction check comes after the six binds, as in the two-argument
        // version.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // The column lookups and row mapping below are identical to the other list queries. A
            // change to the table's columns has to be repeated in every one of them.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int indexOfIataCode = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int indexOfCityId = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int indexOfCityName = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int indexOfCountryid = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int indexOfCountryName = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(query, "type");
            int indexOfSid = CursorUtil.getColumnIndexOrThrow(query, "sid");
            int indexOfStateId = CursorUtil.getColumnIndexOrThrow(query, "stateId");
            int indexOfStateName = CursorUtil.getColumnIndexOrThrow(query, "stateName");
            int indexOfKeyWord = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            int indexOfIso2 = CursorUtil.getColumnIndexOrThrow(query, "iso2");
            int indexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int indexOfCode = CursorUtil.getColumnIndexOrThrow(query, "code");
            int indexOfAbroad = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int indexOfInitial = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int indexOfCityCode = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int indexOfTimeZone = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int indexOfSource = CursorUtil.getColumnIndexOrThrow(query, "source");
            // The list is sized from the cursor count, so a query that matches nothing returns an
            // empty list.
            ArrayList<VvipAirportEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                VvipAirportEntity vvipAirportEntity = new VvipAirportEntity();
                vvipAirportEntity.setId(query.getLong(indexOfId));
                vvipAirportEntity.setName(query.isNull(indexOfName) ? null : query.getString(indexOfName));
                vvipAirportEntity.setIataCode(query.isNull(indexOfIataCode) ? null : query.getString(indexOfIataCode));
                vvipAirportEntity.setCityId(query.getLong(indexOfCityId));
                vvipAirportEntity.setCityName(query.isNull(indexOfCityName) ? null : query.getString(indexOfCityName));
                vvipAirportEntity.setCountryid(query.getLong(indexOfCountryid));
                vvipAirportEntity.setCountryName(query.isNull(indexOfCountryName) ? null : query.getString(indexOfCountryName));
                vvipAirportEntity.setType(query.getInt(indexOfType));
                vvipAirportEntity.setSid(query.isNull(indexOfSid) ? null : query.getString(indexOfSid));
                vvipAirportEntity.setStateId(query.isNull(indexOfStateId) ? null : query.getString(indexOfStateId));
                vvipAirportEntity.setStateName(query.isNull(indexOfStateName) ? null : query.getString(indexOfStateName));
                vvipAirportEntity.setKeyWord(query.isNull(indexOfKeyWord) ? null : query.getString(indexOfKeyWord));
                vvipAirportEntity.setIso2(query.isNull(indexOfIso2) ? null : query.getString(indexOfIso2));
                vvipAirportEntity.setLanguage(query.isNull(indexOfLanguage) ? null : query.getString(indexOfLanguage));
                vvipAirportEntity.setCode(query.isNull(indexOfCode) ? null : query.getString(indexOfCode));
                vvipAirportEntity.setAbroad(query.getInt(indexOfAbroad));
                vvipAirportEntity.setInitial(query.isNull(indexOfInitial) ? null : query.getString(indexOfInitial));
                vvipAirportEntity.setCityCode(query.isNull(indexOfCityCode) ? null : query.getString(indexOfCityCode));
                vvipAirportEntity.setTimeZone(query.isNull(indexOfTimeZone) ? null : query.getString(indexOfTimeZone));
                vvipAirportEntity.setSource(query.isNull(indexOfSource) ? null : query.getString(indexOfSource));
                arrayList.add(vvipAirportEntity);
            }
            return arrayList;
        } finally {
            // Closing and releasing in the finally means an exception thrown while building
            // entities still returns the pooled query.
            query.close();
            acquire.release();
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public int getAirportCountByLang(String lang) {
        // The count query reads only the first column of a single aggregate row. No entities are
        // built, which makes it cheaper than fetching the list and taking its size.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_vvip_airport WHERE language = ?", 1);
        // A null lang binds NULL, so the count comes back as 0, just as it does for a language
        // with no rows.
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // COUNT(*) always yields one row. The moveToFirst guard still returns 0 if the cursor
            // is empty for any reason instead of reading from an invalid position.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public List<VvipAirportEntity> getAirportListByLang(String lang) {
        // This lists every row for the language, including rows whose name is NULL. There is no
        // ORDER BY, so the row order is whatever SQLite returns and callers should not rely on it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_vvip_airport WHERE language = ?", 1);
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Same name-to-position lookup as the other list queries. Every column used below must
            // be present in the SELECT * result.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int indexOfIataCode = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int indexOfCityId = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int indexOfCityName = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int indexOfCountryid = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int indexOfCountryName = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(query, "type");
            int indexOfSid = CursorUtil.getColumnIndexOrThrow(query, "sid");
            int indexOfStateId = CursorUtil.getColumnIndexOrThrow(query, "stateId");
            int indexOfStateName = CursorUtil.getColumnIndexOrThrow(query, "stateName");
            int indexOfKeyWord = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            int indexOfIso2 = CursorUtil.getColumnIndexOrThrow(query, "iso2");
            int indexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int indexOfCode = CursorUtil.getColumnIndexOrThrow(query, "code");
            int indexOfAbroad = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int indexOfInitial = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int indexOfCityCode = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int indexOfTimeZone = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int indexOfSource = CursorUtil.getColumnIndexOrThrow(query, "source");
            // The capacity comes from the cursor's row count for this language, which matches what
            // getAirportCountByLang would report for the same value.
            ArrayList<VvipAirportEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                VvipAirportEntity vvipAirportEntity = new VvipAirportEntity();
                vvipAirportEntity.setId(query.getLong(indexOfId));
                vvipAirportEntity.setName(query.isNull(indexOfName) ? null : query.getString(indexOfName));
                vvipAirportEntity.setIataCode(query.isNull(indexOfIataCode) ? null : query.getString(indexOfIataCode));
                vvipAirportEntity.setCityId(query.getLong(indexOfCityId));
                vvipAirportEntity.setCityName(query.isNull(indexOfCityName) ? null : query.getString(indexOfCityName));
                vvipAirportEntity.setCountryid(query.getLong(indexOfCountryid));
                vvipAirportEntity.setCountryName(query.isNull(indexOfCountryName) ? null : query.getString(indexOfCountryName));
                vvipAirportEntity.setType(query.getInt(indexOfType));
                vvipAirportEntity.setSid(query.isNull(indexOfSid) ? null : query.getString(indexOfSid));
                vvipAirportEntity.setStateId(query.isNull(indexOfStateId) ? null : query.getString(indexOfStateId));
                vvipAirportEntity.setStateName(query.isNull(indexOfStateName) ? null : query.getString(indexOfStateName));
                vvipAirportEntity.setKeyWord(query.isNull(indexOfKeyWord) ? null : query.getString(indexOfKeyWord));
                vvipAirportEntity.setIso2(query.isNull(indexOfIso2) ? null : query.getString(indexOfIso2));
                vvipAirportEntity.setLanguage(query.isNull(indexOfLanguage) ? null : query.getString(indexOfLanguage));
                vvipAirportEntity.setCode(query.isNull(indexOfCode) ? null : query.getString(indexOfCode));
                vvipAirportEntity.setAbroad(query.getInt(indexOfAbroad));
                vvipAirportEntity.setInitial(query.isNull(indexOfInitial) ? null : query.getString(indexOfInitial));
                vvipAirportEntity.setCityCode(query.isNull(indexOfCityCode) ? null : query.getString(indexOfCityCode));
                vvipAirportEntity.setTimeZone(query.isNull(indexOfTimeZone) ? null : query.getString(indexOfTimeZone));
                vvipAirportEntity.setSource(query.isNull(indexOfSource) ? null : query.getString(indexOfSource));
                arrayList.add(vvipAirportEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public List<VvipAirportEntity> getAirportListByLangOrdered(String lang) {
        // This is the same as getAirportListByLang but sorted by name ascending. Rows with a NULL
        // name are kept, and SQLite sorts NULLs before any text in ascending order, so they come
        // first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_vvip_airport WHERE language = ? ORDER BY name ASC", 1);
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        // The suspending-transaction check runs before the cursor is opened.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int indexOfIataCode = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int indexOfCityId = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int indexOfCityName = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int indexOfCountryid = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int indexOfCountryName = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(query, "type");
            int indexOfSid = CursorUtil.getColumnIndexOrThrow(query, "sid");
            int indexOfStateId = CursorUtil.getColumnIndexOrThrow(query, "stateId");
            int indexOfStateName = CursorUtil.getColumnIndexOrThrow(query, "stateName");
            int indexOfKeyWord = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            int indexOfIso2 = CursorUtil.getColumnIndexOrThrow(query, "iso2");
            int indexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int indexOfCode = CursorUtil.getColumnIndexOrThrow(query, "code");
            int indexOfAbroad = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int indexOfInitial = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int indexOfCityCode = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int indexOfTimeZone = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int indexOfSource = CursorUtil.getColumnIndexOrThrow(query, "source");
            // A language with no rows yields an empty, already-sized list.
            ArrayList<VvipAirportEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                VvipAirportEntity vvipAirportEntity = new VvipAirportEntity();
                vvipAirportEntity.setId(query.getLong(indexOfId));
                vvipAirportEntity.setName(query.isNull(indexOfName) ? null : query.getString(indexOfName));
                vvipAirportEntity.setIataCode(query.isNull(indexOfIataCode) ? null : query.getString(indexOfIataCode));
                vvipAirportEntity.setCityId(query.getLong(indexOfCityId));
                vvipAirportEntity.setCityName(query.isNull(indexOfCityName) ? null : query.getString(indexOfCityName));
                vvipAirportEntity.setCountryid(query.getLong(indexOfCountryid));
                vvipAirportEntity.setCountryName(query.isNull(indexOfCountryName) ? null : query.getString(indexOfCountryName));
                vvipAirportEntity.setType(query.getInt(indexOfType));
                vvipAirportEntity.setSid(query.isNull(indexOfSid) ? null : query.getString(indexOfSid));
                vvipAirportEntity.setStateId(query.isNull(indexOfStateId) ? null : query.getString(indexOfStateId));
                vvipAirportEntity.setStateName(query.isNull(indexOfStateName) ? null : query.getString(indexOfStateName));
                vvipAirportEntity.setKeyWord(query.isNull(indexOfKeyWord) ? null : query.getString(indexOfKeyWord));
                vvipAirportEntity.setIso2(query.isNull(indexOfIso2) ? null : query.getString(indexOfIso2));
                vvipAirportEntity.setLanguage(query.isNull(indexOfLanguage) ? null : query.getString(indexOfLanguage));
                vvipAirportEntity.setCode(query.isNull(indexOfCode) ? null : query.getString(indexOfCode));
                vvipAirportEntity.setAbroad(query.getInt(indexOfAbroad));
                vvipAirportEntity.setInitial(query.isNull(indexOfInitial) ? null : query.getString(indexOfInitial));
                vvipAirportEntity.setCityCode(query.isNull(indexOfCityCode) ? null : query.getString(indexOfCityCode));
                vvipAirportEntity.setTimeZone(query.isNull(indexOfTimeZone) ? null : query.getString(indexOfTimeZone));
                vvipAirportEntity.setSource(query.isNull(indexOfSource) ? null : query.getString(indexOfSource));
                arrayList.add(vvipAirportEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public List<VvipAirportEntity> getFuzzyAirportListByLang(String lang, String keyword) {
        // This is a substring search. '%' || ? || '%' wraps the keyword so that a row matches when
        // name, cityName, iataCode or countryName contains it anywhere. SQLite's LIKE ignores case
        // for ASCII letters by default, so "bei" matches a name "Beijing". A % or _ inside the
        // keyword acts as a wildcard, since it is not escaped. Only rows with a non-null name for
        // the given language are returned, sorted by name.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_vvip_airport WHERE language = ? AND name IS NOT NULL AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 5);
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        // The keyword fills placeholders 2 to 5, one per LIKE. A null keyword turns each
        // concatenation into NULL, so every LIKE is NULL and the result is empty.
        if (keyword == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        // The suspending-transaction check is placed after binding, as in the other read methods.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // The mapping from here on matches the exact-match search; only the WHERE clause
            // differs.
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int indexOfIataCode = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int indexOfCityId = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int indexOfCityName = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int indexOfCountryid = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int indexOfCountryName = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(query, "type");
            int indexOfSid = CursorUtil.getColumnIndexOrThrow(query, "sid");
            int indexOfStateId = CursorUtil.getColumnIndexOrThrow(query, "stateId");
            int indexOfStateName = CursorUtil.getColumnIndexOrThrow(query, "stateName");
            int indexOfKeyWord = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            int indexOfIso2 = CursorUtil.getColumnIndexOrThrow(query, "iso2");
            int indexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int indexOfCode = CursorUtil.getColumnIndexOrThrow(query, "code");
            int indexOfAbroad = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int indexOfInitial = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int indexOfCityCode = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int indexOfTimeZone = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int indexOfSource = CursorUtil.getColumnIndexOrThrow(query, "source");
            // The result list is sized to the matching row count before the loop.
            ArrayList<VvipAirportEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                VvipAirportEntity vvipAirportEntity = new VvipAirportEntity();
                vvipAirportEntity.setId(query.getLong(indexOfId));
                vvipAirportEntity.setName(query.isNull(indexOfName) ? null : query.getString(indexOfName));
                vvipAirportEntity.setIataCode(query.isNull(indexOfIataCode) ? null : query.getString(indexOfIataCode));
                vvipAirportEntity.setCityId(query.getLong(indexOfCityId));
                vvipAirportEntity.setCityName(query.isNull(indexOfCityName) ? null : query.getString(indexOfCityName));
                vvipAirportEntity.setCountryid(query.getLong(indexOfCountryid));
                vvipAirportEntity.setCountryName(query.isNull(indexOfCountryName) ? null : query.getString(indexOfCountryName));
                vvipAirportEntity.setType(query.getInt(indexOfType));
                vvipAirportEntity.setSid(query.isNull(indexOfSid) ? null : query.getString(indexOfSid));
                vvipAirportEntity.setStateId(query.isNull(indexOfStateId) ? null : query.getString(indexOfStateId));
                vvipAirportEntity.setStateName(query.isNull(indexOfStateName) ? null : query.getString(indexOfStateName));
                vvipAirportEntity.setKeyWord(query.isNull(indexOfKeyWord) ? null : query.getString(indexOfKeyWord));
                vvipAirportEntity.setIso2(query.isNull(indexOfIso2) ? null : query.getString(indexOfIso2));
                vvipAirportEntity.setLanguage(query.isNull(indexOfLanguage) ? null : query.getString(indexOfLanguage));
                vvipAirportEntity.setCode(query.isNull(indexOfCode) ? null : query.getString(indexOfCode));
                vvipAirportEntity.setAbroad(query.getInt(indexOfAbroad));
                vvipAirportEntity.setInitial(query.isNull(indexOfInitial) ? null : query.getString(indexOfInitial));
                vvipAirportEntity.setCityCode(query.isNull(indexOfCityCode) ? null : query.getString(indexOfCityCode));
                vvipAirportEntity.setTimeZone(query.isNull(indexOfTimeZone) ? null : query.getString(indexOfTimeZone));
                vvipAirportEntity.setSource(query.isNull(indexOfSource) ? null : query.getString(indexOfSource));
                arrayList.add(vvipAirportEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public List<VvipAirportEntity> getFuzzyAirportListByLang(String lang, String type, String keyword) {
        // This is the substring search from the two-argument version with an added "type = ?"
        // filter in slot 2. The four LIKE placeholders therefore move to slots 3 to 6.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM t_vvip_airport WHERE language = ? AND name IS NOT NULL AND type = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 6);
        if (lang == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, lang);
        }
        // type is bound as a string. A null type leaves "type = NULL" never true, so the list is
        // empty regardless of the keyword.
        if (type == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, type);
        }
        // The keyword is bound four times, once for each LIKE, in the order name, cityName,
        // iataCode, countryName given by the SQL.
        if (keyword == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(5);
        } else {
            acquire.bindString(5, keyword);
        }
        if (keyword == null) {
            acquire.bindNull(6);
        } else {
            acquire.bindString(6, keyword);
        }
        // The suspending-transaction check runs before the query is executed.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int indexOfId = CursorUtil.getColumnIndexOrThrow(query, "id");
            int indexOfName = CursorUtil.getColumnIndexOrThrow(query, "name");
            int indexOfIataCode = CursorUtil.getColumnIndexOrThrow(query, "iataCode");
            int indexOfCityId = CursorUtil.getColumnIndexOrThrow(query, "cityId");
            int indexOfCityName = CursorUtil.getColumnIndexOrThrow(query, "cityName");
            int indexOfCountryid = CursorUtil.getColumnIndexOrThrow(query, "countryid");
            int indexOfCountryName = CursorUtil.getColumnIndexOrThrow(query, "countryName");
            int indexOfType = CursorUtil.getColumnIndexOrThrow(query, "type");
            int indexOfSid = CursorUtil.getColumnIndexOrThrow(query, "sid");
            int indexOfStateId = CursorUtil.getColumnIndexOrThrow(query, "stateId");
            int indexOfStateName = CursorUtil.getColumnIndexOrThrow(query, "stateName");
            int indexOfKeyWord = CursorUtil.getColumnIndexOrThrow(query, "keyWord");
            int indexOfIso2 = CursorUtil.getColumnIndexOrThrow(query, "iso2");
            int indexOfLanguage = CursorUtil.getColumnIndexOrThrow(query, "language");
            int indexOfCode = CursorUtil.getColumnIndexOrThrow(query, "code");
            int indexOfAbroad = CursorUtil.getColumnIndexOrThrow(query, "abroad");
            int indexOfInitial = CursorUtil.getColumnIndexOrThrow(query, "initial");
            int indexOfCityCode = CursorUtil.getColumnIndexOrThrow(query, "cityCode");
            int indexOfTimeZone = CursorUtil.getColumnIndexOrThrow(query, "timeZone");
            int indexOfSource = CursorUtil.getColumnIndexOrThrow(query, "source");
            // Sized from the cursor count; matches nothing gives an empty list.
            ArrayList<VvipAirportEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                VvipAirportEntity vvipAirportEntity = new VvipAirportEntity();
                vvipAirportEntity.setId(query.getLong(indexOfId));
                vvipAirportEntity.setName(query.isNull(indexOfName) ? null : query.getString(indexOfName));
                vvipAirportEntity.setIataCode(query.isNull(indexOfIataCode) ? null : query.getString(indexOfIataCode));
                vvipAirportEntity.setCityId(query.getLong(indexOfCityId));
                vvipAirportEntity.setCityName(query.isNull(indexOfCityName) ? null : query.getString(indexOfCityName));
                vvipAirportEntity.setCountryid(query.getLong(indexOfCountryid));
                vvipAirportEntity.setCountryName(query.isNull(indexOfCountryName) ? null : query.getString(indexOfCountryName));
                vvipAirportEntity.setType(query.getInt(indexOfType));
                vvipAirportEntity.setSid(query.isNull(indexOfSid) ? null : query.getString(indexOfSid));
                vvipAirportEntity.setStateId(query.isNull(indexOfStateId) ? null : query.getString(indexOfStateId));
                vvipAirportEntity.setStateName(query.isNull(indexOfStateName) ? null : query.getString(indexOfStateName));
                vvipAirportEntity.setKeyWord(query.isNull(indexOfKeyWord) ? null : query.getString(indexOfKeyWord));
                vvipAirportEntity.setIso2(query.isNull(indexOfIso2) ? null : query.getString(indexOfIso2));
                vvipAirportEntity.setLanguage(query.isNull(indexOfLanguage) ? null : query.getString(indexOfLanguage));
                vvipAirportEntity.setCode(query.isNull(indexOfCode) ? null : query.getString(indexOfCode));
                vvipAirportEntity.setAbroad(query.getInt(indexOfAbroad));
                vvipAirportEntity.setInitial(query.isNull(indexOfInitial) ? null : query.getString(indexOfInitial));
                vvipAirportEntity.setCityCode(query.isNull(indexOfCityCode) ? null : query.getString(indexOfCityCode));
                vvipAirportEntity.setTimeZone(query.isNull(indexOfTimeZone) ? null : query.getString(indexOfTimeZone));
                vvipAirportEntity.setSource(query.isNull(indexOfSource) ? null : query.getString(indexOfSource));
                arrayList.add(vvipAirportEntity);
            }
            return arrayList;
        } finally {
            // The cursor is closed first, then the pooled query is released, on every exit path.
            query.close();
            acquire.release();
        }
    }

    /**
     * All entities in the list are written inside one transaction, so either the whole list is
     * stored or, if any insert throws, none of it is. Combined with INSERT OR REPLACE, inserting
     * the same list twice leaves one copy of each conflicting row.
     */
    @Override // com.lantavo.en.activity.db.dao.VvipAirportDao
    public void insert(List<VvipAirportEntity> list) {
        // The suspending-transaction check happens before the transaction begins, so a failure
        // here leaves no transaction open.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter runs the INSERT OR REPLACE once per entity, reusing its compiled
            // statement and calling bind for each element.
            this.__insertionAdapterOfVvipAirportEntity.insert(list);
            // This is reached only when every element was inserted. Otherwise the transaction is
            // not marked successful and endTransaction discards the partial batch.
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction always runs, commits when marked successful and rolls back otherwise.
            // The insertion adapter manages its own statement, so nothing else is released here.
            this.__db.endTransaction();
        }
    }
}
