/*
 * Maps a HapticType onto a View's haptic feedback: the primary kind plays LONG_PRESS, the
 * secondary kind plays TEXT_HANDLE_MOVE, and any other value returns without feedback.
 */
package haptic

import android.view.HapticFeedbackConstants
import android.view.View

class ViewHapticPerformer(private val view: View) : HapticPerformer {
    override fun performHaptic(hapticFeedbackType: HapticType) {
        val type = when {
            hapticFeedbackType == HapticType.primaryType -> {
                HapticFeedbackConstants.LONG_PRESS
            }

            hapticFeedbackType == HapticType.secondaryType -> {
                HapticFeedbackConstants.TEXT_HANDLE_MOVE
            }

            else -> return
        }
        view.performHapticFeedback(type)
    }
}
