package app.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.lantavo.global.net.entity.CountryPhoneEntity;

import java.util.List;

@Dao
public interface CountryPhoneDao {

    /**
     * Rows are returned in ascending position order. A null lang matches no rows.
     */
    @Query("SELECT * FROM t_country_phone WHERE language = :lang ORDER BY position ASC")
    List<CountryPhoneEntity> getCountryCodes(String lang);

    /**
     * Countries whose dialling code equals telabbr (given without the "+").
     */
    @Query("SELECT * FROM t_country_phone WHERE language = :lang AND telabbr = :telabbr ORDER BY position ASC")
    List<CountryPhoneEntity> searchByTelabbr(String lang, String telabbr);

    /**
     * A null keyword matches nothing, and % or _ in keyword act as wildcards.
     */
    @Query("SELECT * FROM t_country_phone WHERE language = :lang AND (name LIKE '%' || :keyword || '%') ORDER BY position ASC")
    List<CountryPhoneEntity> searchCountryCodes(String lang, String keyword);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<CountryPhoneEntity> countries);

    @Query("DELETE FROM t_country_phone WHERE language = :lang")
    int deleteByLanguage(String lang);
}
