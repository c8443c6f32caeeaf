/*
 * Backs a Room database with five tables. Three airport tables share one 20-column layout, one
 * product-limit table has an auto-assigned id, and one table holds country phone entries. The open
 * helper built in createOpenHelper creates the tables on first use and checks existing tables
 * against expected column lists. On each open it stores the database handle and starts change
 * tracking before running registered callbacks. Each DAO getter builds its DAO on the first call
 * under a lock and returns that same object afterwards, while clearAllTables empties all five
 * tables in one transaction and then compacts the file.
 */
package com.lantavo.en.activity.db;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lantavo.en.activity.db.dao.AirportProductLimitDao;
import com.lantavo.en.activity.db.dao.AirportProductLimitDao_Impl;
import com.lantavo.en.activity.db.dao.CommonAirportDao;
import com.lantavo.en.activity.db.dao.CommonAirportDao_Impl;
import com.lantavo.en.activity.db.dao.CountryPhoneDao;
import com.lantavo.en.activity.db.dao.CountryPhoneDao_Impl;
import com.lantavo.en.activity.db.dao.LimoAirportDao;
import com.lantavo.en.activity.db.dao.LimoAirportDao_Impl;
import com.lantavo.en.activity.db.dao.VvipAirportDao;
import com.lantavo.en.activity.db.dao.VvipAirportDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of {@link DpDatabase}: creates and validates the tables
 * and lazily provides a single instance of each DAO.
 */
@SuppressWarnings("unchecked")
public final class DpDatabase_Impl extends DpDatabase {
  /**
   * Null until getAirportDao first runs. It is volatile so that a thread reading it without the
   * lock sees a DAO fully built by another thread, not a partly constructed one.
   */
  private volatile CommonAirportDao _commonAirportDao;

  /**
   * Cached the same way as the field above and filled by getAirportProductLimitDao.
   */
  private volatile AirportProductLimitDao _airportProductLimitDao;

  /**
   * Cached the same way and filled by getLimoAirportDao.
   */
  private volatile LimoAirportDao _limoAirportDao;

  /**
   * Cached the same way and filled by getVvipAirportDao.
   */
  private volatile VvipAirportDao _vvipAirportDao;

  /**
   * Cached the same way and filled by getCountryPhoneDao.
   */
  private volatile CountryPhoneDao _countryPhoneDao;

