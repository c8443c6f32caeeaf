/*
 * Declares Room access to rows of t_airport_product_limit, each keyed by a language and an
 * agentIdentity pair. Callers can read one row, count matching rows, delete matching rows, or
 * insert a row that replaces any row with a conflicting key.
 */
package com.lantavo.en.activity.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.en.activity.net.entity.AirportProductLimitEntity;

@Dao
public interface AirportProductLimitDao {

    @Query("SELECT * FROM t_airport_product_limit WHERE language = :lang AND agentIdentity = :agentIdentity")
    AirportProductLimitEntity getEntityByLangAndAgentId(String lang, String agentIdentity);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AirportProductLimitEntity entity);

    @Query("DELETE FROM t_airport_product_limit WHERE language = :lang AND agentIdentity = :agentIdentity")
    int deleteByLangAndAgent(String lang, String agentIdentity);

    /**
     * A result of 0 means getEntityByLangAndAgentId returns null for the same pair.
     */
    @Query("SELECT COUNT(*) FROM t_airport_product_limit WHERE language = :lang AND agentIdentity = :agentIdentity")
    int queryCountByAgent(String lang, String agentIdentity);

}
