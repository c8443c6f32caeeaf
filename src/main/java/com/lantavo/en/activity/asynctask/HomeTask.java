/*
 * Produces the home page entity on a background thread, either from the local cache or from online
 * JSON, and passes it to a listener on the main thread with flags for first load and local source.
 * Online JSON is compared with the cached copy, ignoring the top-level currentTime field. Only
 * when it differs is it saved and parsed, so an unchanged response yields a null entity. Cached
 * data marked "local_data" is filtered by the product restrictions stored for the current language
 * and agent; other data only has each section capped at 10 inner items.
 */
package com.lantavo.en.activity.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.net.entity.AirportProductLimitEntity;
import com.lantavo.en.activity.net.entity.HomeIndexEntity;
import com.lantavo.en.activity.utils.AgentUtils;
import com.lantavo.intlapp.utils.LogUtils;
import com.lantavo.intlapp.utils.ListUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTask extends AsyncTask<String, Void, HomeIndexEntity> {

    private String cacheType;
    private boolean isFirstLoad;
    private HomeLoadListener listener;

    public HomeTask(@ExecuteType String cacheType, boolean isFirstLoad, @NonNull HomeLoadListener listener) {
        super();

        this.cacheType = cacheType;
        this.isFirstLoad = isFirstLoad;
        this.listener = listener;
    }

    /**
     * Returns null for empty JSON or a parse failure. If filtering throws, the exception is
     * printed and the parsed entity keeps its unfiltered list.
     */
    private HomeIndexEntity parseCachedHome(String lang, String json, String executeType) {
        HomeIndexEntity entity = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                entity = JSON.parseObject(json, HomeIndexEntity.class);

                if (entity != null) {
                    List<HomeIndexEntity.IndexInfo> infos = entity.getList();

                    if ("local_data".equals(executeType)) {
                        LogUtils.debug("HomeTask", "当前为缓存数据...筛选开始");
                        // May return null, which leaves the entity with no sections at all.
                        infos = filterLocalInfos(lang, infos);
                    } else {
                        LogUtils.debug("HomeTask", "当前为在线数据...无需筛选");
                        infos = limitInnerItems(lang, infos);
                    }

                    entity.setList(infos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * 本地筛选数据...
     */
    private List<HomeIndexEntity.IndexInfo> filterLocalInfos(String lang, List<HomeIndexEntity.IndexInfo> infos) throws JSONException {
        if (ListUtils.isEmpty(infos)) return infos;

        // 当前语言和用户身份下的筛选条件
        AirportProductLimitEntity productLimitEntity = DaoManager.getAirportProductLimitDao().getEntityByLangAndAgentId(ApiUrls.getLanguage(), AgentUtils.getAgentInfo());
        // The restriction data is a JSON object keyed by lang. Its array's first element maps
        // "lounge" and "restaurant" to arrays of objects with an "id". The row is chosen by
        // ApiUrls.getLanguage(), while the key is the lang argument. With no data, infos comes
        // back unchanged and uncapped.
        String data = productLimitEntity == null ? null : productLimitEntity.getData();
        if (!TextUtils.isEmpty(data)) {
            LogUtils.debug("HomeTask", "存在筛选条件，开始筛选数据");

            JSONArray jsonArray = new JSONObject(data).optJSONArray(lang);
            if (jsonArray == null || jsonArray.length() == 0) {
                LogUtils.debug("HomeTask", "筛选数组为空");
                // An empty or missing array for this language returns null, which empties the
                // whole home list rather than one section.
                return null;
            }

            JSONObject filterObject = jsonArray.optJSONObject(0);
            if (filterObject == null) {
                LogUtils.debug("HomeTask", "筛选对象为空");
                return null;
            }

            String filterKey;

            for (HomeIndexEntity.IndexInfo info : infos) {

                filterKey = null;

                String type = info.getType();
                if (!TextUtils.isEmpty(type)) {
                    switch (type) {
                        case "1":
                            filterKey = "lounge";
                            break;
                        case "2":
                            filterKey = "restaurant";
                            break;
                    }
                }

                // Only type "1" (lounge) and "2" (restaurant) sections are filtered; all others
                // keep their items untouched.
                if (TextUtils.isEmpty(filterKey)) continue;

                List<HomeIndexEntity.InnerData> innerArray = info.getInnerArray();
                if (ListUtils.isEmpty(innerArray)) {
                    continue;
                }

                // A missing key leaves filterArray null, so this section ends up with an empty
                // list.
                JSONArray filterArray = filterObject.optJSONArray(filterKey);

                List<HomeIndexEntity.InnerData> filterList = new ArrayList<>();

                if (filterArray != null && filterArray.length() > 0) {
                    JSONObject innerObject;
                    // Results follow the order of the filter ids, not the original order, and stop
                    // at 10; every inner item with a matching id is added. Example: filter ids
                    // "5","3" over items 3, 4, 5 give [5, 3].
                    for (int i = 0; i < filterArray.length(); i++) {
                        innerObject = filterArray.optJSONObject(i);

                        String innerId = innerObject.optString("id");
                        if (TextUtils.isEmpty(innerId)) continue;

                        // id不为空

                        for (int j = 0; j < innerArray.size(); j++) {
                            HomeIndexEntity.InnerData innerItem = innerArray.get(j);
                            String id = innerItem.getId();


                            if (innerId.equals(id)) {
                                // 满足筛选条件
                                if (filterList.size() < 10) filterList.add(innerItem);
                            }
                        }
                    }
                }

                info.setInnerArray(filterList);
            }
        }

        return infos;
    }

    /**
     * 判断本地缓存和服务器返回的数据是否不一致
     */
    private boolean isCacheChanged(String localJson, String onlineJson) throws JSONException {
        // Throws JSONException if either string is not a JSON object; the caller then keeps
        // treating the data as changed.
        JSONObject localObj = new JSONObject(localJson);
        JSONObject onlineObj = new JSONObject(onlineJson);

        // 移除数据中的currentTime字段，避免结果异常
        localObj.remove("currentTime");
        onlineObj.remove("currentTime");

        // The comparison is by the serialized text of the remaining fields.
        if (!localObj.toString().equals(onlineObj.toString())) {
            return true;
        } else {
            LogUtils.debug("HomeTask", "本地缓存与服务器一致...");
            return false;
        }
    }

    private HomeIndexEntity loadLocalHome(String lang) {
        String[] cache = new String[2];

        DiningCache.readHomeCache(lang, cache);
        // cache[0] holds the JSON and cache[1] its marker. Any marker other than "local_data" is
        // treated as online data and only capped, not filtered.
        String executeType = "local_data".equals(cache[1]) ? "local_data" : "live_temp";

        HomeIndexEntity entity = parseCachedHome(lang, cache[0], executeType);

        return entity;
    }

    /**
     * 限制内部数据
     */
    private List<HomeIndexEntity.IndexInfo> limitInnerItems(String lang, List<HomeIndexEntity.IndexInfo> infos) {
        if (ListUtils.isEmpty(infos)) {
            return infos;
        }

        List<HomeIndexEntity.InnerData> dataList = new ArrayList<>();

        HomeIndexEntity.IndexInfo info;
        for (int i = 0; i < infos.size(); i++) {
            info = infos.get(i);

            List<HomeIndexEntity.InnerData> innerArray = info.getInnerArray();
            List<HomeIndexEntity.InnerData> innerList = new ArrayList<>();
            // Sections with no inner items are skipped and keep their list as it was.
            if (ListUtils.isEmpty(innerArray)) {
                continue;
            }

            for (int j = 0; j < innerArray.size(); j++) {
                HomeIndexEntity.InnerData innerData = innerArray.get(j);
                dataList.add(innerData);

                // Example: a section with 15 items keeps the first 10 in their original order.
                if (innerList.size() < 10) {
                    innerList.add(innerData);
                }
            }

            info.setInnerArray(innerList);
        }

        return infos;
    }

    @Override
    protected HomeIndexEntity doInBackground(String... params) {
        // params[0] is the language; outside "local_data" mode, params[1] must hold the online
        // JSON.
        if (params == null || params.length == 0) return null;

        String lang = params[0];

        HomeIndexEntity entity = null;
        if ("local_data".equals(cacheType)) {
            entity = loadLocalHome(lang);
        } else {
            String onlineJson = params[1];

            if (!TextUtils.isEmpty(onlineJson)) {
                String localJson = DiningCache.getHomeCache(lang);

                // 判断本地缓存是否改变了
                boolean changed = !onlineJson.equals(localJson);

                // Exact string equality is the fast path. When the strings differ and a cache
                // exists, the field-wise comparison below decides, and if that throws, changed
                // stays true so the response is saved. With no cache, changed also stays true.
                if (!changed) {
                    LogUtils.debug("HomeTask", "本地缓存和服务器一致...");
                } else {
                    if (!TextUtils.isEmpty(localJson)) {
                        try {
                            changed = isCacheChanged(localJson, onlineJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (changed) {
                        DiningCache.saveHomeCache(lang, onlineJson);

                        LogUtils.debug("HomeTask", "保存首页缓存成功...");

                        // Parsed as online data, so sections are capped but not filtered.
                        entity = parseCachedHome(lang, onlineJson, "live_data");
                    }
                }
            }
        }

        // Null when the online JSON is empty or matches the cache.
        return entity;
    }

    @Override
    protected void onPostExecute(HomeIndexEntity entity) {
        // isLocalCache is true only for a "local_data" task.
        if (listener != null) {
            listener.onHomeLoaded(entity, isFirstLoad, "local_data".equals(cacheType));
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteType {
    }

    public interface HomeLoadListener {
        void onHomeLoaded(HomeIndexEntity entity, boolean isFirstLoad, boolean isLocalCache);
    }

}
