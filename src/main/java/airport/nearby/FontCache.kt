package airport.nearby

import android.content.Context
import android.graphics.Typeface

/**
 * Loads the regular and semi-bold OpenSans faces from the app assets on first request and keeps
 * them in fields for later calls.
 */
object FontCache {

    private var regularTypeface: Typeface? = null

    private var semiBoldTypeface: Typeface? = null


    fun getRegularTypeface(context: Context): Typeface? {
        // The context is used only on the first call; later calls return the stored Typeface
        // whatever context is passed.
        if (regularTypeface == null) {
            regularTypeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans-Regular.ttf")
        }
        return regularTypeface
    }


    fun getSemiBoldTypeface(context: Context): Typeface? {
        if (semiBoldTypeface == null) {
            semiBoldTypeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans-SemiBold.ttf")
        }
        return semiBoldTypeface
    }
}
