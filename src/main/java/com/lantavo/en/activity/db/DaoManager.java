/*
 * A process-wide singleton keeps the Application and opens one encrypted Room database on first
 * use, then hands out its DAOs through static accessors. init must run before any database or DAO
 * accessor, or the first such call throws IllegalStateException. The database is built once inside
 * the synchronized getter and reused afterwards, so every DAO shares it.
 */
package com.lantavo.en.activity.db;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lantavo.en.activity.db.dao.AirportProductLimitDao;
import com.lantavo.en.activity.db.dao.CommonAirportDao;
import com.lantavo.en.activity.db.dao.CountryPhoneDao;
import com.lantavo.en.activity.db.dao.LimoAirportDao;
import com.lantavo.en.activity.db.dao.VvipAirportDao;

import storage.KeyValueStore;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

public class DaoManager {

    /**
     * Room compares this with the version stored in the file on disk; DpDatabase reuses this
     * constant, so raising it needs a matching Migration.
     */
    static final int DATABASE_VERSION = 2;
    /**
     * Upgrades a version 1 file to version 2 by adding three columns to t_country_phone while
     * keeping its rows; position needs DEFAULT 0 because a NOT NULL column added to existing rows
     * must have a value.
     */
    final static private Migration V1_V2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE t_country_phone ADD position INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE t_country_phone ADD countryCode TEXT");
            database.execSQL("ALTER TABLE t_country_phone ADD countryISO2 TEXT");
        }
    };
    private static final DaoManager INSTANCE = new DaoManager();
    private DpDatabase mDpDatabase;
    private Application mApplication;

    private DaoManager() {
    }

    public static DaoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only stores the reference; nothing is opened until the first database request.
     */
    public void init(Application application) {
        mApplication = application;
    }

    public static DpDatabase getDatabase() {
        return getInstance().getDatabaseInternal();
    }

    // Lazily opens the SQLCipher-encrypted Room database
    private synchronized DpDatabase getDatabaseInternal() {
        // Because the method is synchronized, concurrent first calls still build only one
        // instance.
        if (mDpDatabase == null) {
            if (mApplication == null) {
                throw new IllegalStateException("init method should be called first");
            }
            // The native SQLCipher libraries must be loaded before the factory can open the file.
            SQLiteDatabase.loadLibs(mApplication);
            // The same password bytes must be supplied on every open, or the existing encrypted
            // file cannot be read.
            byte[] password = SQLiteDatabase.getBytes(KeyValueStore.getDatabasePassword().toCharArray());
            SupportFactory factory = new SupportFactory(password);
            mDpDatabase = Room.databaseBuilder(mApplication, DpDatabase.class, DpDatabase.DB_NAME)
                    .openHelperFactory(factory)
                    .addMigrations(V1_V2)
                    .allowMainThreadQueries()
                    .build();
        }
        return mDpDatabase;
    }

    public static LimoAirportDao getLimoAirportDao() {
        return getDatabase().getLimoAirportDao();
    }

    public static VvipAirportDao getVvipAirportDao() {
        return getDatabase().getVvipAirportDao();
    }

    public static CommonAirportDao getAirportDao() {
        return getDatabase().getAirportDao();
    }

    public static CountryPhoneDao getCountryPhoneDao() {
        return getDatabase().getCountryPhoneDao();
    }

    public static AirportProductLimitDao getAirportProductLimitDao() {
        return getDatabase().getAirportProductLimitDao();
    }
}
