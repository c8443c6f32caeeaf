/*
 * Stores membership data in KeyValueStore under keys built from the selected language and, for
 * most keys, the current userId, and fetches that data over HTTP. fetchAgentConfig attaches a
 * parseAsync source that rebuilds a response from the stored support products, color and logo,
 * plus a data listener that writes logo and support products back; fetchMembership does the same
 * against OfflineCacheStore. requestAppLogo reads the stored logo on a background task, fetches
 * agent config only when none is stored, and delivers the logo on the main thread. Switching
 * language, or user for every key but membership, moves reads and writes to other entries.
 */
package airport.nearby

import android.content.Context
import android.text.TextUtils
import com.lantavo.intlapp.utils.event.EventBusHelper
import app.http.Cancelable
import app.http.HttpUtils
import app.http.RequestParams
import json.JsonUtils
import com.lantavo.intlapp.utils.LogUtils
import app.util.ThreadUtils
import com.alibaba.fastjson.TypeReference
import com.lantavo.global.net.entity.AgentColorEntity
import com.lantavo.global.net.entity.AgentConfigEntity
import com.lantavo.global.net.entity.AppLogoEntity
import com.lantavo.global.net.entity.ErrorEntity
import com.lantavo.global.net.entity.MembershipEntity
import com.lantavo.global.utils.LoginUtils
import com.example.dpnetword.callback.HttpCallBack
import com.example.dpnetword.entity.BaseResponseEntity
import language.LanguageManager
import offlinecache.OfflineCacheStore
import storage.KeyValueStore

object MembershipRepository {

    @JvmStatic
    fun saveSupportProducts(products: List<AgentConfigEntity.SupportProductEntity?>?) {
        // A null list leaves the stored list untouched, while an empty list is still written.
        if (products == null) {
            return
        }
        KeyValueStore.encode(supportProductKey(), JsonUtils.toJson(products))
    }

