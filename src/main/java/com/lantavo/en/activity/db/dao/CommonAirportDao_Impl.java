/*
 * Persists and searches airport records in the t_common_airport table through Room, and every read
 * is filtered by a language value. The constructor builds one INSERT OR REPLACE adapter and one
 * shared DELETE statement against the RoomDatabase held in __db. insert and deleteByLang each run
 * inside a transaction, so a failure rolls the table back. Each query method acquires a pooled
 * RoomSQLiteQuery, binds parameters in placeholder order and runs it synchronously on the calling
 * thread; row-returning methods copy each row into an entity, and all of them close the cursor and
 * release the query in a finally block. Exact searches compare lower-cased columns for equality,
 * while fuzzy searches match substrings with LIKE.
 */
package com.lantavo.en.activity.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CommonAirportEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Concrete implementation of CommonAirportDao in which each abstract query is answered with SQL
 * text held in the method, explicit parameter binding and column-by-column cursor mapping, with no
 * reflection involved. The class keeps no per-call state in fields. The only shared state is the
 * database handle and the two reusable write statements created once in the constructor, so
 * methods can be called repeatedly without setup.
 */
public final class CommonAirportDao_Impl extends CommonAirportDao {
   /**
    * Database that every method runs against. It supplies the transaction calls, the
    * suspending-transaction check and the query execution used by all reads. The insert adapter
    * and the delete statement are built from this same instance in the constructor, so writes and
    * reads always target one database.
    */
   private final RoomDatabase __db;
   /**
    * Writes CommonAirportEntity objects using the INSERT OR REPLACE SQL defined in the
    * constructor. The adapter keeps its compiled statement for reuse across calls. insert drives
    * it only from inside the transaction it opens, so a multi-row write is all-or-nothing.
    */
   private final EntityInsertionAdapter<CommonAirportEntity> __insertionAdapterOfCommonAirportEntity;
   /**
    * Reusable DELETE-by-language statement. Because it is shared, deleteByLang acquires, binds,
    * executes and releases it on every call. The release in the finally block is what lets the
    * next call reuse the compiled statement instead of compiling a fresh one, and it must happen
    * even when the delete throws.
    */
   private final SharedSQLiteStatement __preparedStmtOfDeleteByLang;

   /**
    * Only builds the two write helpers; each one asks its createQuery for SQL when a statement is
    * actually needed rather than here. Passing the same database to both ties their statements to
    * the instance stored in __db.
    */
   public CommonAirportDao_Impl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfCommonAirportEntity = new EntityInsertionAdapter<CommonAirportEntity>(database) {
         // The column list and the placeholders must stay in the same order as the bind calls
         // below: position 1 is id, 14 is language and 20 is source, for 20 values in all. OR
         // REPLACE means that a new row colliding with a stored one on a uniqueness constraint,
         // such as the primary key, deletes the old row before the new one is written.
         // Re-inserting an existing record therefore overwrites it instead of failing the
         // transaction.
         public String createQuery() {
            return "INSERT OR REPLACE INTO `t_common_airport` (`id`,`name`,`iataCode`,`cityId`,`cityName`,`countryid`,`countryName`,`type`,`sid`,`stateId`,`stateName`,`keyWord`,`iso2`,`language`,`code`,`abroad`,`initial`,`cityCode`,`timeZone`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
         }

         // Fills all 20 placeholders for one entity; the adapter calls this once for each element
         // of the list passed to insert, reusing the same statement. Numeric fields are bound as
         // they are with bindLong. Each String field is checked first, so that a Java null becomes
         // SQL NULL rather than being passed to bindString.
         public void bind(SupportSQLiteStatement statement, CommonAirportEntity entity) {
            // id is bound unconditionally, so whatever value the entity holds, zero included, is
            // written. If id is a unique key, two entities sharing an id in one list leave only
            // the later one stored, because OR REPLACE removes the earlier row.
            statement.bindLong(1, entity.getId());
            if (entity.getName() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entity.getName());
            }

            // Same null rule for iataCode: a missing code is stored as NULL. That later makes
            // LOWER(iataCode) and iataCode LIKE evaluate to NULL, so such a row can still be found
            // through its name, cityName or countryName, but never through this column.
            if (entity.getIataCode() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getIataCode());
            }

