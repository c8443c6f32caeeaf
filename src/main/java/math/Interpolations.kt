/*
 * Linear interpolation: fraction 0 yields start, and fraction 1 yields stop.
 */
package math

import kotlin.math.roundToInt

object Interpolations {
    fun lerp(start: Float, stop: Float, fraction: Float): Float {
        return (1 - fraction) * start + fraction * stop
    }

    fun lerpInt(start: Int, stop: Int, fraction: Float): Int {
        // Rounds the offset, so going from 0 to 3 at 0.5 gives 2.
        return start + ((stop - start).toDouble() * fraction).roundToInt()
    }
}
