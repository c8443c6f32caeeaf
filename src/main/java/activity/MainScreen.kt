/*
 * Shows the launch screen without an entry animation, fades it out on finish, and hands launch
 * extras to PushNotificationHandler on creation and whenever a new intent arrives.
 */
package activity

import android.content.Intent
import android.os.Bundle
import airport.nearby.PushNotificationHandler
import app.ui.AutoRefreshFragmentActivity
import com.lantavo.en.activity.R

class MainScreen : AutoRefreshFragmentActivity() {
    override fun getLayoutResId(): Int {
        return -1
    }
    override fun bindViews() {
        overridePendingTransition(0, 0)
    }
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.dpviews_alpha_in_short, R.anim.dpviews_alpha_out_short)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When a saved state bundle is present, it is passed instead of the intent extras.
        PushNotificationHandler.handleLaunch(
            this, savedInstanceState ?: intent.extras
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so that later getIntent calls return the new extras rather than the ones from the
        // first launch.
        setIntent(intent)
        PushNotificationHandler.handleLaunch(this, intent.extras)
    }

    companion object
}
