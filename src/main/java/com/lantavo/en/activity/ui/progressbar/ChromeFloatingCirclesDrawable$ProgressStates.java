/*
 * Four progress states, each naming which colored circle is on top.
 */
package com.lantavo.en.activity.ui.progressbar;

enum ChromeFloatingCirclesDrawable$ProgressStates {
	GREEN_TOP, YELLOW_TOP, RED_TOP, BLUE_TOP
}
