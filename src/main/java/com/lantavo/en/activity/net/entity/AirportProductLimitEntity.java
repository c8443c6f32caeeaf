/*
 * Room row in t_airport_product_limit holding one string of product-limit data, keyed by account
 * type and language.
 */
package com.lantavo.en.activity.net.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 机场产品限制条件
 */
@Entity(tableName = "t_airport_product_limit")
public class AirportProductLimitEntity {

    /**
     * With autoGenerate, Room treats an id of 0 as unset and assigns a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 账户类型，默认 guest
     */
    private String agentIdentity = "guest";

    /**
     * Kept as a single opaque string; this class does not parse it.
     */
    private String data;
    /**
     * Has no default, unlike AirportEntity, so it is null until set.
     */
    private String language;

    public String getAgentIdentity() {
        return agentIdentity;
    }

    public String getData() {
        return data;
    }

    public long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public void setAgentIdentity(String agentIdentity) {
        this.agentIdentity = agentIdentity;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
