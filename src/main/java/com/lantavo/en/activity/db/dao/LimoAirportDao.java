/*
 * Stores and searches airports in the t_limo_airport Room table, where every query is limited to
 * one language value. Search comes in two forms: getFuzzyAirportList runs SQL LIKE substring
 * matching, and getAccurateAirportList runs exact matching on lower-cased columns. Each one drops
 * the type condition when type is null or empty and calls the matching query overload.
 * getFuzzyAirportListV2 applies similar language, name, type and keyword filters to a list the
 * caller already holds, in memory, without reading the table. insert, getAirportCountByLang and
 * deleteByLang let callers check or refill the rows kept for one language.
 */
package com.lantavo.en.activity.db.dao;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.LimoAirportEntity;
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
 * Room generates the bodies of the abstract query methods; the three concrete methods hold the
 * only hand-written logic here.
 */
@Dao
public abstract class LimoAirportDao {

    /**
     * Returns every row for the language. The query has no ORDER BY, so the order is whatever
     * SQLite produces.
     */
    @Query("SELECT * FROM t_limo_airport WHERE language = :lang")
    public abstract List<LimoAirportEntity> getAirportListByLang(String lang);

    @Query("SELECT * FROM t_limo_airport WHERE language = :lang ORDER BY name ASC")
    public abstract List<LimoAirportEntity> getAirportListByLangOrdered(String lang);

    /**
     * Keyword is wrapped in '%' on both sides, so it matches anywhere inside name, cityName,
     * iataCode or countryName; SQLite LIKE ignores case only for ASCII letters. Rows with a null
     * name are left out and the rest are sorted by name.
     */
    @Query("SELECT * FROM t_limo_airport WHERE language = :lang AND name IS NOT NULL AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<LimoAirportEntity> getFuzzyAirportListByLang(String lang, String keyword);

    /**
     * Same search as the two-argument overload, with one extra condition: the type column must
     * equal the type argument.
     */
    @Query("SELECT * FROM t_limo_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<LimoAirportEntity> getFuzzyAirportListByLang(String lang, String type, String keyword);

    /**
     * Lower-cases the columns but not the keyword, so a keyword containing capitals never matches.
     * getAccurateAirportList lower-cases the keyword first. Example: keyword "pek" matches an
     * iataCode of "PEK" but not "PEKX".
     */
    @Query("SELECT * FROM t_limo_airport WHERE language = :lang AND name IS NOT NULL  AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword) ORDER BY name ASC")
    public abstract List<LimoAirportEntity> getAccurateAirportListByLang(String lang, String keyword);

    @Query("SELECT * FROM t_limo_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword)  ORDER BY name ASC")
    public abstract List<LimoAirportEntity> getAccurateAirportListByLang(String lang, String type, String keyword);

    /**
     * An incoming row that collides with a stored row on a primary key or unique constraint
     * replaces it instead of failing the whole insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<LimoAirportEntity> list);

    @Query("SELECT COUNT(*) FROM t_limo_airport WHERE language = :lang")
    public abstract int getAirportCountByLang(String lang);

    /**
     * Returns how many rows were removed, 0 when the language had none.
     */
    @Query("DELETE  FROM t_limo_airport WHERE language = :lang")
    public abstract int deleteByLang(String lang);

    /**
     * A null or "" type searches all types. Example: type "2" runs the three-argument query with
     * type = '2'; any other value is passed through unchanged.
     */
    public List<LimoAirportEntity> getFuzzyAirportList(String lang, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            return getFuzzyAirportListByLang(lang, keyword);
        } else {
            return getFuzzyAirportListByLang(lang, type, keyword);
        }
    }

    /**
     * Works only on the list passed in and never reads the table, so results keep the input order
     * rather than being sorted by name. When ListUtils.isEmpty reports the input empty, it returns
     * an immutable empty list; otherwise it returns a new ArrayList.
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
            // Entries with a null or empty name are skipped, in line with the SQL "name IS NOT
            // NULL" condition, and so are entries in another language; Objects.equals lets a null
            // lang match only a null language.
            if (TextUtils.isEmpty(airportEntity.getName()) || !Objects.equals(lang, airportEntity.getLanguage())) {
                continue;
            }
            // Prefixing "" turns the entity type into text so it can be compared with the String
            // argument, e.g. type "2" matches an entity whose type is 2. A null or empty type
            // accepts every entry.
            boolean typeMatches = TextUtils.isEmpty(type) || Objects.equals(type, "" + airportEntity.getType());
            // An entry qualifies when CardNumberFormatter.contains accepts the keyword for at
            // least one of the four fields that the SQL fuzzy queries check.
            boolean condition = CardNumberFormatter.contains(airportEntity.getName(), keyword)
                    || CardNumberFormatter.contains(airportEntity.getCityName(), keyword)
                    || CardNumberFormatter.contains(airportEntity.getIataCode(), keyword)
                    || CardNumberFormatter.contains(airportEntity.getCountryName(), keyword);
            if (typeMatches & condition) {
                LogUtils.i("LimoAirportDao", "add airport: " + airportEntity);
                // Repeats the four contains calls only to log which fields matched the kept entry.
                LogUtils.i("LimoAirportDao", String.format("equals: name=%s,cityName=%s,iatacode=%s,countryName=%s",
                        CardNumberFormatter.contains(airportEntity.getName(), keyword),
                        CardNumberFormatter.contains(airportEntity.getCityName(), keyword),
                        CardNumberFormatter.contains(airportEntity.getIataCode(), keyword),
                        CardNumberFormatter.contains(airportEntity.getCountryName(), keyword)
                ));
                result.add(airportEntity);
            }
        }
        // Elapsed time is measured from n_start, which is taken before the empty check.
        LogUtils.i("LimoAirportDao", "getFuzzyAirportList: "
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - n_start) + " ms");
        return result;
    }

    /**
     * Lower-cases the keyword with Locale.ROOT so the result does not change with the device
     * locale and lines up with the LOWER() columns in the query. keyword must not be null, or
     * toLowerCase throws NullPointerException. SQLite LOWER folds only ASCII by default, so stored
     * non-ASCII capitals will not match.
     */
    public List<LimoAirportEntity> getAccurateAirportList(String lang, @Nullable String type, String keyword) {
        if (TextUtils.isEmpty(type)) {
            return getAccurateAirportListByLang(lang, keyword.toLowerCase(Locale.ROOT));
        } else {
            return getAccurateAirportListByLang(lang, type, keyword.toLowerCase(Locale.ROOT));
        }
    }
}
