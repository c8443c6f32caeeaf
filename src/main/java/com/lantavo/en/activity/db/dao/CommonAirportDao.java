/*
 * Reads, writes and searches airport rows in t_common_airport, with every query limited to one
 * language. getFuzzyAirportList and getAccurateAirportList choose among the annotated queries
 * according to whether type and source are empty, and lowercase the keyword before passing it on.
 * Fuzzy queries look for the keyword inside name, city, IATA code or country. Accurate queries
 * compare it for equality with those columns lowercased. getFuzzyAirportListV2 applies a similar
 * filter to a list already in memory instead of the table.
 */
package com.lantavo.en.activity.db.dao;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.en.activity.net.entity.CommonAirportEntity;
import com.lantavo.intlapp.utils.CardNumberFormatter;
import com.lantavo.intlapp.utils.ListUtils;
import com.lantavo.intlapp.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

@Dao
public abstract class CommonAirportDao {

    @Query("SELECT COUNT(*) FROM t_common_airport WHERE language = :lang")
    public abstract int getAirportCountByLang(String lang);

    @Query("SELECT * FROM t_common_airport WHERE language = :lang")
    public abstract List<CommonAirportEntity> getAirportListByLang(String lang);

    /**
     * LIMIT 0,:limit skips no rows and returns at most limit rows. With no ORDER BY, SQLite's scan
     * order decides which rows are returned: limit 10 on 300 stored rows gives ten of them in no
     * guaranteed order.
     */
    @Query("SELECT * FROM t_common_airport WHERE language = :lang LIMIT 0,:limit")
    public abstract List<CommonAirportEntity> getAirportListByLangLimit(String lang, int limit);

    @Query("SELECT * FROM t_common_airport WHERE language = :lang ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getAirportListByLangOrdered(String lang);

    /**
     * Rows whose key already exists are replaced rather than rejected, so inserting the same list
     * again overwrites the stored copies.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(List<CommonAirportEntity> entities);

    /**
     * Reads the same table as the other queries but maps the row to AirportEntity. Returns null
     * when no row has that language and id.
     */
    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND id = :id")
    public abstract AirportEntity getAirportById(String lang, String id);

    @Query("DELETE  FROM t_common_airport WHERE language = :lang")
    public abstract int deleteByLang(String lang);

    /**
     * Each '%' || :keyword || '%' builds a contains pattern, so keyword "par" matches any airport
     * whose name, city, code or country holds those letters. Rows with a NULL name never match,
     * and an empty keyword gives '%%', which matches every named row of the language.
     */
    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND (name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getFuzzyAirportListByLang(String lang, String keyword);

    /**
     * Exact comparison against lowercased columns, so the keyword must already be lowercase: "cdg"
     * can match an IATA code stored as "CDG", but "CDG" matches nothing.
     */
    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword) ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getAccurateAirportListByLang(String lang, String keyword);

    //搜索机场添加type过滤
    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getFuzzyAirportListByLang(String lang, String type, String keyword);

    //搜索机场添加type过滤
    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword)  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getAccurateAirportListByLang(String lang, String type, String keyword);

