/*
 * Stores and reads cached API responses in a key-value store, under keys that combine the user id,
 * a per-kind key and the selected language. Getters check the store first. Dining details, lounge
 * details and product lists then fall back to files from the offline packet, and explore falls
 * back to the entry saved without an airport code. Savers write responses, and most of them ignore
 * null. The TypeReference subclasses carry the full generic types that the store and JsonUtils
 * need to deserialize each response.
 */
package offlinecache

import android.text.TextUtils

import com.alibaba.fastjson.TypeReference
import com.lantavo.global.net.entity.DiningDetailsEntity
import com.lantavo.global.net.entity.ExploreEntity
import com.lantavo.global.net.entity.HomeBannerEntity
import com.lantavo.global.net.entity.LoungeDetailsEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.global.net.entity.ProductEntity
import com.example.dpnetword.entity.BaseResponseEntity

import airport.nearby.MembershipRepository

import json.JsonUtils

import java.lang.reflect.Type

import language.LanguageManager

import com.lantavo.intlapp.utils.LogUtils

import storage.KeyValueStore

import app.support.OfflinePacketManager

object OfflineCacheStore {
    /**
     * With user id 42, main key "PEK" and language "en", the key is "42_PEK_en". A null part is
     * formatted as "null", and a change of user or language selects a different entry.
     */
    private fun buildCacheKey(mainKey: String?): String {
        return "%s_%s_%s".format(MembershipRepository.userId, mainKey, LanguageManager.selectedLanguage)
    }

    /**
     * Dining and lounge details share this key for the same code, so saving one kind replaces a
     * stored entry of the other.
     */
    private fun detailKey(airportCode: String?): String = buildCacheKey(airportCode)

    private fun bannerKey(): String = buildCacheKey("home_banner")

    /**
     * "PEK" gives "PEK_home_explore". A null code gives "null_home_explore", the entry getExplore
     * uses as its fallback.
     */
    private fun exploreKey(airportCode: String?): String = buildCacheKey("%s_home_explore".format(airportCode))

    private fun membershipKey(): String = buildCacheKey("membership_inused")

    /**
     * For code "PEK" and type "3", the main key is "PEK_3_product_list".
     */
    private fun productKey(airportCode: String?, type: String?): String = buildCacheKey("%s_%s_product_list".format(airportCode, type))

    fun getDiningDetails(code: String?): BaseResponseEntity<DiningDetailsEntity>? = KeyValueStore.get(detailKey(code), DiningDetailsType().type)
            ?: readOfflinePackage<DiningDetailsEntity>(DiningDetailsEntity::class.java, code, "2")

    fun getHomeBanners(): BaseResponseEntity<List<HomeBannerEntity>>? = KeyValueStore.get(bannerKey(), HomeBannerType().type)

    /**
     * If nothing is stored for this airport, the entry saved with a null airport code is returned.
     */
    fun getExplore(code: String?): BaseResponseEntity<List<ExploreEntity>>? = KeyValueStore.get(exploreKey(code), AirportExploreType().type)
            ?: KeyValueStore.get(exploreKey(null), GlobalExploreType().type)

    fun getLoungeDetails(code: String?): BaseResponseEntity<LoungeDetailsEntity>? = KeyValueStore.get(detailKey(code), LoungeDetailsType().type)
            ?: readOfflinePackage<LoungeDetailsEntity>(LoungeDetailsEntity::class.java, code, "1")

    fun getMembership(): BaseResponseEntity<MembershipEntity>? = KeyValueStore.get(membershipKey(), MembershipType().type)

    fun getProducts(airportCode: String?, type: String?): BaseResponseEntity<List<ProductEntity>>? = KeyValueStore.get(productKey(airportCode, type), ProductResponseType().type)
            ?: readProductListFile(airportCode, type)

    fun saveDiningDetails(airportCode: String?, entity: BaseResponseEntity<DiningDetailsEntity>) = KeyValueStore.put(detailKey(airportCode), entity)

    /**
     * A null response is ignored, so the previous banners stay cached.
     */
    fun saveHomeBanners(entity: BaseResponseEntity<List<HomeBannerEntity>>?) { entity?.let { KeyValueStore.put(bannerKey(), it) } }

    fun saveExplore(airportCode: String?, entity: BaseResponseEntity<List<ExploreEntity>>?) { entity?.let { KeyValueStore.put(exploreKey(airportCode), it) } }

    fun saveLoungeDetails(airportCode: String?, entity: BaseResponseEntity<LoungeDetailsEntity>) = KeyValueStore.put(detailKey(airportCode), entity)

    /**
     * Unlike the other savers, null removes the stored membership instead of keeping it.
     */
    fun saveMembership(entity: BaseResponseEntity<MembershipEntity>?) {
        if (entity == null) KeyValueStore.remove(membershipKey()) else KeyValueStore.put(membershipKey(), entity)
    }

    fun saveProducts(airportCode: String?, type: String?, entity: BaseResponseEntity<List<ProductEntity>>?) { entity?.let { KeyValueStore.put(productKey(airportCode, type), it) } }

    /**
     * Returns null when the offline file content is null or empty. Otherwise the parsed object is
     * wrapped in a response whose state is "1".
     */
    private fun <T> readOfflinePackage(clazz: Type?, code: String?, type: String): BaseResponseEntity<T>? {
        val content = OfflinePacketManager.readOfflineFile(code, type)
        if (!TextUtils.isEmpty(content)) {
            @Suppress("UNCHECKED_CAST")
            val `object` = JsonUtils.parseObject<Any?>(content, clazz) as T
            return BaseResponseEntity<T>().apply {
                result = `object`
                state = "1"
            }.also {
                LogUtils.debug("读取到code=%s的离线包:%s", code, content)
            }
        }
        return null
    }

    private fun readProductListFile(airportCode: String?, type: String?): BaseResponseEntity<List<ProductEntity>>? {
        val content = OfflinePacketManager.readProductListFile(airportCode, type)
        if (!TextUtils.isEmpty(content)) {
            // State "1" is set before parsing, so non-empty content that parses to null still
            // returns a response with no result.
            val result = BaseResponseEntity<List<ProductEntity>>().apply { state = "1" }
            val list = JsonUtils.parseObject<List<ProductEntity>>(content, ProductListType().type)
            if (list != null) {
                result.result = list
                LogUtils.debug("从机场{$airportCode}离线数据中找到产品{$type}数据")
            }
            return result
        }
        return null
    }

    /**
     * Each subclass keeps its full generic type at runtime, so the stored JSON comes back as the
     * typed response.
     */
    private class DiningDetailsType : TypeReference<BaseResponseEntity<DiningDetailsEntity>>()

    private class HomeBannerType : TypeReference<BaseResponseEntity<List<HomeBannerEntity>>>()

    private class AirportExploreType : TypeReference<BaseResponseEntity<List<ExploreEntity>?>>()

    /**
     * Same type as AirportExploreType; it is used only for the lookup without an airport code.
     */
    private class GlobalExploreType : TypeReference<BaseResponseEntity<List<ExploreEntity>?>>()

    private class LoungeDetailsType : TypeReference<BaseResponseEntity<LoungeDetailsEntity>>()

    private class MembershipType : TypeReference<BaseResponseEntity<MembershipEntity>>()

    // 产品
    private class ProductResponseType : TypeReference<BaseResponseEntity<List<ProductEntity>?>>()

    /**
     * The offline product file holds a bare list, not a wrapped response, so it is parsed with
     * this type.
     */
    private class ProductListType : TypeReference<List<ProductEntity?>?>()
}
