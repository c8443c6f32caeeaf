package haptic

/**
 * Plays one kind of haptic feedback.
 */
interface HapticPerformer {
    fun performHaptic(hapticFeedbackType: HapticType)
}
