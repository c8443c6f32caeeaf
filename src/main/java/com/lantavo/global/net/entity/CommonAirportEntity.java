package com.lantavo.global.net.entity;

import androidx.room.Entity;

/**
 * An airport row of the t_airport table.
 */
@Entity(tableName = "t_airport")
public class CommonAirportEntity extends AirportEntity {
}
