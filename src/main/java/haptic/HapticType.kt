/*
 * Wraps an Int as a haptic kind; both named kinds come from PlatformHapticTypes.
 */
package haptic

@JvmInline
value class HapticType(val value: Int) {

    companion object {
        val primaryType: HapticType
            get() = PlatformHapticTypes.primaryType

        val secondaryType: HapticType
            get() = PlatformHapticTypes.secondaryType
    }
}
