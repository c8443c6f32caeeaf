/*
 * Holds the current input mode in Compose state. Reads through currentMode are tracked, and
 * setMode writes straight into that state, which updates those readers.
 */
package inputmode

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class InputModeState(
    initialInputMode: InputMode,
    private val onRequestInputModeChange: (InputMode) -> Boolean
) : InputModeProvider {

  /**
   * Starts from initialInputMode. Compose notifies readers only when a newly set value differs
   * from the current one.
   */
  private val inputModeState: MutableState<InputMode> = mutableStateOf(initialInputMode)
  override fun currentMode(): InputMode {
    return inputModeState.value
  }
  fun setMode(mode: InputMode){
    inputModeState.value=mode
  }
}