  @Override
  public void clearAllTables() {
    // Room's check rejects calls from the main thread unless the database was built to allow them,
    // so callers normally run this on a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so a failure in any DELETE rolls back the ones
      // before it and no table is left cleared while the others still hold data.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `t_common_airport`");
      _db.execSQL("DELETE FROM `t_airport_product_limit`");
      _db.execSQL("DELETE FROM `t_limo_airport`");
      _db.execSQL("DELETE FROM `t_vvip_airport`");
      _db.execSQL("DELETE FROM `t_country_phone`");
      // Reached only when every DELETE succeeded. Without this mark, endTransaction below would
      // roll all of them back.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is closed even when a DELETE throws, leaving the
      // connection usable.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves the deletions into the main database file before
      // VACUUM. The returned cursor is closed at once because its rows are not needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If this method was entered while an outer
      // transaction was open, endTransaction leaves it open and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables or views exist, so both maps are empty. The tracker watches only the
    // five tables named below, and a new table must be added to that list or observers of queries
    // on it get no change notices.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_common_airport","t_airport_product_limit","t_limo_airport","t_vvip_airport","t_country_phone");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version RoomOpenHelper compares with the file's stored version to
    // choose between creating and migrating. The two hash strings passed after this delegate are
    // checked against the identity hash kept in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key on id has no AUTOINCREMENT, so ids come from the inserted entities.
        // Inserting a row whose id already exists conflicts with the stored row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_common_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `cityName` TEXT, `countryid` INTEGER NOT NULL, `countryName` TEXT, `type` INTEGER NOT NULL, `sid` TEXT, `stateId` TEXT, `stateName` TEXT, `keyWord` TEXT, `iso2` TEXT, `language` TEXT, `code` TEXT, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `source` TEXT, PRIMARY KEY(`id`))");
        // With AUTOINCREMENT, SQLite assigns ids and never reuses one. The DELETE in
        // clearAllTables does not reset the counter, so after rows 1 to 5 are cleared the next
        // insert gets id 6.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_airport_product_limit` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `language` TEXT, `data` TEXT, `agentIdentity` TEXT)");
        // Same columns as t_common_airport. Any change here must also be made in onValidateSchema,
        // or validation fails on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_limo_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `cityName` TEXT, `countryid` INTEGER NOT NULL, `countryName` TEXT, `type` INTEGER NOT NULL, `sid` TEXT, `stateId` TEXT, `stateName` TEXT, `keyWord` TEXT, `iso2` TEXT, `language` TEXT, `code` TEXT, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `source` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_vvip_airport` (`id` INTEGER NOT NULL, `name` TEXT, `iataCode` TEXT, `cityId` INTEGER NOT NULL, `cityName` TEXT, `countryid` INTEGER NOT NULL, `countryName` TEXT, `type` INTEGER NOT NULL, `sid` TEXT, `stateId` TEXT, `stateName` TEXT, `keyWord` TEXT, `iso2` TEXT, `language` TEXT, `code` TEXT, `abroad` INTEGER NOT NULL, `initial` TEXT, `cityCode` TEXT, `timeZone` TEXT, `source` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `t_country_phone` (`id` INTEGER NOT NULL, `name` TEXT, `firstWord` TEXT, `telabbr` TEXT, `language` TEXT, `position` INTEGER NOT NULL, `countryCode` TEXT, `countryISO2` TEXT, PRIMARY KEY(`id`))");
        // Holds the single identity-hash row that RoomOpenHelper reads on open to check that the
        // file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row even when table creation runs
        // again after a destructive migration.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ecf1c6f05678b982a91a0045daf49ce8')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used during destructive migration, after which createAllTables builds the tables again.
        // Rows are lost, and room_master_table is not dropped but is rewritten by createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `t_common_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_airport_product_limit`");
        _db.execSQL("DROP TABLE IF EXISTS `t_limo_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_vvip_airport`");
        _db.execSQL("DROP TABLE IF EXISTS `t_country_phone`");
        // mCallbacks is null when no callbacks were added. Otherwise each one is told of the
        // destructive migration in the order it was registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, after createAllTables, so callbacks
        // can insert seed rows into tables that already exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and invalidation tracking is set up on this connection before user
        // onOpen callbacks run, so queries they issue are already tracked.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS synchronization triggers before migrations run so they cannot interfere with
        // table changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTCommonAirport = new HashMap<String, TableInfo.Column>(20);
        // Arguments are name, type affinity, not-null, primary-key position and default value. id
        // is the only column with a non-zero position, 1, matching PRIMARY KEY(`id`).
        _columnsTCommonAirport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTCommonAirport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        // The not-null flag is true for each INTEGER NOT NULL column in the CREATE statement and
        // false for the nullable TEXT columns. If the two disagree, validation fails.
        _columnsTCommonAirport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsTCommonAirport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsTCommonAirport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTCommonAirport.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("stateId", new TableInfo.Column("stateId", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("stateName", new TableInfo.Column("stateName", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("keyWord", new TableInfo.Column("keyWord", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("iso2", new TableInfo.Column("iso2", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsTCommonAirport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsTCommonAirport.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        // Empty sets mean the table is expected to have no foreign keys or indices. An index added
        // in SQL without being listed here makes the comparison differ.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTCommonAirport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTCommonAirport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTCommonAirport = new TableInfo("t_common_airport", _columnsTCommonAirport, _foreignKeysTCommonAirport, _indicesTCommonAirport);
        final TableInfo _existingTCommonAirport = TableInfo.read(_db, "t_common_airport");
        // A difference in any column's name, type, nullability or primary-key position makes
        // equals false.
        if (! _infoTCommonAirport.equals(_existingTCommonAirport)) {
          // The message names the entity class the table is mapped from so a mismatch can be
          // traced to its field declarations.
          return new RoomOpenHelper.ValidationResult(false, "t_common_airport(com.lantavo.en.activity.net.entity.CommonAirportEntity).\n"
                  + " Expected:\n" + _infoTCommonAirport + "\n"
                  + " Found:\n" + _existingTCommonAirport);
        }
        // Four entries for four columns. The id column still carries primary-key position 1 even
        // though the table assigns it with AUTOINCREMENT.
        final HashMap<String, TableInfo.Column> _columnsTAirportProductLimit = new HashMap<String, TableInfo.Column>(4);
        _columnsTAirportProductLimit.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTAirportProductLimit.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsTAirportProductLimit.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsTAirportProductLimit.put("agentIdentity", new TableInfo.Column("agentIdentity", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTAirportProductLimit = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTAirportProductLimit = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTAirportProductLimit = new TableInfo("t_airport_product_limit", _columnsTAirportProductLimit, _foreignKeysTAirportProductLimit, _indicesTAirportProductLimit);
        final TableInfo _existingTAirportProductLimit = TableInfo.read(_db, "t_airport_product_limit");
        if (! _infoTAirportProductLimit.equals(_existingTAirportProductLimit)) {
          return new RoomOpenHelper.ValidationResult(false, "t_airport_product_limit(com.lantavo.en.activity.net.entity.AirportProductLimitEntity).\n"
                  + " Expected:\n" + _infoTAirportProductLimit + "\n"
                  + " Found:\n" + _existingTAirportProductLimit);
        }
        // Expected layout is identical to t_common_airport column for column. A column change must
        // be made in all three airport tables and in both their CREATE and validation blocks.
        final HashMap<String, TableInfo.Column> _columnsTLimoAirport = new HashMap<String, TableInfo.Column>(20);
        _columnsTLimoAirport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTLimoAirport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsTLimoAirport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsTLimoAirport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTLimoAirport.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("stateId", new TableInfo.Column("stateId", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("stateName", new TableInfo.Column("stateName", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("keyWord", new TableInfo.Column("keyWord", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("iso2", new TableInfo.Column("iso2", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsTLimoAirport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsTLimoAirport.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTLimoAirport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTLimoAirport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTLimoAirport = new TableInfo("t_limo_airport", _columnsTLimoAirport, _foreignKeysTLimoAirport, _indicesTLimoAirport);
        final TableInfo _existingTLimoAirport = TableInfo.read(_db, "t_limo_airport");
        if (! _infoTLimoAirport.equals(_existingTLimoAirport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_limo_airport(com.lantavo.en.activity.net.entity.LimoAirportEntity).\n"
                  + " Expected:\n" + _infoTLimoAirport + "\n"
                  + " Found:\n" + _existingTLimoAirport);
        }
        // The third copy of the shared airport layout, checked against t_vvip_airport.
        final HashMap<String, TableInfo.Column> _columnsTVvipAirport = new HashMap<String, TableInfo.Column>(20);
        _columnsTVvipAirport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTVvipAirport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("cityId", new TableInfo.Column("cityId", "INTEGER", true, 0, null, 1));
        _columnsTVvipAirport.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("countryid", new TableInfo.Column("countryid", "INTEGER", true, 0, null, 1));
        _columnsTVvipAirport.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsTVvipAirport.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("stateId", new TableInfo.Column("stateId", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("stateName", new TableInfo.Column("stateName", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("keyWord", new TableInfo.Column("keyWord", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("iso2", new TableInfo.Column("iso2", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("abroad", new TableInfo.Column("abroad", "INTEGER", true, 0, null, 1));
        _columnsTVvipAirport.put("initial", new TableInfo.Column("initial", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
        _columnsTVvipAirport.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTVvipAirport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTVvipAirport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTVvipAirport = new TableInfo("t_vvip_airport", _columnsTVvipAirport, _foreignKeysTVvipAirport, _indicesTVvipAirport);
        final TableInfo _existingTVvipAirport = TableInfo.read(_db, "t_vvip_airport");
        if (! _infoTVvipAirport.equals(_existingTVvipAirport)) {
          return new RoomOpenHelper.ValidationResult(false, "t_vvip_airport(com.lantavo.en.activity.net.entity.VvipAirportEntity).\n"
                  + " Expected:\n" + _infoTVvipAirport + "\n"
                  + " Found:\n" + _existingTVvipAirport);
        }
        final HashMap<String, TableInfo.Column> _columnsTCountryPhone = new HashMap<String, TableInfo.Column>(8);
        // Eight columns, with id as primary key and position as the only other NOT NULL column.
        _columnsTCountryPhone.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTCountryPhone.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTCountryPhone.put("firstWord", new TableInfo.Column("firstWord", "TEXT", false, 0, null, 1));
        _columnsTCountryPhone.put("telabbr", new TableInfo.Column("telabbr", "TEXT", false, 0, null, 1));
        _columnsTCountryPhone.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
        _columnsTCountryPhone.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
        _columnsTCountryPhone.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
        _columnsTCountryPhone.put("countryISO2", new TableInfo.Column("countryISO2", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTCountryPhone = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTCountryPhone = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTCountryPhone = new TableInfo("t_country_phone", _columnsTCountryPhone, _foreignKeysTCountryPhone, _indicesTCountryPhone);
        final TableInfo _existingTCountryPhone = TableInfo.read(_db, "t_country_phone");
        if (! _infoTCountryPhone.equals(_existingTCountryPhone)) {
          // The message names a nested entity class, the one mapped to t_country_phone.
          return new RoomOpenHelper.ValidationResult(false, "t_country_phone(com.lantavo.en.activity.net.entity.CountryListEntity.CountryItem).\n"
                  + " Expected:\n" + _infoTCountryPhone + "\n"
                  + " Found:\n" + _existingTCountryPhone);
        }
        // Reached only when all five tables match, which lets the open continue.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ecf1c6f05678b982a91a0045daf49ce8", "15d5d9d2bbccf1c1d6ed0c07fe85f952");
    // The helper is configured with the builder's context, file name and the callback above. The
    // SQLite file is not opened until a readable or writable database is first requested.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the database configuration, so the SQLite helper implementation can
    // be swapped there without changing this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Double-checked locking. If two threads call at once and both see null, only one builds the DAO
   * inside the lock, and the other then finds it set and returns the same instance.
   */
  @Override
  public CommonAirportDao getAirportDao() {
    if (_commonAirportDao != null) {
      return _commonAirportDao;
    } else {
      synchronized(this) {
        if(_commonAirportDao == null) {
          _commonAirportDao = new CommonAirportDao_Impl(this);
        }
        return _commonAirportDao;
      }
    }
  }

  /**
   * Same double-checked locking as getAirportDao, guarded by this database object's lock.
   */
  @Override
  public AirportProductLimitDao getAirportProductLimitDao() {
    if (_airportProductLimitDao != null) {
      return _airportProductLimitDao;
    } else {
      synchronized(this) {
        if(_airportProductLimitDao == null) {
          _airportProductLimitDao = new AirportProductLimitDao_Impl(this);
        }
        return _airportProductLimitDao;
      }
    }
  }

  /**
   * Same double-checked locking. All getters share one lock, so building one DAO briefly blocks
   * first calls to the others.
   */
  @Override
  public CountryPhoneDao getCountryPhoneDao() {
    if (_countryPhoneDao != null) {
      return _countryPhoneDao;
    } else {
      synchronized(this) {
        if(_countryPhoneDao == null) {
          _countryPhoneDao = new CountryPhoneDao_Impl(this);
        }
        return _countryPhoneDao;
      }
    }
  }

  /**
   * Same double-checked locking, returning one LimoAirportDao_Impl per database object.
   */
  @Override
  public LimoAirportDao getLimoAirportDao() {
    if (_limoAirportDao != null) {
      return _limoAirportDao;
    } else {
      synchronized(this) {
        if(_limoAirportDao == null) {
          _limoAirportDao = new LimoAirportDao_Impl(this);
        }
        return _limoAirportDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AirportProductLimitDao.class, AirportProductLimitDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CommonAirportDao.class, CommonAirportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LimoAirportDao.class, LimoAirportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(VvipAirportDao.class, VvipAirportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CountryPhoneDao.class, CountryPhoneDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Same double-checked locking, returning one VvipAirportDao_Impl per database object.
   */
  @Override
  public VvipAirportDao getVvipAirportDao() {
    if (_vvipAirportDao != null) {
      return _vvipAirportDao;
    } else {
      synchronized(this) {
        if(_vvipAirportDao == null) {
          _vvipAirportDao = new VvipAirportDao_Impl(this);
        }
        return _vvipAirportDao;
      }
    }
  }
}
