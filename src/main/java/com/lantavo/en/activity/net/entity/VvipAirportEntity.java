/*
 * Maps AirportEntity's inherited fields to the Room table t_vvip_airport, adding none.
 */
package com.lantavo.en.activity.net.entity;

import androidx.room.Entity;

@Entity(tableName = "t_vvip_airport")
public class VvipAirportEntity extends AirportEntity {
}
