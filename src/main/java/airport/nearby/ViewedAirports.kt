package airport.nearby

import language.LanguageManager
import storage.KeyValueStore
import com.lantavo.global.net.entity.AirportEntity
import com.lantavo.global.net.entity.AirportViewedEntity
import kotlin.jvm.JvmStatic
import java.util.ArrayList

/**
 * Reads and stores the airports the user recently viewed, stored in [KeyValueStore] under a key scoped
 * to the selected language, the signed-in user, and the entry [source].
 */
object ViewedAirports {

    /**
     * The key changes with language and user, so each combination keeps its own list. A null part
     * is concatenated as the text "null".
     */
    @JvmStatic
    fun viewedKey(source: String?): String =
        "io.paper.airport.viewed_" + LanguageManager.selectedLanguage + "_" + MembershipRepository.userId + "_" + source

    @JvmStatic
    fun loadViewedAirports(source: String?): MutableList<AirportEntity>? {
        // Any read or parse failure is logged and treated as having no history.
        try {
            val viewedEntity: AirportViewedEntity? = KeyValueStore.getObject(
                viewedKey(source),
                AirportViewedEntity::class.java,
            )
            if (viewedEntity != null) {
                // This is the only path that can return null, when the stored entity holds a null
                // list.
                return viewedEntity.list
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A missing entry or a failure yields an empty mutable list, not null.
        return ArrayList()
    }

    /** Puts the airport first in the list that [loadViewedAirports] reads, dropping an earlier entry with its code. */
    @JvmStatic
    fun saveViewedAirport(source: String?, airport: AirportEntity) {
        val airports = loadViewedAirports(source) ?: ArrayList()
        airports.removeAll { it.code == airport.code }
        airports.add(0, airport)
        KeyValueStore.putObject(viewedKey(source), AirportViewedEntity().apply { list = airports })
    }
}
