/*
 * Gives Room its own table for AirportEntity's shape, adding no fields.
 */
package com.lantavo.en.activity.net.entity;

import androidx.room.Entity;

@Entity(tableName = "t_limo_airport")
public class LimoAirportEntity extends AirportEntity {
}
