/*
 * Turns incoming Firebase messages that carry a notification payload into system notifications,
 * and routes the activity that a tap on one opens. handleRemoteMessage logs the message and hands
 * it to notify. notify hashes the message id into one int that serves as the notification id, the
 * PendingIntent request code and a KeyValueStore key, and it stores the message's "link" under
 * that key before posting. When MainScreen starts from the tap, handleLaunch reads "message_id",
 * takes the stored action and opens MainActivity with it. Without a stored action it routes on the
 * intent's own "link" extra, and it finishes the launching activity in every case.
 */
package airport.nearby

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.util.ActivityNavigator
import app.util.ActivityTracker
import com.alibaba.fastjson.TypeReference
import com.lantavo.en.activity.R
import com.lantavo.global.GlobalApp
import com.lantavo.global.activity.common.MainActivity
import com.lantavo.global.activity.common.SplashActivity
import com.lantavo.global.net.entity.PushMsgDataInfo
import com.google.firebase.messaging.RemoteMessage
import activity.MainScreen
import com.lantavo.intlapp.utils.LogUtils
import language.LanguageManager
import storage.KeyValueStore

object PushNotificationHandler {
    /**
     * True only when exactly one activity is tracked and it is MainScreen.
     */
    private fun isCurrentPageMain(): Boolean {
        return ActivityTracker.getInstance().activityMap.size == 1 && ActivityTracker.getInstance().currentActivity is MainScreen
    }

    /**
     * This changes the passed intent by copying "link" into "intent_action_type", so the returned
     * extras include that copy.
     */
    private fun extractActionBundle(intent: Intent): Bundle? {
        val actionType = intent.getStringExtra("link")
        intent.putExtra("intent_action_type", actionType)
        return intent.extras
    }

    /**
     * Builds a multi-line dump for logging only; the title and body line is added only when a
     * notification payload exists.
     */
    private fun describeMessage(remoteMessage: RemoteMessage): String {
        val sb = StringBuilder()
        sb.append("[ RemoteMessage: ")
        sb.append("MessageId: ").append(remoteMessage.messageId).append('\n')
        sb.append("MessageType: ").append(remoteMessage.messageType).append('\n')
        sb.append("CollapseKey: ").append(remoteMessage.collapseKey).append('\n')
        sb.append("From: ").append(remoteMessage.from).append('\n')
        sb.append("To: ").append(remoteMessage.to).append('\n')
        sb.append("Tlt: ").append(remoteMessage.ttl).append('\n')
        sb.append("OriginalPriority: ").append(remoteMessage.originalPriority).append('\n')
        sb.append("Priority: ").append(remoteMessage.priority).append('\n')
        sb.append("Data: ").append(remoteMessage.data).append('\n')
        val notification = remoteMessage.notification
        if (notification != null) {
            sb.append("Notification , Title = ").append(notification.title).append(", body = ").append(notification.body)
                    .append('\n')
        }
        sb.append(" ]")
        return sb.toString()
    }

    /**
     * For example, the id 42 gives "push_cached_intent_42", and a negative hash such as -5 gives
     * "push_cached_intent_-5".
     */
    private fun buildCacheKey(extra: Int): String {
        return String.format("%s_%s", "push_cached_intent", extra)
    }

    @JvmStatic
    fun openFromIntent(intent: Intent) {
        // Only logs the intent's action and extras; it does no routing.
        LogUtils.log("Firebase Intent: ${intent.action}, ${intent.extras}")
    }

