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

import s1.c_2;
import s1.f_2;

import t1.i_2;
import t1.j_2;

/**
 * Room database with two tables, t_airport and t_country_phone; each DAO is built on first use and
 * then reused.
 */
public final class DpDatabase_Impl extends DpDatabase {
    /**
     * volatile so a DAO assigned inside the lock is seen fully built by threads that read it
     * without locking.
     */
    private volatile AirportDao _airportDao;

    private volatile CountryPhoneDao _countryPhoneDao;

    @Override
    public AirportDao getCommonAirportDao() {
        // Double-checked locking: the null test is repeated under the lock, so at most one
        // AirportDaoImpl is ever created per database.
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
        if (_countryPhoneDao != null) {
            return _countryPhoneDao;
        } else {
            // Same double-checked pattern as the airport DAO, sharing the same lock on this.
            synchronized(this) {
                if(_countryPhoneDao == null) {
                    _countryPhoneDao = new CountryPhoneDaoImpl(this);
                }
                return _countryPhoneDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Table names must match the CREATE TABLE statements exactly, or writes to a table won't
        // notify observers. There are no shadow tables or views to map.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_airport","t_country_phone");
    }

    @Override
    protected j_2 createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) is schema version 1. Changing any table needs a new version plus a new
        // identity hash, used both in the insert below and as the hash argument further down.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(i_2 _db) {
                // position is the only NOT NULL column. id is the primary key but is declared
                // without NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_airport` (`id` INTEGER, `code` TEXT, `name` TEXT, `country` TEXT, `city` TEXT, `iataCode` TEXT, `language` TEXT, `position` INTEGER NOT NULL, `firstWord` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_country_phone` (`id` INTEGER, `name` TEXT, `firstWord` TEXT, `telabbr` TEXT, `language` TEXT, `position` INTEGER NOT NULL, `ios2` TEXT, `regionalFlag` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 stores the identity hash. It must equal the first hash passed to
                // RoomOpenHelper, or opening an existing file fails the identity check.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4dd1050505110680b3f743a2f60db1b')");
            }

            @Override
            public void dropAllTables(i_2 _db) {
                // Runs for destructive migration. Both tables are dropped before callbacks are
                // told, so callbacks see an empty schema.
                _db.execSQL("DROP TABLE IF EXISTS `t_airport`");
                _db.execSQL("DROP TABLE IF EXISTS `t_country_phone`");
                if (DpDatabase_Impl.this.mCallbacks != null) {
                    int _size = DpDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DpDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(i_2 _db) {
                if (DpDatabase_Impl.this.mCallbacks != null) {
                    int _size = DpDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        DpDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(i_2 _db) {
                // mDatabase is set before the tracker and callbacks run, so both can already reach
                // the open database.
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
            public void onPostMigrate(i_2 _db) {
            }

            @Override
            public void onPreMigrate(i_2 _db) {
                c_2.a(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(i_2 _db) {
                // Entries mirror the t_airport CREATE TABLE. Only position is marked true,
                // matching its NOT NULL. Edit both places together.
                final HashMap<String, f_2.a_2> _columnsT_airport = new HashMap<String, f_2.a_2>(9);
                _columnsT_airport.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsT_airport.put("code", new f_2.a_2("code", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("country", new f_2.a_2("country", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("city", new f_2.a_2("city", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("iataCode", new f_2.a_2("iataCode", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("language", new f_2.a_2("language", "TEXT", false, 0, null, 1));
                _columnsT_airport.put("position", new f_2.a_2("position", "INTEGER", true, 0, null, 1));
                _columnsT_airport.put("firstWord", new f_2.a_2("firstWord", "TEXT", false, 0, null, 1));
                final HashSet<f_2.b_2> _foreignKeysT_airport = new HashSet<f_2.b_2>(0);
                final HashSet<f_2.d_2> _indicesT_airport = new HashSet<f_2.d_2>(0);
                final f_2 _infoT_airport = new f_2("t_airport", _columnsT_airport, _foreignKeysT_airport, _indicesT_airport);
                final f_2 _existingT_airport = f_2.a(_db, "t_airport");
                // Returns on the first mismatch, so t_country_phone is not checked while t_airport
                // differs.
                if (!_infoT_airport.equals(_existingT_airport)) {
                    // The message names the entity class so a mismatch can be traced to its Java
                    // model.
                    return new RoomOpenHelper.ValidationResult(false, "t_airport(com.lantavo.global.net.entity.CommonAirportEntity).\n"
                            + " Expected:\n" + _infoT_airport + "\n"
                            + " Found:\n" + _existingT_airport);
                }
                // Entries mirror the t_country_phone CREATE TABLE, again with position as the only
                // column marked true.
                final HashMap<String, f_2.a_2> _columnsT_country_phone = new HashMap<String, f_2.a_2>(8);
                _columnsT_country_phone.put("id", new f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsT_country_phone.put("name", new f_2.a_2("name", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("firstWord", new f_2.a_2("firstWord", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("telabbr", new f_2.a_2("telabbr", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("language", new f_2.a_2("language", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("position", new f_2.a_2("position", "INTEGER", true, 0, null, 1));
                _columnsT_country_phone.put("ios2", new f_2.a_2("ios2", "TEXT", false, 0, null, 1));
                _columnsT_country_phone.put("regionalFlag", new f_2.a_2("regionalFlag", "TEXT", false, 0, null, 1));
                final HashSet<f_2.b_2> _foreignKeysT_country_phone = new HashSet<f_2.b_2>(0);
                final HashSet<f_2.d_2> _indicesT_country_phone = new HashSet<f_2.d_2>(0);
                final f_2 _infoT_country_phone = new f_2("t_country_phone", _columnsT_country_phone, _foreignKeysT_country_phone, _indicesT_country_phone);
                final f_2 _existingT_country_phone = f_2.a(_db, "t_country_phone");
                if (!_infoT_country_phone.equals(_existingT_country_phone)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_country_phone(com.lantavo.global.net.entity.CountryPhoneEntity).\n"
                            + " Expected:\n" + _infoT_country_phone + "\n"
                            + " Found:\n" + _existingT_country_phone);
                }
                // Reached only when both tables match what this code expects.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e4dd1050505110680b3f743a2f60db1b", "db0d2af1defc9e6a4fdcd44e2d7279db");
        final j_2.b_2 _sqliteConfig = j_2.b_2.a(config.context)
                .c(config.name)
                .b(_openCallback)
                .a();
        final j_2 _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<r1.b_2> getAutoMigrations(@NonNull Map<Class<? extends r1.a_2>, r1.a_2> autoMigrationSpecs) {
        // No auto-migrations are declared, so the list is empty.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends r1.a_2>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends r1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends r1.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Each DAO lists the type converters it needs, which Room checks at build time.
        _typeConvertersMap.put(AirportDao.class, AirportDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(CountryPhoneDao.class, CountryPhoneDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
