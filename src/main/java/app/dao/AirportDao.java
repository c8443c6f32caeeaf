package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.global.net.entity.CommonAirportEntity;

import java.util.List;

/**
 * Airports are stored per language; every query and delete filters on it.
 */
@Dao
public interface AirportDao {

    /**
     * At most limit rows of the language, in no fixed order.
     */
    @Query("SELECT * FROM t_airport WHERE language = :lang LIMIT :limit")
    List<CommonAirportEntity> queryAirports(String lang, int limit);

    /**
     * Airports whose name, city, country or IATA code starts with keyword. LIKE ignores ASCII
     * case, and % or _ inside keyword act as wildcards.
     */
    @Query("SELECT * FROM t_airport WHERE language = :lang AND (name LIKE :keyword || '%' OR city LIKE :keyword || '%' OR country LIKE :keyword || '%' OR iataCode LIKE :keyword || '%') ORDER BY position ASC")
    List<CommonAirportEntity> searchSimple(String lang, String keyword);

    /**
     * Airports whose name, city, country or IATA code contains keyword anywhere.
     */
    @Query("SELECT * FROM t_airport WHERE language = :lang AND (name LIKE '%' || :keyword || '%' OR city LIKE '%' || :keyword || '%' OR country LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%') ORDER BY position ASC")
    List<CommonAirportEntity> search(String lang, String keyword);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAirports(List<CommonAirportEntity> airports);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CommonAirportEntity> airports);

    @Query("DELETE FROM t_airport WHERE language = :lang")
    int deleteByLanguage(String lang);
}