    /**
     * An empty or null type drops the type filter and an empty or null source drops the source
     * filter, giving four query variants. For example, type "2" with a null source calls the
     * three-argument fuzzy query. The two source variants also log the query time in milliseconds.
     * The keyword is lowercased with the default locale and must not be null.
     */
    public List<CommonAirportEntity> getFuzzyAirportList(String lang, @Nullable String type, String keyword, @Nullable String source) {
        if (TextUtils.isEmpty(type)) {
            if (!TextUtils.isEmpty(source)) {
                long current = System.nanoTime();
                List<CommonAirportEntity> entityList = getFuzzySourceAirportListByLang(lang, keyword.toLowerCase(), source);
                long timeConsumingMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - current);
                Log.e("CommonAirportDao", "getFuzzyAirportList: " + timeConsumingMs + " ms");
                return entityList;
            } else {
                return getFuzzyAirportListByLang(lang, keyword.toLowerCase());
            }
        } else {
            if (!TextUtils.isEmpty(source)) {
                long current = System.nanoTime();
                List<CommonAirportEntity> entityList = getFuzzySourceAirportListByLang(lang, type, keyword.toLowerCase(), source);
                long timeConsumingMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - current);
                Log.e("CommonAirportDao", "getFuzzyAirportList type: " + timeConsumingMs + " ms");
                return entityList;
            } else {
                return getFuzzyAirportListByLang(lang, type, keyword.toLowerCase());
            }
        }
    }

    /**
     * Uses the same four-way choice as getFuzzyAirportList but calls the exact-match queries,
     * which need a lowercase keyword. Locale.ROOT makes that lowercasing independent of the device
     * language. The type-and-source case is the four-argument overload of
     * getAccurateAirportListByLang.
     */
    public List<CommonAirportEntity> getAccurateAirportList(String lang, @Nullable String type, String keyword, @Nullable String source) {
        if (TextUtils.isEmpty(type)) {
            if (!TextUtils.isEmpty(source)) {
                return getAccurateSourceAirportListByLang(lang, keyword.toLowerCase(Locale.ROOT), source);
            } else {
                return getAccurateAirportListByLang(lang, keyword.toLowerCase(Locale.ROOT));
            }
        } else {
            if (!TextUtils.isEmpty(source)) {
                return getAccurateAirportListByLang(lang, type, keyword.toLowerCase(Locale.ROOT), source);
            } else {
                return getAccurateAirportListByLang(lang, type, keyword.toLowerCase(Locale.ROOT));
            }
        }
    }

    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND source LIKE '%' || :source || '%' AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%' )  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getFuzzySourceAirportListByLang(String lang, String keyword, String source);

    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND source LIKE '%' || :source || '%' AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword) ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getAccurateSourceAirportListByLang(String lang, String keyword, String source);

    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND source LIKE '%' || :source || '%' AND(name LIKE '%' || :keyword || '%' OR cityName LIKE '%' || :keyword || '%' OR iataCode LIKE '%' || :keyword || '%' OR countryName LIKE '%' || :keyword || '%')  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getFuzzySourceAirportListByLang(String lang, String type, String keyword, String source);

    @Query("SELECT * FROM t_common_airport WHERE language = :lang AND name IS NOT NULL AND type = :type AND source LIKE '%' || :source || '%' AND (LOWER(name) =:keyword OR LOWER(iataCode) = :keyword OR LOWER(cityName) = :keyword OR LOWER(countryName) = :keyword )  ORDER BY name ASC")
    public abstract List<CommonAirportEntity> getAccurateAirportListByLang(String lang, String type, String keyword, String source);

    /**
     * Filters the given airports in memory by language, optional type, optional source and keyword.
     */
    public List<AirportEntity> getFuzzyAirportListV2(List<? extends AirportEntity> entities, String lang, @Nullable String type, String keyword, @Nullable String source) {
        long current = System.nanoTime();
        if (ListUtils.isEmpty(entities)) return Collections.emptyList();
        List<AirportEntity> list = new ArrayList<>();
        for (int i = 0; i < entities.size(); i++) {
            AirportEntity entity = entities.get(i);
            // Entries with a null or empty name are skipped. Language must equal lang exactly, so
            // a null lang keeps only entries whose language is also null.
            if (TextUtils.isEmpty(entity.getName()) || !Objects.equals(lang, entity.getLanguage())) {
                continue;
            }
            boolean filterTypeAndSource = true;
            if (!TextUtils.isEmpty(type)) {
                // Type is compared as text: type "2" keeps an entity whose getType() is 2.
                filterTypeAndSource = Objects.equals(type, "" + entity.getType());
            }
            if (filterTypeAndSource) {
                // Only a null source skips this check. An empty source still drops entities whose
                // source is null, because every non-null string contains "". The entity's source
                // is lowercased before the check, but the argument is used as given.
                if (source != null) {
                    filterTypeAndSource = (entity.getSource() != null && entity.getSource().toLowerCase().contains(source));
                }
            }

            // An entity is kept when it passes the type and source checks and the keyword is found
            // in at least one of name, city, IATA code or country.
            if (filterTypeAndSource & (CardNumberFormatter.containsKeyword(entity.getName(), keyword)
                || CardNumberFormatter.containsKeyword(entity.getCityName(),keyword) || CardNumberFormatter.containsKeyword(entity.getIataCode(),keyword)
                || CardNumberFormatter.containsKeyword(entity.getCountryName(),keyword))) {
                LogUtils.info("CommonAirportDao", "add airport: " + entity);
                LogUtils.info("CommonAirportDao", String.format("equals: name=%s,cityName=%s,iatacode=%s,countryName=%s",
                    CardNumberFormatter.containsKeyword(entity.getName(), keyword),
                    CardNumberFormatter.containsKeyword(entity.getCityName(),keyword), CardNumberFormatter.containsKeyword(entity.getIataCode(),keyword),
                    CardNumberFormatter.containsKeyword(entity.getCountryName(),keyword)));
                // Kept entities stay in input order; unlike the SQL queries, the result is not
                // sorted by name.
                list.add(entity);
            }
        }
        long timeConsumingMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - current);
        LogUtils.info("CommonAirportDao", "getFuzzyAirportList: " + timeConsumingMs + " ms");
        return list;
    }

}
