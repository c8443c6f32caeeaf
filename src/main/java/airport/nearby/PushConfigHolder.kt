package airport.nearby

import com.lantavo.global.net.entity.PushConfigEntity
import com.lantavo.global.net.entity.WelcomeMsgEntity
import storage.KeyValueStore

/**
 * Reads the stored welcome-message entity and returns its push configuration. A failed read or a
 * missing entry yields a fresh WelcomeMsgEntity, so the result can be null only through
 * configDataBean.
 */
object PushConfigHolder {

    @JvmStatic
    fun getPushConfigData(): PushConfigEntity.DataBean? {
        return loadWelcomeMsg().configDataBean
    }


    private fun loadWelcomeMsg(): WelcomeMsgEntity {
        var entity: WelcomeMsgEntity? = null
        try {
            entity = KeyValueStore.get("push.welcome.msg", WelcomeMsgEntity::class.java)
        } catch (e: Exception) {
            // Read errors are printed and then treated the same as a missing entry.
            e.printStackTrace()
        }
        if (entity == null) {
            entity = WelcomeMsgEntity()
        }
        return entity
    }
}
