/*
 * Produces a lounge ("1") or dining ("2") product list on a background thread, from the local
 * cache or from online JSON, and passes it to a listener on the main thread. In local mode the
 * cached list is parsed and, when marked "local_data", filtered by the product restrictions stored
 * for the current language and agent; this mode never yields null. In online mode the two flags
 * pick the path. With useLocalCache, the response is compared with the cache and saved and parsed
 * only when it differs. Otherwise it is parsed directly and filtered when compareWithLocal is set.
 */
package com.lantavo.en.activity.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lantavo.en.activity.api.ApiUrls;
import com.lantavo.en.activity.cache.DiningCache;
import com.lantavo.en.activity.db.DaoManager;
import com.lantavo.en.activity.net.entity.AirportProductLimitEntity;
import com.lantavo.en.activity.net.entity.ProductListEntity;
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

public class ProductTask extends AsyncTask<String, Void, ProductListEntity> {

    /**
     * Every constructor path overwrites both flags; the shorter constructors pass true.
     */
    private boolean useLocalCache = true;
    private boolean compareWithLocal = true;

    private String cacheType;
    private ProductLoadListener listener;

    public ProductTask(@ExecuteType String executeType, ProductLoadListener listener) {
        this(executeType, true, listener);
    }

    public ProductTask(@ExecuteType String executeType,
                       boolean useLocalCache, ProductLoadListener listener) {
        this(executeType, useLocalCache, true, listener);
    }

    /**
     * @param executeType      加载方式
     * @param useLocalCache    是否与本地缓存对比并保存
     * @param compareWithLocal 当不与本地缓存对比时，是否筛选数据
     */
    public ProductTask(@ExecuteType String executeType,
                       boolean useLocalCache, boolean compareWithLocal, ProductLoadListener listener) {
        super();

        this.cacheType = executeType;
        this.listener = listener;
        this.useLocalCache = useLocalCache;
        this.compareWithLocal = compareWithLocal;
    }

