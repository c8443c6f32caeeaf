/*
 * Keeps airport rows in the t_vvip_airport Room table, and every query filters on a language
 * column. Callers search it through getFuzzyAirportList, which uses substring LIKE, or
 * getAccurateAirportList, which uses whole-value equality. Both choose the query overload with a
 * type condition only when type is non-empty. getFuzzyAirportListV2 filters an already-loaded list
 * in memory instead. The count, delete and replace-on-conflict insert methods work on one language
 * at a time, so that language's rows can be reloaded.
 */
package com.lantavo.en.activity.db.dao;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.VvipAirportEntity;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Only the three concrete methods hold hand-written logic; Room supplies the bodies of the
 * abstract ones.
 */
@Dao
public abstract class VvipAirportDao {

    /**
     * Has no ORDER BY, so callers must not depend on the row order.
     */
    @Query("SELECT * FROM t_vvip_airport WHERE language = :lang")
    public abstract List<VvipAirportEntity> getAirportListByLang(String lang);

    /**
     * Sorts by name ascending; SQLite places null names first in ascending order.
     */
    @Query("SELECT * FROM t_vvip_airport WHERE language = :lang ORDER BY name ASC")
    public abstract List<VvipAirportEntity> getAirportListByLangOrdered(String lang);

    /**
     * Example: keyword "dub" matches a cityName "Dubai" or an iataCode "DUB", because SQLite LIKE
     * ignores case for ASCII letters. Null names are excluded and results are sorted by name.
     */
    @Query("SELECT * FROM t_vvip_airport WHERE language = :lang AND name IS NOT NULL AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<VvipAirportEntity> getFuzzyAirportListByLang(String lang, String keyword);

    /**
     * Adds an equality test on the type column to the two-argument search.
     */
    @Query("SELECT * FROM t_vvip_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<VvipAirportEntity> getFuzzyAirportListByLang(String lang, String type, String keyword);

    /**
     * Columns go through LOWER() but the keyword is compared as received, so it has to arrive in
     * lower case. getAccurateAirportList takes care of that.
     */
    @Query("SELECT * FROM t_vvip_airport WHERE language = :lang AND name IS NOT NULL  AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword) ORDER BY name ASC")
    public abstract List<VvipAirportEntity> getAccurateAirportListByLang(String lang, String keyword);

    @Query("SELECT * FROM t_vvip_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword)  ORDER BY name ASC")
    public abstract List<VvipAirportEntity> getAccurateAirportListByLang(String lang, String type, String keyword);

    /**
     * A conflicting row on a primary key or unique constraint is replaced by the new one rather
     * than aborting the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<VvipAirportEntity> list);

    /**
     * Gives the number of rows stored for the language, e.g. 0 before any insert for it.
     */
    @Query("SELECT COUNT(*) FROM t_vvip_airport WHERE language = :lang")
    public abstract int getAirportCountByLang(String lang);

    /**
     * The int result is the number of deleted rows.
     */
    @Query("DELETE  FROM t_vvip_airport WHERE language = :lang")
    public abstract int deleteByLang(String lang);

    /**
     * Chooses the query with no type condition when type is null or "", and the typed overload
     * otherwise.
     */
    public List<VvipAirportEntity> getFuzzyAirportList(String lang, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            return getFuzzyAirportListByLang(lang, keyword);
        } else {
            return getFuzzyAirportListByLang(lang, type, keyword);
        }
    }

    /**
     * Returns an immutable empty list for an input that ListUtils.isEmpty treats as empty;
     * otherwise it returns a fresh list of matches in input order, unsorted, without reading the
     * table.
     */
    public List<AirportEntity> getFuzzyAirportListV2(List<? extends AirportEntity> airportEntities,
                                                     String lang, @Nullable String type, String keyword) {
        long n_start = System.nanoTime();
        if (ListUtils.isEmpty(airportEntities)) {
            return Collections.emptyList();
        }
        List<AirportEntity> result = new ArrayList<>();
        for (int i = 0; i < airportEntities.size(); i++) {
            AirportEntity airportEntity = airportEntities.get(i);
            // Drops nameless entries and entries whose language differs from lang, compared with
            // Objects.equals so that nulls do not throw.
            if (TextUtils.isEmpty(airportEntity.getName()) || !Objects.equals(lang, airportEntity.getLanguage())) {
                continue;
            }
            // Compares the entity type as text: an entity type of 3 becomes "3" and matches the
            // argument "3"; an empty type matches everything.
            boolean typeMatches = TextUtils.isEmpty(type) || Objects.equals(type, "" + airportEntity.getType());
            // At least one of name, cityName, iataCode or countryName must satisfy
            // CardNumberFormatter.contains for the keyword.
            boolean condition = CardNumberFormatter.contains(airportEntity.getName(), keyword)
                    || CardNumberFormatter.contains(airportEntity.getCityName(), keyword)
                    || CardNumberFormatter.contains(airportEntity.getIataCode(), keyword)
                    || CardNumberFormatter.contains(airportEntity.getCountryName(), keyword);
            if (typeMatches & condition) {
                LogUtils.i("VvipAirportDao", "add airport: " + airportEntity);
                // The per-field contains results are evaluated again only for this log line.
                LogUtils.i("VvipAirportDao", String.format("equals: name=%s,cityName=%s,iatacode=%s,countryName=%s",
                        CardNumberFormatter.contains(airportEntity.getName(), keyword),
                        CardNumberFormatter.contains(airportEntity.getCityName(), keyword),
                        CardNumberFormatter.contains(airportEntity.getIataCode(), keyword),
                        CardNumberFormatter.contains(airportEntity.getCountryName(), keyword)
                ));
                result.add(airportEntity);
            }
        }
        // Logs the elapsed milliseconds since n_start.
        LogUtils.i("VvipAirportDao", "getFuzzyAirportList: "
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - n_start) + " ms");
        return result;
    }

    /**
     * Locale.ROOT lower-casing keeps the keyword independent of the device locale and aligned with
     * the query's LOWER() columns. A null keyword throws NullPointerException here.
     */
    public List<VvipAirportEntity> getAccurateAirportList(String lang, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            return getAccurateAirportListByLang(lang, keyword.toLowerCase(Locale.ROOT));
        } else {
            return getAccurateAirportListByLang(lang, type, keyword.toLowerCase(Locale.ROOT));
        }
    }
}
