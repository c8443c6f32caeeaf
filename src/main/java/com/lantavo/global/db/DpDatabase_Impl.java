/*
 * Implements a Room database with two tables, t_airport and t_country_phone, and hands out one
 * lazily created DAO for each. createOpenHelper builds a RoomOpenHelper whose delegate creates the
 * tables on a new file, checks the live schema against the expected column layout on open, and
 * drops the tables on a destructive migration. Each lifecycle step is forwarded to the registered
 * callbacks. onOpen stores the opened database and starts invalidation tracking for both tables.
 * clearAllTables empties both tables in one transaction and then compacts the file.
 */
package com.lantavo.global.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.dao.AirportDao;
import app.dao.AirportDaoImpl;
import app.dao.CountryPhoneDao;
import app.dao.CountryPhoneDaoImpl;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DpDatabase_Impl extends DpDatabase {
    /**
     * volatile is needed for the double-checked locking below: the field is read outside the lock,
     * and volatile ensures a thread that sees a non-null value also sees a fully constructed DAO.
     */
    private volatile AirportDao _airportDao;

    private volatile CountryPhoneDao _countryPhoneDao;

    @Override
    public AirportDao getCommonAirportDao() {
        // The fast path skips the lock once the DAO exists. The second null check inside the lock
        // stops two threads that both passed the first check from creating two instances.
        if (_airportDao != null) {
            return _airportDao;
        } else {
            synchronized(this) {
                if(_airportDao == null) {
                    _airportDao = new AirportDaoImpl(this);
                }
                return _airportDao;
            }
        }
    }

    @Override
    public CountryPhoneDao getCountryPhoneDao() {
        // Same double-checked pattern as the airport DAO, locking on the same monitor, this.
        if (_countryPhoneDao != null) {
            return _countryPhoneDao;
        } else {
            synchronized(this) {
                if(_countryPhoneDao == null) {
                    _countryPhoneDao = new CountryPhoneDaoImpl(this);
                }
                return _countryPhoneDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread, since the deletes, the checkpoint and VACUUM can all
        // block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_airport`");
            _db.execSQL("DELETE FROM `t_country_phone`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction has ended, so the deleted pages held in the write-ahead
            // log are written back to the main file before VACUUM. The cursor is closed at once to
            // release it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside an outer transaction; the rows are then deleted but the
            // file is not compacted.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty. The tracker watches
        // only the two named tables, which must match those created in createAllTables.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_airport","t_country_phone");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) declares schema version 1. The two hash strings at the end are checked by
        // RoomOpenHelper against room_master_table on open, and the first must equal the value
        // inserted in createAllTables.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_airport` (`id` INTEGER, `code` TEXT, `name` TEXT, `country` TEXT, `city` TEXT, `iataCode` TEXT, `language` TEXT, `position` INTEGER NOT NULL, `firstWord` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_country_phone` (`id` INTEGER, `name` TEXT, `firstWord` TEXT, `telabbr` TEXT, `language` TEXT, `position` INTEGER NOT NULL, `ios2` TEXT, `regionalFlag` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one identity row, however
                // often this runs.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4dd1050505110680b3f743a2f60db1b')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // The drops come before the callbacks, so onDestructiveMigration listeners see the
                // tables already gone.
                _db.execSQL("DROP TABLE IF EXISTS `t_airport`");
                _db.execSQL("DROP TABLE IF EXISTS `t_country_phone`");
                // mCallbacks is null when no callbacks were registered, hence the guard here and
                // in onCreate and onOpen.
                if (DpDatabase_Impl.this.mCallbacks != null) {
                    int _size = DpDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DpDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (DpDatabase_Impl.this.mCallbacks != null) {
                    int _size = DpDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DpDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase and the invalidation tracker are set up before the user callbacks run,
                // so a callback can already query through the database and have its changes
                // tracked.
                DpDatabase_Impl.this.mDatabase = _db;
                DpDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (DpDatabase_Impl.this.mCallbacks != null) {
                    int _size = DpDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DpDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes FTS sync triggers before migrations run, as the delegate contract
                // requires.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The capacity 9 matches the nine columns. The arguments are name, type, notNull,
                // primary-key position and default value. Only id has key position 1, and only
                // position is not null, mirroring INTEGER NOT NULL in the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsT_airport = new HashMap<String, TableInfo.Column>(9);
                _columnsT_airport.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsT_airport.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("iataCode", new TableInfo.Column("iataCode", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                _columnsT_airport.put("firstWord", new TableInfo.Column("firstWord", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysT_airport = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesT_airport = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoT_airport = new TableInfo("t_airport", _columnsT_airport, _foreignKeysT_airport, _indicesT_airport);
                final TableInfo _existingT_airport = TableInfo.read(_db, "t_airport");
                // equals compares columns, foreign keys and indices. On a mismatch, the failure
                // result carries the expected and found layouts, and RoomOpenHelper makes the open
                // fail with that message.
                if (!_infoT_airport.equals(_existingT_airport)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_airport(com.lantavo.global.net.entity.CommonAirportEntity).\n"
                            + " Expected:\n" + _infoT_airport + "\n"
                            + " Found:\n" + _existingT_airport);
                }
                // The same check for the eight columns of t_country_phone; it is only reached when
                // t_airport matched.
                final HashMap<String, TableInfo.Column> _columnsT_country_phone = new HashMap<String, TableInfo.Column>(8);
                _columnsT_country_phone.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsT_country_phone.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("firstWord", new TableInfo.Column("firstWord", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("telabbr", new TableInfo.Column("telabbr", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, 1));
                _columnsT_country_phone.put("ios2", new TableInfo.Column("ios2", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("regionalFlag", new TableInfo.Column("regionalFlag", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysT_country_phone = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesT_country_phone = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoT_country_phone = new TableInfo("t_country_phone", _columnsT_country_phone, _foreignKeysT_country_phone, _indicesT_country_phone);
                final TableInfo _existingT_country_phone = TableInfo.read(_db, "t_country_phone");
                if (!_infoT_country_phone.equals(_existingT_country_phone)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_country_phone(com.lantavo.global.net.entity.CountryPhoneEntity).\n"
                            + " Expected:\n" + _infoT_country_phone + "\n"
                            + " Found:\n" + _existingT_country_phone);
                }
                // Reached only when both tables match their expected layout.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e4dd1050505110680b3f743a2f60db1b", "db0d2af1defc9e6a4fdcd44e2d7279db");
        // The helper opens the file named in the configuration; a null name gives an in-memory
        // database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the configuration, so the SQLite implementation behind the helper
        // can be swapped without changing this class.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so an empty list is returned and the specs map is
        // unused.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converters its implementation needs, so Room can verify
        // that those converters were supplied when the database was built.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AirportDao.class, AirportDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CountryPhoneDao.class, CountryPhoneDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
