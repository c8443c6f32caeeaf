package com.lantavo.en.activity.net.entity;

import androidx.room.Entity;

/**
 * 常用机场实体
 */
@Entity(tableName = "t_common_airport")
public class CommonAirportEntity extends AirportEntity {
}
