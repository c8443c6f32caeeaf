package com.lantavo.global.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.dao.AirportDao
import app.dao.CountryPhoneDao
import com.lantavo.global.net.entity.CommonAirportEntity
import com.lantavo.global.net.entity.CountryPhoneEntity

@Database(entities = [CommonAirportEntity::class, CountryPhoneEntity::class], version = 1)
abstract class DpDatabase : RoomDatabase() {
    abstract val commonAirportDao: AirportDao

    abstract val countryPhoneDao: CountryPhoneDao

    companion object
}
