/*
 * Room database holding airport and country phone entities at schema version 1. It is opened once,
 * on first use, and callers reach it only through the two static DAO accessors.
 */
package com.lantavo.global.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.dao.AirportDao
import app.dao.CountryPhoneDao
import com.lantavo.global.GlobalApp
import com.lantavo.global.net.entity.CommonAirportEntity
import com.lantavo.global.net.entity.CountryPhoneEntity

@Database(entities = [CommonAirportEntity::class, CountryPhoneEntity::class], version = 1)
abstract class DpDatabase : RoomDatabase() {
    abstract val commonAirportDao: AirportDao

    abstract val countryPhoneDao: CountryPhoneDao

    companion object {
        // Its own file, apart from the en cluster's encrypted "dp_database".
        private const val DB_NAME = "dp_global_database"

        /**
         * By lazy is synchronized, so only the first DAO call builds the database. The app
         * instance must already exist, or the !! throws.
         */
        private val instance: DpDatabase by lazy {
            Room.databaseBuilder(GlobalApp.getInstance()!!.applicationContext, DpDatabase::class.java, DB_NAME).build()
        }

        @JvmStatic
        fun airportDao(): AirportDao = instance.commonAirportDao

        @JvmStatic
        fun countryDao(): CountryPhoneDao = instance.countryPhoneDao
    }
}
