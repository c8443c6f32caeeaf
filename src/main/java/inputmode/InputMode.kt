/*
 * Defines two input modes as fixed instances of an Int-backed inline class. The private
 * constructor keeps out other values, and toString names each mode.
 */
package inputmode

@JvmInline
value class InputMode private constructor(private val rawValue: Int) {
  companion object {
    /** Touch input mode. */
    val Touch = InputMode(1)

    /** Keyboard input mode. */
    val Keyboard = InputMode(2)
  }

  override fun toString(): String =
      when (this) {
        Touch -> "Touch"
        Keyboard -> "Keyboard"
        else -> "Error"
      }
}