            // cityId and countryid travel as longs. The read side copies them back with getLong,
            // which yields 0 for a stored NULL, so an id of 0 and a missing id look the same to
            // callers.
            statement.bindLong(4, entity.getCityId());
            if (entity.getCityName() == null) {
               statement.bindNull(5);
            } else {
               statement.bindString(5, entity.getCityName());
            }

            statement.bindLong(6, entity.getCountryid());
            if (entity.getCountryName() == null) {
               statement.bindNull(7);
            } else {
               statement.bindString(7, entity.getCountryName());
            }

            // type is an int widened to long for binding. The type-filtered searches later compare
            // this column with a value bound as text, so whether text '2' equals a stored 2
            // depends on the affinity the schema declares for the column.
            statement.bindLong(8, (long)entity.getType());
            if (entity.getSid() == null) {
               statement.bindNull(9);
            } else {
               statement.bindString(9, entity.getSid());
            }

            if (entity.getStateId() == null) {
               statement.bindNull(10);
            } else {
               statement.bindString(10, entity.getStateId());
            }

            if (entity.getStateName() == null) {
               statement.bindNull(11);
            } else {
               statement.bindString(11, entity.getStateName());
            }

            if (entity.getKeyWord() == null) {
               statement.bindNull(12);
            } else {
               statement.bindString(12, entity.getKeyWord());
            }

            if (entity.getIso2() == null) {
               statement.bindNull(13);
            } else {
               statement.bindString(13, entity.getIso2());
            }

            // language is the column every read filters on. An entity inserted with a null
            // language is stored as NULL, and after that no method here can select, count or
            // delete it, because language = ? is never true against NULL.
            if (entity.getLanguage() == null) {
               statement.bindNull(14);
            } else {
               statement.bindString(14, entity.getLanguage());
            }

            if (entity.getCode() == null) {
               statement.bindNull(15);
            } else {
               statement.bindString(15, entity.getCode());
            }

            // abroad is also an int widened to long. It is read back with getInt, so any value
            // that fits in an int survives the round trip unchanged.
            statement.bindLong(16, (long)entity.getAbroad());
            if (entity.getInitial() == null) {
               statement.bindNull(17);
            } else {
               statement.bindString(17, entity.getInitial());
            }

            if (entity.getCityCode() == null) {
               statement.bindNull(18);
            } else {
               statement.bindString(18, entity.getCityCode());
            }

            if (entity.getTimeZone() == null) {
               statement.bindNull(19);
            } else {
               statement.bindString(19, entity.getTimeZone());
            }

