/*
 * Declares Room access to country phone entries in t_country_phone, grouped by language. Both
 * reads return entries in ascending position order; one also filters by a name substring. A bulk
 * insert replaces rows on key conflict.
 */
package com.lantavo.en.activity.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.en.activity.net.entity.CountryListEntity;

import java.util.List;

@Dao
public interface CountryPhoneDao {

    @Query("SELECT * FROM t_country_phone WHERE language = :lang ORDER BY position ASC")
    List<CountryListEntity.CountryItem> getCountryPhoneListByLang(String lang);

    @Query("SELECT * FROM t_country_phone WHERE language = :lang AND (name LIKE '%' || :keyword || '%')  ORDER BY position ASC")
    List<CountryListEntity.CountryItem> getFuzzyCountryPhoneListByLang(String lang, String keyword);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<CountryListEntity.CountryItem> countries);

    /**
     * Returns how many rows were removed for that language.
     */
    @Query("DELETE  FROM t_country_phone WHERE language = :lang")
    int deleteByLang(String lang);

}
