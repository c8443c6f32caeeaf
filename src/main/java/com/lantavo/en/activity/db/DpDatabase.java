/*
 * Declares the Room schema as five entity tables plus abstract DAO getters that Room implements in
 * generated code. Instances are built through DaoManager, which supplies the encryption factory
 * and the migration.
 */
package com.lantavo.en.activity.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.lantavo.en.activity.db.dao.AirportProductLimitDao;
import com.lantavo.en.activity.db.dao.CommonAirportDao;
import com.lantavo.en.activity.db.dao.CountryPhoneDao;
import com.lantavo.en.activity.db.dao.LimoAirportDao;
import com.lantavo.en.activity.db.dao.VvipAirportDao;
import com.lantavo.en.activity.net.entity.AirportProductLimitEntity;
import com.lantavo.en.activity.net.entity.CommonAirportEntity;
import com.lantavo.en.activity.net.entity.CountryListEntity;
import com.lantavo.en.activity.net.entity.LimoAirportEntity;
import com.lantavo.en.activity.net.entity.VvipAirportEntity;

/**
 * The version is taken from DaoManager so that the schema version and the registered Migration
 * stay in step.
 */
@Database(entities = {
        CommonAirportEntity.class,
        AirportProductLimitEntity.class,
        LimoAirportEntity.class,
        VvipAirportEntity.class,
        CountryListEntity.CountryItem.class
}, version = DaoManager.DATABASE_VERSION)
public abstract class DpDatabase extends RoomDatabase {

    // This is the file name Room opens on disk, so changing it would open a new empty database
    // instead of the existing one.
    public static final String DB_NAME = "dp_database";

    public abstract VvipAirportDao getVvipAirportDao();

    public abstract LimoAirportDao getLimoAirportDao();

    public abstract CommonAirportDao getAirportDao();

    public abstract CountryPhoneDao getCountryPhoneDao();

    public abstract AirportProductLimitDao getAirportProductLimitDao();

}