    /**
     * Shows the message as a notification. Its action is kept under the notification's id, and
     * tapping it opens MainScreen with that id as "message_id".
     */
    private fun notify(remoteMessage: RemoteMessage, notification: RemoteMessage.Notification) {
        val context: Context = GlobalApp.getInstance()!!
        // When messageId is null, the current time string is hashed instead, so the id is not
        // repeatable; hashCode can be negative.
        val pushId = (remoteMessage.messageId ?: System.currentTimeMillis().toString()).hashCode()
        // The action is stored before the notification is posted, so a tap can always find it
        // under the same id.
        KeyValueStore.put(buildCacheKey(pushId), PushMsgDataInfo.ActionParam().also {
            it.link = remoteMessage.data["link"]
        })
        val intent = Intent(context, MainScreen::class.java)
            .putExtra("message_id", pushId)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Using pushId as the request code keeps a separate PendingIntent per message;
        // FLAG_UPDATE_CURRENT replaces the extras when the same id is reused.
        val contentIntent = PendingIntent.getActivity(context, pushId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Android 8.0 and later require a channel before posting; recreating the "push" channel on
        // each message does not add duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                NotificationChannel("push", LanguageManager.getString("push_channel_name"),
                    NotificationManager.IMPORTANCE_DEFAULT))
        }
        val built = NotificationCompat.Builder(context, "push")
            .setSmallIcon(R.drawable.icon_push)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        // A second message with the same messageId hashes to the same id, so it replaces the
        // earlier notification instead of adding another.
        NotificationManagerCompat.from(context).notify(pushId, built)
    }

    @JvmStatic
    fun handleRemoteMessage(remoteMessage: RemoteMessage) {
        LogUtils.log("Firebase Message: " + describeMessage(remoteMessage))
        try {
            // Data-only messages are logged above but produce no notification.
            if (remoteMessage.notification == null) {
                return
            }
            LogUtils.log("link： ${remoteMessage.data["link"]}, data: ${remoteMessage.data["param"]}")
            notify(remoteMessage, remoteMessage.notification!!)
        } catch (e: Exception) {
            // Any exception while building or posting is logged and swallowed, so message handling
            // never throws to its caller.
            LogUtils.log(e.message ?: e.toString())
        }
    }

    /**
     * getInt returns 0 when "message_id" is absent, so the lookup then uses the key
     * "push_cached_intent_0". On a hit this returns a new bundle and also merges it into
     * activity.intent; otherwise it returns the input unchanged.
     */
    private fun restoreCachedIntent(activity: Activity, intentExtras: Bundle?): Bundle? {
        val bundle = intentExtras
        if (bundle != null) {
            val pushId = bundle.getInt("message_id")
            val data = KeyValueStore.get<PushMsgDataInfo.ActionParam>(buildCacheKey(pushId),
                    object : TypeReference<PushMsgDataInfo.ActionParam?>() {
                    }.type) as PushMsgDataInfo.ActionParam?
            if (data != null) {
                val newBundle = Bundle()
                newBundle.putString("intent_action_type", data.link)
                newBundle.putSerializable("INTENT_NOTIFY_DATA", data)
                activity.intent.putExtras(newBundle)
                // 清空数据
                KeyValueStore.put(buildCacheKey(pushId), "")
                return newBundle
            }
            return bundle
        }
        return bundle
    }

    fun handleLaunch(activity: Activity, intentExtras: Bundle?) {
        val extras = restoreCachedIntent(activity, intentExtras)
        if (extras != null) {
            // A non-null value here means the cached action was found and merged into the
            // activity's intent just above.
            val inData = extras.getSerializable("INTENT_NOTIFY_DATA") as PushMsgDataInfo.ActionParam?
            if (inData != null) {
                // It passes activity.intent.extras rather than the new bundle, so MainActivity
                // receives the original extras plus the merged action.
                ActivityNavigator.startClassWithExtras(activity, MainActivity::class.java, activity.intent.extras)
            } else {
                val newBundle = extractActionBundle(activity.intent)
                // When no activity is tracked, or only MainScreen is open, the app goes through
                // SplashActivity; otherwise it opens MainActivity directly.
                if (ActivityTracker.getInstance().isActivityMapEmpty || isCurrentPageMain()) {
                    ActivityNavigator.startClassWithExtras(activity, SplashActivity::class.java, newBundle)
                } else {
                    ActivityNavigator.startClassWithExtras(activity, MainActivity::class.java, newBundle)
                }
            }
        }
        // The launching activity finishes on every path, including when the extras were null and
        // nothing was started.
        activity.finish()
    }
}