    private ProductListEntity filterProducts(String lang, String itemType, ProductListEntity entity) {
        if (entity == null) return null;

        List<ProductListEntity.ProductEntity> result = entity.getList();
        if (ListUtils.isEmpty(result)) return entity;

        // 当前语言和用户身份下的筛选条件
        AirportProductLimitEntity productLimitEntity = DaoManager.getAirportProductLimitDao().getEntityByLangAndAgentId(ApiUrls.getLanguage(), AgentUtils.getAgentInfo());
        // The restriction data is a JSON object keyed by lang. Its array's first element maps
        // "lounge" and "restaurant" to arrays of objects with an "id". The row is chosen by
        // ApiUrls.getLanguage(), while the key is the lang argument.
        String data = productLimitEntity == null ? null : productLimitEntity.getData();
        if (TextUtils.isEmpty(data)) {
            LogUtils.debug("ProductTask", "不存在筛选数据...无需筛选");
            return entity;
        }

        LogUtils.debug("ProductTask", "存在筛选数据...开始筛选");

        try {

            JSONArray jsonArray = new JSONObject(data).optJSONArray(lang);
            // With no array, or no object in its first slot, the list is set to null rather than
            // to an empty list.
            if (ListUtils.isEmpty(jsonArray)) {
                entity.setList(null);
                LogUtils.debug("ProductTask", "该机场下无产品数据...");
                return entity;
            }

            JSONObject filterObject = jsonArray.optJSONObject(0);
            if (filterObject == null) {
                entity.setList(null);
                LogUtils.debug("ProductTask", "该机场下无产品数据...");
                return entity;
            }

            String filterKey = null;
            switch (itemType) {
                case "1":
                    filterKey = "lounge";
                    break;
                case "2":
                    filterKey = "restaurant";
                    break;
            }

            // Only lounge and dining have restriction keys, so other item types keep their full
            // list.
            if (TextUtils.isEmpty(filterKey)) {
                return entity;
            }

            // A missing key gives an empty list, unlike the null set above.
            JSONArray filterArray = filterObject.optJSONArray(filterKey);

            List<ProductListEntity.ProductEntity> filterList = new ArrayList<>();

            if (!ListUtils.isEmpty(filterArray)) {
                JSONObject innerObject;
                // Unlike the home page filter, there is no cap of 10. Results follow the filter's
                // id order, and every product with a matching id is added.
                for (int i = 0; i < filterArray.length(); i++) {
                    innerObject = filterArray.optJSONObject(i);

                    String innerId = innerObject.optString("id");
                    if (TextUtils.isEmpty(innerId)) continue;

                    // id不为空

                    for (int j = 0; j < result.size(); j++) {
                        ProductListEntity.ProductEntity productEntity = result.get(j);
                        // The id is turned into text so it can be compared with the filter's
                        // string ids; for example, id 42 becomes "42" and matches {"id":"42"}.
                        String id = "" + productEntity.getId();

                        if (innerId.equals(id)) {
                            // 满足筛选条件
                            filterList.add(productEntity);
                        }
                    }
                }
            }

            entity.setList(filterList);

        } catch (Exception e) {
            // Any exception is printed, and the entity is returned with the list it had before
            // filtering.
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Type "2" reads the dining cache and "1" the lounge cache; any other type leaves both slots
     * null.
     */
    private void readCache(String airportCode, String itemType, String[] cache) {
        switch (itemType) {
            case "2":
                DiningCache.readDiningCache(airportCode, cache);
                break;
            case "1":
                DiningCache.readLoungeCache(airportCode, cache);
                break;
        }
    }

    /**
     * Throws JSONException if either string is not a JSON object; doInBackground then keeps the
     * data marked as changed.
     */
    private boolean isCacheChanged(String localJson, String onlineJson) throws JSONException {
        JSONObject localObj = new JSONObject(localJson);
        JSONObject onlineObj = new JSONObject(onlineJson);

        // 移除数据中的currentTime字段，避免结果异常
        localObj.remove("currentTime");
        onlineObj.remove("currentTime");

        if (!localObj.toString().equals(onlineObj.toString())) {
            return true;
        } else {
            LogUtils.debug("ProductTask", "本地缓存与服务器一致...");
            return false;
        }
    }

    private ProductListEntity loadLocalProducts(String lang, String itemType) {
        String[] cache = new String[2];

        readCache(lang, itemType, cache);

        ProductListEntity entity;

        // Slot 0 is the JSON; only a "local_data" marker in slot 1 triggers filtering.
        if (TextUtils.isEmpty(cache[0])) {
            LogUtils.debug("ProductTask", "离线数据为空");
            entity = null;
        } else {
            if ("local_data".equals(cache[1])) {
                entity = JSON.parseObject(cache[0], ProductListEntity.class);
                entity = filterProducts(lang, itemType, entity);
            } else {
                LogUtils.debug("ProductTask", "在线数据的缓存...无需筛选...");
                entity = JSON.parseObject(cache[0], ProductListEntity.class);
            }
        }

        // An empty entity replaces null, so the listener always gets an object in local mode.
        if (entity == null) {
            entity = new ProductListEntity();
        }

        return entity;
    }

    /**
     * Types other than "2" and "1" are not saved.
     */
    private void saveCache(String lang, String itemType, String onlineJson) {
        switch (itemType) {
            case "2":
                DiningCache.saveDiningCache(lang, onlineJson);
                break;
            case "1":
                DiningCache.saveLoungeCache(lang, onlineJson);
                break;
        }
    }

    @Override
    protected ProductListEntity doInBackground(String... params) {
        // params are the language, the item type and, outside "local_data" mode, the online JSON
        // at index 2.
        if (ListUtils.isEmpty(params)) return null;

        ProductListEntity entity = null;

        String lang = params[0];
        String itemType = params[1];
        if (TextUtils.isEmpty(lang) || TextUtils.isEmpty(itemType)) {
            return null;
        }

        if ("local_data".equals(cacheType)) {
            entity = loadLocalProducts(lang, itemType);
        } else {
            String onlineJson = params[2];

            if (!TextUtils.isEmpty(onlineJson)) {
                // Example: useLocalCache false with compareWithLocal false returns the raw parsed
                // list, with no cache read or write.
                if (!useLocalCache) {
                    // 不使用本地缓存
                    if (compareWithLocal) {
                        LogUtils.debug("ProductTask", "不对比本地缓存，开始筛选");
                        entity = filterProducts(lang, itemType, JSON.parseObject(onlineJson, ProductListEntity.class));
                    } else {
                        entity = JSON.parseObject(onlineJson, ProductListEntity.class);
                    }
                } else {
                    // 与本地缓存对比

                    String[] cache = new String[2];
                    readCache(lang, itemType, cache);

                    boolean changed = !onlineJson.equals(cache[0]);

                    // If no cache exists, changed stays true; if the comparison throws, it also
                    // stays true and the response is saved.
                    if (changed && !TextUtils.isEmpty(cache[0])) {
                        try {
                            changed = isCacheChanged(cache[0], onlineJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (changed) {
                        saveCache(lang, itemType, onlineJson);
                        LogUtils.debug("ProductTask", "save product list successful...");

                        // This path saves and parses without filtering; when the response matches
                        // the cache, the entity stays null.
                        entity = JSON.parseObject(onlineJson, ProductListEntity.class);
                    } else {
                        LogUtils.debug("ProductTask", "本地缓存和服务器一致...");
                    }
                }
            }
        }

        return entity;
    }

    @Override
    protected void onPostExecute(ProductListEntity entity) {
        // entity is null in online mode when the JSON is empty or unchanged.
        if (listener != null)
            listener.onProductsLoaded(entity, "local_data".equals(cacheType));
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ExecuteType {
    }

    public interface ProductLoadListener {
        void onProductsLoaded(@Nullable ProductListEntity entity, boolean isLocalCache);
    }

}