    @JvmStatic
    fun loadSupportProducts(): List<AgentConfigEntity.SupportProductEntity>? {
        try {
            val json = KeyValueStore.getString(supportProductKey())
            var products: MutableList<AgentConfigEntity.SupportProductEntity>? = null
            // Missing or empty JSON leaves products null, which falls through to the default
            // below.
            if (!TextUtils.isEmpty(json)) {
                products = JsonUtils.parseObject(
                    json,
                    object :
                        TypeReference<MutableList<AgentConfigEntity.SupportProductEntity?>?>() {
                    }.type
                )
            }
            // With nothing stored, a guest gets two default entries of type "1" and "2" and a
            // logged-in user gets an empty list, so this path never returns null.
            if (products == null) {
                products = ArrayList()
                if (!LoginUtils.isLogin()) {
                    val product = AgentConfigEntity.SupportProductEntity()
                    product.type = "1"
                    products.add(product)
                    val vipRoom = AgentConfigEntity.SupportProductEntity()
                    vipRoom.type = "2"
                    products.add(vipRoom)
                }
            }
            return products
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only an exception reaches here, and buildAgentConfigResponse treats the resulting null
        // as no cache at all.
        return null
    }

    @JvmStatic
    fun loadAgentColor(): AgentColorEntity? {
        try {
            return KeyValueStore.decodeObject(
                agentColorKey(),
                AgentColorEntity::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun supportProductKey(): String {
        // There is no separator after "membership": for user 42 with language en the key is
        // membership42_supportProduct_en, and a guest gets membershipguest_supportProduct_en.
        return "membership" + userId + "_supportProduct_" + LanguageManager.selectedLanguage
    }

    @JvmStatic
    fun agentColorKey(): String {
        return "membership" + userId + "_color_" + LanguageManager.selectedLanguage
    }

    private fun appLogoKey(): String {
        return "membership" + userId + "_logo_" + LanguageManager.selectedLanguage
    }

    /**
     * Unlike the other membership keys this one omits userId, so every user shares the same key
     * for a given language.
     */
    private fun membershipKey(): String {
        return "membership_" + LanguageManager.selectedLanguage
    }

    val userId: String
        get() {
            // A logged-out state maps to "guest", so guest data lives under its own keys.
            val current = LoginUtils.getCurrentUser() ?: return "guest"
            return current.id
        }

    fun saveAgentId(agentId: String?) {
        // Nothing is stored while logged out, because the key below is built from the current
        // user's id.
        if (agentId == null || !LoginUtils.isLogin()) {
            return
        }
        // The key format is "<id>-agent_id", for example "42-agent_id", unlike the
        // membership-prefixed keys.
        val key = String.format("%s-agent_id", LoginUtils.getCurrentUser()?.id)
        KeyValueStore.encode(key, agentId)
    }

    @JvmStatic
    val agentId: String
        get() {
            // Logged-out users always get "default", and for logged-in users "default" is also the
            // value passed to decodeString.
            if (LoginUtils.isLogin()) {
                val key = String.format("%s-agent_id", LoginUtils.getCurrentUser()?.id)
                return KeyValueStore.decodeString(key, "default")
            }
            return "default"
        }

    fun saveAppLogo(appLogoEntity: AppLogoEntity?) {
        if (appLogoEntity == null) {
            return
        }
        // Any failure in reading, encoding or posting is printed and swallowed.
        try {
            val current = appLogo
            // The inequality check uses equals, so an unchanged logo is neither rewritten nor
            // broadcast, and only a change posts msg_logo_updated.
            if (current != appLogoEntity) {
                LogUtils.d("save appLogoEntity, old: " + current + ", new:" + appLogoEntity)
                KeyValueStore.encode(appLogoKey(), appLogoEntity)
                EventBusHelper.post("msg_logo_updated", appLogoEntity)
            } else {
                LogUtils.d("logo equals: $appLogoEntity")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val appLogo: AppLogoEntity?
        get() {
            try {
                // A decode failure returns null, which requestAppLogo treats like an absent logo
                // and so triggers a fetch.
                return KeyValueStore.decodeObject(appLogoKey(), AppLogoEntity::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    private fun notifyAppLogo(callback: AppLogoCallback?, entity: AppLogoEntity) {
        callback?.onAppLogoLoaded(entity)
    }

    fun requestAppLogo(context: Context?, callback: AppLogoCallback?) {
        // Logged-out callers get no callback at all.
        if (!LoginUtils.isLogin()) {
            return
        }
        // The stored logo is read inside submitTask, and whenever the callback fires it runs on
        // the main thread, either here or in AppLogoFetchCallback.
        ThreadUtils.submitTask {
            val entity = appLogo
            if (entity == null) {
                // The fetch uses setShowDialog(false), and AgentConfigHttpCallback also saves the
                // fetched logo before AppLogoFetchCallback delivers it.
                val param = HttpCallBack.Builder.of(context).setShowDialog(false)
                fetchAgentConfig(param, AppLogoFetchCallback(callback))
            } else {
                ThreadUtils.runOnMainThread {
                    notifyAppLogo(
                        callback,
                        entity
                    )
                }
            }
        }
    }

    /**
     * loadCache 是否使用缓存数据
     * callback为null时，直接缓存
     * 当error 30010时，清空已缓存的旧数据
     */
    fun fetchMembership(context: Context?, loadCache: Boolean, callback: MembershipCallback? = null) {
        val url = "https://api.example/app/membership/inUsedMembershipInfo"
        val params = RequestParams(url)
        // The parseAsync lambda supplies the OfflineCacheStore response only when loadCache is
        // true, and the data listener saves each result it receives back into OfflineCacheStore.
        val cacheCallback = MembershipInfoCallback(context, callback)
            .parseAsync { param: HttpCallBack<*>? ->
                if (loadCache) {
                    @Suppress("UNCHECKED_CAST")
                    (OfflineCacheStore.getMembership() as BaseResponseEntity<MembershipEntity?>?)
                } else null
            }.setDataListener { key, result ->
                @Suppress("UNCHECKED_CAST")
                OfflineCacheStore.saveMembership(result as BaseResponseEntity<MembershipEntity>?)
            }
        HttpUtils.postJson(params, cacheCallback)
    }

    /**
     * Reads the membership stored for the selected language, and decode errors give null.
     */
    val membership: MembershipEntity?
        get() {
            try {
                return KeyValueStore.decodeObject(
                    membershipKey(),
                    MembershipEntity::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

    /**
     * null: 清除缓存数据
     */
    fun saveMembership(membershipEntity: MembershipEntity?) {
        try {
            // Null removes the key rather than storing an empty entity, so membership then reads
            // null.
            if (membershipEntity == null) {
                KeyValueStore.remove(membershipKey())
            } else {
                KeyValueStore.encode(membershipKey(), membershipEntity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the Cancelable from HttpUtils.get so callers can cancel the request, although
     * requestAppLogo discards it.
     */
    fun fetchAgentConfig(paramBean: HttpCallBack.Builder, callback: AgentConfigCallback? = null): Cancelable {
        val url = "https://api.example/app/homepage/getBenefits"
        val params = RequestParams(url)
        val cacheCallback = AgentConfigHttpCallback(paramBean, callback)
            .parseAsync { param: HttpCallBack<*>? ->
                buildAgentConfigResponse()
            }.setDataListener { key, result ->
                val logoEntity = result?.result?.appLogo ?: AppLogoEntity()
                saveAppLogo(logoEntity)
                saveSupportProducts(result?.result?.supportProduct)
            }
        return HttpUtils.get(params, cacheCallback)
    }

    private fun buildAgentConfigResponse(): BaseResponseEntity<AgentConfigEntity?>? {
        val supportProductRaw = loadSupportProducts()
        // Support products gate the rebuilt response: when loadSupportProducts fails, null is
        // returned even if a color or logo is stored.
        if (supportProductRaw != null) {
            val response = BaseResponseEntity<AgentConfigEntity?>()
            response.state = "1"
            val entityR = AgentConfigEntity()
            entityR.supportProduct = supportProductRaw
            entityR.agentColor = loadAgentColor()
            entityR.appLogo = appLogo
            response.result = entityR
            return response
        }
        return null
    }

    /**
     * Both requestAppLogo paths invoke this on the main thread.
     */
    interface AppLogoCallback {
        fun onAppLogoLoaded(appLogoEntity: AppLogoEntity?)
    }

    /**
     * Supplying an implementation switches MembershipInfoCallback from storing the membership to
     * delivering it.
     */
    interface MembershipCallback {
        fun onMembershipLoaded(membershipEntity: MembershipEntity?)
        fun onMembershipError(errorEntity: ErrorEntity?, response: BaseResponseEntity<MembershipEntity?>?)
    }

    /**
     * onAgentConfigError is reached through AgentConfigHttpCallback.shouldHandleError before the
     * base class decides.
     */
    interface AgentConfigCallback {
        fun onAgentConfigLoaded(response: BaseResponseEntity<AgentConfigEntity?>?)
        fun onAgentConfigError(errorEntity: ErrorEntity?, response: BaseResponseEntity<AgentConfigEntity?>?)
    }
}