            // source takes the last placeholder, index 20. The source-filtered searches match it
            // with a substring LIKE, so a NULL source here excludes the row from those searches,
            // while every other method still returns it.
            if (entity.getSource() == null) {
               statement.bindNull(20);
            } else {
               statement.bindString(20, entity.getSource());
            }

         }
      };
      // Built once and shared across calls to deleteByLang. Only its SQL is defined here; binding
      // happens per call after the statement is acquired.
      this.__preparedStmtOfDeleteByLang = new SharedSQLiteStatement(database) {
         public String createQuery() {
            // Removes every row whose language equals the bound value. With a null argument
            // nothing is deleted, because a comparison with NULL is never true in SQL.
            return "DELETE  FROM t_common_airport WHERE language = ?";
         }
      };
   }

   /**
    * Reports that no type converters are needed: every column maps to a primitive or a String, so
    * nothing extra is required to bind or read this entity.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   /**
    * Deletes all rows for one language and returns how many were removed. For example, with 300
    * rows for 'en' and 200 for 'fr', deleteByLang("en") returns 300 and leaves the 200 'fr' rows.
    * If a caller pairs this with insert to refresh a language, the two calls run as separate
    * transactions, so a read between them sees no rows for that language.
    */
   public int deleteByLang(String language) {
       // Room's guard that throws if this thread is inside a coroutine-based (suspending)
       // transaction, where a blocking call like this one must not run. It comes before acquire,
       // so nothing needs releasing when it throws.
       this.__db.assertNotSuspendingTransaction();
       // Takes the cached compiled statement if it is free, or a new one otherwise. It must be
       // handed back with release, which the finally block does even if execution fails.
       SupportSQLiteStatement statement = this.__preparedStmtOfDeleteByLang.acquire();
       // A null language binds NULL, so the WHERE clause matches nothing and 0 is returned instead
       // of an exception being thrown.
       if (language == null) {
          statement.bindNull(1);
       } else {
          statement.bindString(1, language);
       }

       // The transaction is opened after binding and wraps only the execute. If this thread
       // already has a transaction open, the delete nests inside it and is committed only when the
       // outer transaction commits.
       this.__db.beginTransaction();

       int result;
       try {
          // executeUpdateDelete returns the number of rows the DELETE removed, or 0 when no row
          // matched.
          result = statement.executeUpdateDelete();
          // Reached only when the delete did not throw. If it threw, endTransaction in the finally
          // block rolls the delete back and the exception propagates, so an unset result is never
          // returned.
          this.__db.setTransactionSuccessful();
       } finally {
          // endTransaction commits or rolls back before the statement is released. Both steps run
          // on every path, so the shared statement never stays checked out.
          this.__db.endTransaction();
          this.__preparedStmtOfDeleteByLang.release(statement);
       }

       return result;
   }

   /**
    * Exact lookup across four columns for one language. A row qualifies when its lower-cased name,
    * iataCode, cityName or countryName equals keyword, and rows with a NULL name are dropped.
    * Results come back sorted by name ascending, in a new list that is empty rather than null when
    * nothing matches.
    */
   public List<CommonAirportEntity> getAccurateAirportListByLang(String language, String keyword) {
      // Only the column side is lowered, so keyword must already be lower-case: 'abc' matches an
      // iataCode of 'ABC', but 'ABC' matches nothing through these four comparisons. SQLite's
      // built-in LOWER folds ASCII letters only, so accented or non-Latin values match only when
      // spelled exactly as stored. The 5 passed to acquire is the placeholder count and must equal
      // the number of question marks.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?) ORDER BY name ASC", 5);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // keyword fills placeholders 2 to 5, one for each compared column, in the order name,
      // iataCode, cityName, countryName. A null keyword binds NULL to all four, every comparison
      // then yields NULL, and the method returns an empty list.
      if (keyword == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, keyword);
      }

      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      // Same guard as in deleteByLang: this read blocks the calling thread, so it refuses to run
      // inside a suspending transaction.
      this.__db.assertNotSuspendingTransaction();
      // Runs the query synchronously on the calling thread. The false argument asks for the cursor
      // as returned rather than a copied one, and null means the query cannot be cancelled. The
      // cursor stays open until the finally block below.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
         // throws if the result lacks any of these 20 columns, so a schema that drops or renames
         // one fails here instead of reading the wrong column.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // getCount sizes the list to the number of matching rows, so adding the entities never
         // grows the backing array.
         result = new ArrayList(cursor.getCount());

         // moveToNext starts before the first row, so a cursor with zero rows skips the loop
         // entirely and leaves the list empty.
         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            // Numeric columns are read without a NULL check. The platform cursor returns 0 for a
            // NULL integer, so id, cityId, countryid, type and abroad come back as 0 when they are
            // missing.
            entity.setId(cursor.getLong(idIndex));
            // value is reused for every String column. Each column assigns it afresh before its
            // setter runs, so nothing carries over from one column to the next.
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         // The cursor is closed and the query released even when mapping throws. release returns
         // the query object to Room's pool for a later acquire, so it must not be touched after
         // this point.
         cursor.close();
         query.release();
      }

      // The list holds one new entity per matching row, sorted by name. No entity is shared with
      // another call.
      return result;
   }

   /**
    * The same exact four-column match as the two-argument form, narrowed to rows whose type equals
    * the given value. Placeholders run language, type, then keyword four times, so adding or
    * reordering a condition in the SQL means renumbering every bind that follows it.
    */
   public List<CommonAirportEntity> getAccurateAirportListByLang(String language, String type, String keyword) {
      // For example, language 'en', type '1' and keyword 'abc' return the named 'en' rows whose
      // type compares equal to '1' and whose name, iataCode, cityName or countryName lowers to
      // exactly 'abc', sorted by name.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND type = ? AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?)  ORDER BY name ASC", 6);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // type arrives as a String and is bound as text, while insert writes the column with
      // bindLong. Whether text '1' equals a stored 1 depends on the affinity the schema declares
      // for the column. A null type matches no row.
      if (type == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, type);
      }

      // keyword occupies placeholders 3 to 6 here, one slot later than in the two-argument form,
      // because type sits at 2.
      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      if (keyword == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      // Executes with the same synchronous, uncopied and non-cancellable settings as the other
      // reads, after all six slots are bound.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // Mapping from here on matches the two-argument exact search: indexes are resolved once,
         // the list is sized from getCount, and one new entity is made per row.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Exact four-column search narrowed both by type and by a substring of source. It returns named
    * rows for the language, sorted by name, and an empty list when any filter argument is null.
    */
   public List<CommonAirportEntity> getAccurateAirportListByLang(String language, String type, String keyword, String source) {
      // source LIKE '%' || ? || '%' is a substring test on the source column: source 'ab' matches
      // a stored 'xaby', and also 'XABY', because LIKE ignores ASCII case, while a NULL stored
      // source never matches. An empty source builds the pattern '%%', which accepts any non-NULL
      // source. A '%' or '_' inside source acts as a wildcard. The 7 counts language, type, source
      // and four keyword slots.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND type = ? AND source LIKE '%' || ? || '%' AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ? )  ORDER BY name ASC", 7);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      if (type == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, type);
      }

      // the source filter comes before the keyword placeholders in the query
      if (source == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, source);
      }

      // keyword fills slots 4 to 7, after language, type and source, following the OR list: name,
      // iataCode, cityName, countryName.
      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      if (keyword == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, keyword);
      }

      if (keyword == null) {
         query.bindNull(7);
      } else {
         query.bindString(7, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      // Runs only after all seven slots are bound; the query object holds these bindings until it
      // is released in the finally block.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // Rows map into CommonAirportEntity exactly as in the other list queries. The mapping is
         // written out again in each method, so a column change has to be made in every copy,
         // including getAirportById.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Exact four-column search narrowed by a substring of source but not by type. It equals the
    * four-argument getAccurateAirportListByLang without the type condition, so the placeholders
    * shift down by one: language is 1, source is 2 and keyword is 3 to 6.
    */
   public List<CommonAirportEntity> getAccurateSourceAirportListByLang(String language, String keyword, String source) {
      // For example, language 'en', source 'ab' and keyword 'abc' return the named 'en' rows whose
      // source contains 'ab' in any ASCII case and whose lower-cased name, iataCode, cityName or
      // countryName is exactly 'abc', sorted by name.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND source LIKE '%' || ? || '%' AND (LOWER(name) =? OR LOWER(iataCode) = ? OR LOWER(cityName) = ? OR LOWER(countryName) = ?) ORDER BY name ASC", 6);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // the source filter comes before the keyword placeholders in the query
      if (source == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, source);
      }

      // A null keyword still lets the language and source filters be evaluated, but the OR group
      // is NULL for every row, so the result is empty.
      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      if (keyword == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      // The query runs synchronously on the calling thread, like the other reads, and the cursor
      // is closed in the finally block below.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // The list is sized from the row count, and each row below becomes a new
         // CommonAirportEntity with NULL strings kept as null.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Looks up one row by language and id and returns it as an AirportEntity rather than a
    * CommonAirportEntity, filling the same 20 properties. It returns null when no row matches, so
    * callers must check for null before use.
    */
   public AirportEntity getAirportById(String language, String id) {
      // There is no ORDER BY and no LIMIT: if several rows share this language and id, only the
      // first one the cursor yields is used, and the query does not fix which one that is.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND id = ?", 2);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // id arrives as a String and is bound as text, although insert writes it with bindLong. A
      // match against a numeric stored id relies on the column's declared affinity converting the
      // text. A null id makes the method return null.
      if (id == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, id);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      AirportEntity result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // moveToFirst both positions the cursor on the wanted row and reports whether any row
         // exists; false leads to the null result.
         if (cursor.moveToFirst()) {
            // A fresh AirportEntity is filled field by field with the same null handling as the
            // list mappings: String columns stay null when NULL, and numeric ones read as 0.
            result = new AirportEntity();
            result.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            result.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            result.setIataCode(value);
            result.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            result.setCityName(value);
            result.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            result.setCountryName(value);
            result.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            result.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            result.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            result.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            result.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            result.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            result.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            result.setCode(value);
            result.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            result.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            result.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            result.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            result.setSource(value);
         } else {
            // No matching row, a null language and a null id all end here, so the caller cannot
            // tell these cases apart from the return value.
            result = null;
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Counts the rows stored for one language. It returns 0 both when there are none and when
    * language is null, since language = NULL matches nothing.
    */
   public int getAirportCountByLang(String language) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM t_common_airport WHERE language = ?", 1);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      this.__db.assertNotSuspendingTransaction();
      // The local copy of the database handle is used only to open the cursor. The transaction
      // guard above already ran against the same instance.
      RoomDatabase database = this.__db;
      // count starts at 0, so a cursor with no first row still yields a defined result. COUNT(*)
      // produces exactly one row, so in practice the value comes from that row.
      int count = 0;
      Cursor cursor = DBUtil.query(database, query, false, null);

      try {
         // Column 0 is the only column the aggregate returns, so it is read by position instead of
         // by name.
         if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return count;
   }

   /**
    * Returns every row for a language, including rows whose name is NULL, in no guaranteed order,
    * since the SQL has no ORDER BY. A language with n stored rows yields a list of n new entities.
    */
   public List<CommonAirportEntity> getAirportListByLang(String language) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ?", 1);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // The list is presized from getCount. For a large language this loads every row into
         // memory at once, since there is no limit.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Returns at most limit rows for a language. There is no ORDER BY, so which rows make up the
    * result depends on how SQLite scans the table.
    */
   public List<CommonAirportEntity> getAirportListByLangLimit(String language, int limit) {
      // LIMIT 0,? is the offset,count form: skip 0 rows and return up to the bound count. For
      // example, limit 20 against 500 stored rows yields 20 entities, and against 8 rows it yields
      // 8.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? LIMIT 0,?", 2);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // limit is bound as a long without a range check. A limit of 0 returns an empty list, and a
      // negative value removes the upper bound in SQLite, so -1 returns every row for the
      // language.
      query.bindLong(2, (long)limit);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // Sized from the cursor's count, which is already capped by the LIMIT clause, so the list
         // never exceeds limit entries.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Like getAirportListByLang, but sorted by name ascending. Rows with a NULL name are not
    * excluded, and SQLite places NULLs first in ascending order, so entries without a name lead
    * the list.
    */
   public List<CommonAirportEntity> getAirportListByLangOrdered(String language) {
      // Sorting uses the name column's collation. Under SQLite's default BINARY collation,
      // upper-case letters sort before lower-case ones, so 'Zeta' comes before 'alpha'.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? ORDER BY name ASC", 1);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // Entities are appended in cursor order, so the list keeps the ORDER BY name sequence the
         // query produced.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Substring search across name, cityName, iataCode and countryName for one language, dropping
    * rows with a NULL name and sorting by name. Unlike the exact searches, case is handled by LIKE
    * itself, so keyword needs no lower-casing for ASCII letters.
    */
   public List<CommonAirportEntity> getFuzzyAirportListByLang(String language, String keyword) {
      // Each column is tested with LIKE '%' || keyword || '%', so keyword 'rth' matches a name
      // 'Northfield'. An empty keyword builds '%%', which every non-NULL value satisfies, and
      // since name IS NOT NULL already holds, all named rows for the language come back. A '%' or
      // '_' inside keyword acts as a wildcard, because no ESCAPE clause is given.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND (name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 5);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // The columns here come in the order name, cityName, iataCode, countryName, unlike the exact
      // searches. Because the same keyword fills slots 2 to 5, the order does not change the
      // results. A null keyword makes every pattern NULL and the list empty.
      if (keyword == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, keyword);
      }

      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // From here on the mapping matches the exact searches: one new CommonAirportEntity per
         // row, with NULL strings kept as null and NULL numbers read as 0.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Fuzzy substring search as in the two-argument form, restricted to rows whose type equals the
    * given text value. Language is slot 1, type is slot 2 and keyword fills 3 to 6.
    */
   public List<CommonAirportEntity> getFuzzyAirportListByLang(String language, String type, String keyword) {
      // For example, language 'en', type '2' and keyword 'fie' return the named 'en' rows whose
      // type compares equal to '2' and that have 'fie' anywhere in name, cityName, iataCode or
      // countryName, in any ASCII case, sorted by name.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND type = ? AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 6);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // A null type binds NULL, which makes type = ? false for every row and returns an empty list
      // even when the keyword would match.
      if (type == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, type);
      }

      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      if (keyword == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // Identical row mapping to the other fuzzy search; the only differences between these
         // methods lie in the SQL and the binding above.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Fuzzy search narrowed by source but not by type. Both the source test and the keyword tests
    * are substring LIKE matches, so source 'ab' with keyword 'rth' keeps a row whose source
    * contains 'ab' and whose name, cityName, iataCode or countryName contains 'rth'.
    */
   public List<CommonAirportEntity> getFuzzySourceAirportListByLang(String language, String keyword, String source) {
      // There are six placeholders: language and source take 1 and 2, ahead of the four keyword
      // slots. An empty source and an empty keyword together return every named row for the
      // language that has a non-NULL source.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND source LIKE '%' || ? || '%' AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%' )  ORDER BY name ASC", 6);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      // the source filter comes before the keyword placeholders in the query
      if (source == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, source);
      }

      // keyword fills slots 3 to 6 in the OR list order name, cityName, iataCode, countryName. A
      // null keyword empties the result regardless of source.
      if (keyword == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, keyword);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      if (keyword == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // Presized from the count of rows that passed all three filters; each one becomes a new
         // entity below.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * The most restrictive fuzzy search: language, type, a substring of source and a substring
    * keyword over four columns must all hold, and the results are sorted by name.
    */
   public List<CommonAirportEntity> getFuzzySourceAirportListByLang(String language, String type, String keyword, String source) {
      // Placeholders follow the SQL left to right: language is 1, type is 2, source is 3 and
      // keyword is 4 to 7. A null in language, type, source or keyword empties the result.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM t_common_airport WHERE language = ? AND name IS NOT NULL AND type = ? AND source LIKE '%' || ? || '%' AND(name LIKE '%' || ? || '%' OR cityName LIKE '%' || ? || '%' OR iataCode LIKE '%' || ? || '%' OR countryName LIKE '%' || ? || '%')  ORDER BY name ASC", 7);
      if (language == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, language);
      }

      if (type == null) {
         query.bindNull(2);
      } else {
         query.bindString(2, type);
      }

      // the source filter comes before the keyword placeholders in the query
      if (source == null) {
         query.bindNull(3);
      } else {
         query.bindString(3, source);
      }

      if (keyword == null) {
         query.bindNull(4);
      } else {
         query.bindString(4, keyword);
      }

      if (keyword == null) {
         query.bindNull(5);
      } else {
         query.bindString(5, keyword);
      }

      if (keyword == null) {
         query.bindNull(6);
      } else {
         query.bindString(6, keyword);
      }

      if (keyword == null) {
         query.bindNull(7);
      } else {
         query.bindString(7, keyword);
      }

      this.__db.assertNotSuspendingTransaction();
      // Runs synchronously once all seven values are bound, like the four-argument exact search.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList result;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
         int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
         int iataCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iataCode");
         int cityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityId");
         int cityNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityName");
         int countryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryid");
         int countryNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "countryName");
         int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
         int sidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sid");
         int stateIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateId");
         int stateNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stateName");
         int keyWordIndex = CursorUtil.getColumnIndexOrThrow(cursor, "keyWord");
         int iso2Index = CursorUtil.getColumnIndexOrThrow(cursor, "iso2");
         int languageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "language");
         int codeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "code");
         int abroadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "abroad");
         int initialIndex = CursorUtil.getColumnIndexOrThrow(cursor, "initial");
         int cityCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cityCode");
         int timeZoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeZone");
         int sourceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "source");
         // The mapping below repeats the other list queries, so the result holds one
         // CommonAirportEntity per row, in name order.
         result = new ArrayList(cursor.getCount());

         while(cursor.moveToNext()) {
            CommonAirportEntity entity = new CommonAirportEntity();
            entity.setId(cursor.getLong(idIndex));
            String value;
            if (cursor.isNull(nameIndex)) {
               value = null;
            } else {
               value = cursor.getString(nameIndex);
            }

            entity.setName(value);
            if (cursor.isNull(iataCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(iataCodeIndex);
            }

            entity.setIataCode(value);
            entity.setCityId(cursor.getLong(cityIdIndex));
            if (cursor.isNull(cityNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityNameIndex);
            }

            entity.setCityName(value);
            entity.setCountryid(cursor.getLong(countryIdIndex));
            if (cursor.isNull(countryNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(countryNameIndex);
            }

            entity.setCountryName(value);
            entity.setType(cursor.getInt(typeIndex));
            if (cursor.isNull(sidIndex)) {
               value = null;
            } else {
               value = cursor.getString(sidIndex);
            }

            entity.setSid(value);
            if (cursor.isNull(stateIdIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateIdIndex);
            }

            entity.setStateId(value);
            if (cursor.isNull(stateNameIndex)) {
               value = null;
            } else {
               value = cursor.getString(stateNameIndex);
            }

            entity.setStateName(value);
            if (cursor.isNull(keyWordIndex)) {
               value = null;
            } else {
               value = cursor.getString(keyWordIndex);
            }

            entity.setKeyWord(value);
            if (cursor.isNull(iso2Index)) {
               value = null;
            } else {
               value = cursor.getString(iso2Index);
            }

            entity.setIso2(value);
            if (cursor.isNull(languageIndex)) {
               value = null;
            } else {
               value = cursor.getString(languageIndex);
            }

            entity.setLanguage(value);
            if (cursor.isNull(codeIndex)) {
               value = null;
            } else {
               value = cursor.getString(codeIndex);
            }

            entity.setCode(value);
            entity.setAbroad(cursor.getInt(abroadIndex));
            if (cursor.isNull(initialIndex)) {
               value = null;
            } else {
               value = cursor.getString(initialIndex);
            }

            entity.setInitial(value);
            if (cursor.isNull(cityCodeIndex)) {
               value = null;
            } else {
               value = cursor.getString(cityCodeIndex);
            }

            entity.setCityCode(value);
            if (cursor.isNull(timeZoneIndex)) {
               value = null;
            } else {
               value = cursor.getString(timeZoneIndex);
            }

            entity.setTimeZone(value);
            if (cursor.isNull(sourceIndex)) {
               value = null;
            } else {
               value = cursor.getString(sourceIndex);
            }

            entity.setSource(value);
            result.add(entity);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return result;
   }

   /**
    * Writes a whole list in one transaction: if any row fails, none of the list is kept, and an
    * empty list commits with no change. Rows that collide on a unique key replace the stored ones
    * instead of raising an error, because the adapter's SQL uses INSERT OR REPLACE.
    */
   public void insert(List<CommonAirportEntity> entities) {
      // Same blocking-call guard as the reads. It runs before the transaction opens, so a rejected
      // call leaves no transaction behind.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The adapter acquires its shared statement, then binds and executes it once per entity
         // in list order before releasing it. A later duplicate in the list therefore overwrites
         // an earlier one when they share a unique key.
         this.__insertionAdapterOfCommonAirportEntity.insert(entities);
         // Reached only when every row was written. Without this call, endTransaction rolls back
         // all the rows inserted so far.
         this.__db.setTransactionSuccessful();
      } finally {
         // endTransaction commits when setTransactionSuccessful ran and rolls back otherwise,
         // letting any exception from the insert propagate to the caller.
         this.__db.endTransaction();
      }

   }
}
