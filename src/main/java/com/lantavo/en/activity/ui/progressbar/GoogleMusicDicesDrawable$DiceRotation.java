/*
 * Two dice rotation directions; invert swaps one for the other.
 */
package com.lantavo.en.activity.ui.progressbar;

enum GoogleMusicDicesDrawable$DiceRotation {
	LEFT, DOWN;

	GoogleMusicDicesDrawable$DiceRotation invert() {
		return this == LEFT ? DOWN : LEFT;
	}
}
