package haptic

import android.view.HapticFeedbackConstants

/**
 * The platform's feedback constants behind the two haptic types.
 */
object PlatformHapticTypes {
    val primaryType: HapticType = HapticType(HapticFeedbackConstants.LONG_PRESS)

    val secondaryType: HapticType = HapticType(HapticFeedbackConstants.TEXT_HANDLE_MOVE)
}
