/*
 * Loads or searches airports for one product type on a background thread and hands the result to a
 * listener on the main thread. The type string picks the DAO: "common", "lounge" and "dining" use
 * the shared airport DAO, while "vvip" and "limo" use their own. A list run fetches the display
 * list, counts the airports for the current language and reloads the full list into airportList. A
 * search run merges exact and fuzzy matches; fuzzy matching reads airportList and loads it first
 * when it is empty. The full list goes back to the listener so it can be handed to a later task.
 */
package com.lantavo.en.activity.asynctask;

import android.os.AsyncTask;

import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.loader.AirportDataLoader;
import com.lantavo.en.activity.net.entity.AirportEntity;
import com.lantavo.intlapp.utils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AirportTask extends AsyncTask<String, Void, List<AirportEntity>> {

    private String type;
    private String queryType;
    private String filterCode;

    private int resultCount;//数据库中的总数据量

    private AirportLoadListener listener;

    private JSONObject filterJson;
    private List<? extends AirportEntity> airportList;

    public AirportTask(@Source String type, JSONObject filterJson, String queryType, String filterCode,
                       List<? extends AirportEntity> airportList, AirportLoadListener listener) {
        super();
        this.type = type;
        this.queryType = queryType;
        this.filterCode = filterCode;
        this.listener = listener;
        this.filterJson = filterJson;
        this.airportList = airportList;
    }

    /**
     * Returns a new mutable list, or a new empty one when ListUtils.isEmpty reports the source
     * empty, so callers may remove items without touching the DAO's list.
     */
    private List<AirportEntity> copyList(List<? extends AirportEntity> source) {
        List<AirportEntity> target = !ListUtils.isEmpty(source)
                ? new ArrayList<>(source)
                : new ArrayList<>();

        return target;
    }

    private List<AirportEntity> toAirportList(List<AirportEntity> source) {
        return source;
    }

    /**
     * Counts by the task's type; any type not listed gives 0.
     */
    private int countAirports(String lang) {
        switch (type) {
            case "vvip":
                return DaoManager.getVvipAirportDao().getAirportCountByLang(lang);
            case "limo":
                return DaoManager.getLimoAirportDao().getAirportCountByLang(lang);
            case "common":
            case "dining":
            case "lounge":
                return DaoManager.getAirportDao().getAirportCountByLang(lang);
        }

        return 0;
    }

    /**
     * Exact matches come first, then fuzzy matches not already present. For each exact airport,
     * the first fuzzy entry with the same id is removed from fuzzyQueryList in place, which is why
     * callers pass copies. Example: exact [A(1), B(2)] and fuzzy [B(2), C(3)] give [A, B, C]. If
     * either list is null, the other is returned as it is.
     */
    private List<AirportEntity> mergeAirports(List<AirportEntity> accurateQueryList, List<AirportEntity> fuzzyQueryList) {
        if (accurateQueryList == null) return fuzzyQueryList;
        if (fuzzyQueryList == null) return accurateQueryList;

        List<AirportEntity> airportList = new ArrayList<>();

        Iterator<AirportEntity> iterator;
        for (AirportEntity airport : accurateQueryList) {
            iterator = fuzzyQueryList.iterator();
            while (iterator.hasNext()) {
                AirportEntity next = iterator.next();
                if (airport.getId() == next.getId()) {
                    iterator.remove();
                    break;
                }
            }
        }

        airportList.addAll(accurateQueryList);
        airportList.addAll(fuzzyQueryList);

        return airportList;
    }

    private List<AirportEntity> loadAirports() {
        // Stays as this immutable empty list for a type not listed or when the query throws; the
        // exception is only printed.
        List<AirportEntity> airportList = Collections.emptyList();

        try {
            switch (type) {
                case "common":
                case "lounge":
                case "dining":
                    airportList = copyList(
                            DaoManager.getAirportDao().getAirportListByLangOrdered(ApiUrls.getLanguage())
                    );
                    break;
                case "vvip":
                    airportList = copyList(
                            DaoManager.getVvipAirportDao().getAirportListByLangOrdered(ApiUrls.getLanguage())
                    );
                    break;
                case "limo":
                    airportList = copyList(
                            DaoManager.getLimoAirportDao().getAirportListByLangOrdered(ApiUrls.getLanguage())
                    );
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return airportList;
    }

    /**
     * Both inputs are copied first because mergeAirports removes items from the fuzzy list.
     */
    private List<AirportEntity> combineLists(List<? extends AirportEntity> accurateQueryList,
                                             List<? extends AirportEntity> fuzzyQueryList) {
        List<AirportEntity> accurateList = copyList(accurateQueryList);
        List<AirportEntity> fuzzyList = copyList(fuzzyQueryList);

        return mergeAirports(toAirportList(accurateList), toAirportList(fuzzyList));
    }

    /**
     * Passes a null type to both DAO queries; this is the "common" search path.
     */
    private List<AirportEntity> queryAccurate(String query, String lang) {
        return queryAirports(query, lang, null);
    }

    /**
     * The fuzzy query takes the cached full list from the airportList field as its source; the
     * type parameter here hides the field of the same name.
     */
    private List<AirportEntity> queryAirports(String query, String lang, String type) {
        return combineLists(
                DaoManager.getAirportDao().getAccurateAirportList(lang, filterCode, query, type),
                DaoManager.getAirportDao().getFuzzyAirportListV2(airportList, lang, filterCode, query, type)
        );
    }

    private List<AirportEntity> searchAirports(String query, String lang) {
        List<AirportEntity> airportList = null;

        try {

            // The fuzzy queries below read this field, so a task built without a cached list loads
            // the full list here first.
            if (ListUtils.isEmpty(this.airportList)) {
                this.airportList = loadAirports();
            }

            switch (type) {
                case "common":
                    airportList = queryAccurate(query, lang);
                    break;
                case "lounge":
                case "dining":
                    airportList = queryAirports(query, lang, type);
                    break;
                case "vvip":
                    airportList = searchVvipAirports(query, lang);
                    break;
                case "limo":
                    airportList = searchLimoAirports(query, lang);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null for a type not listed or when a query throws.
        return airportList;
    }

    /**
     * Same merge as the shared search, but through the limo DAO and without a type argument; the
     * vvip search below mirrors it.
     */
    private List<AirportEntity> searchLimoAirports(String query, String lang) {
        List<AirportEntity> accurateQueryList = copyList(DaoManager.getLimoAirportDao().getAccurateAirportList(lang, filterCode, query));
        List<AirportEntity> fuzzyQueryList = copyList(DaoManager.getLimoAirportDao().getFuzzyAirportListV2(airportList, lang, filterCode, query));

        return mergeAirports(accurateQueryList, fuzzyQueryList);
    }

    private List<AirportEntity> searchVvipAirports(String query, String lang) {
        List<AirportEntity> accurateQueryList = copyList(DaoManager.getVvipAirportDao().getAccurateAirportList(lang, filterCode, query));
        List<AirportEntity> fuzzyQueryList = copyList(DaoManager.getVvipAirportDao().getFuzzyAirportListV2(airportList, lang, filterCode, query));

        return mergeAirports(accurateQueryList, fuzzyQueryList);
    }

    @Override
    protected List<AirportEntity> doInBackground(String... params) {
        List<AirportEntity> airportList;

        // In search mode params[0] is the query text and must be present.
        if ("search".equals(queryType)) {
            // 使用当前语言搜索
            airportList = searchAirports(params[0], ApiUrls.getLanguage());
        } else {
            // Only list runs fill resultCount and replace the full list. A search run reports a
            // count of 0 and the list it was given, or the loaded list if that was empty.
            String tranType = type;

            // Dining and lounge share the common airport data, so the loader is asked for
            // "common".
            if ("dining".equals(type) || "lounge".equals(type)) {
                tranType = "common";
            }

            // 获取列表数据
            airportList = AirportDataLoader.loadAirports(filterCode, tranType);

            // 获取数据库中的总数据量
            resultCount = countAirports(ApiUrls.getLanguage());

            // 加载预查询全部的数据
            this.airportList = loadAirports();
        }

        return airportList;
    }

    @Override
    protected void onPostExecute(List<AirportEntity> airports) {
        if (listener != null) {
            // filterCode fills the listener's second argument. resultCount is 0 unless a list run
            // set it. The last argument is the full list held in airportList at this point.
            listener.onAirportsLoaded(airports, filterCode, queryType, resultCount, airportList);
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
    }

    public interface AirportLoadListener {
        void onAirportsLoaded(List<AirportEntity> airports, String type, String queryType,
                              int resultCount, List<? extends AirportEntity> filterAirports); //最后一个参数是为了缓存起来，方便查询的数据
    }

}
