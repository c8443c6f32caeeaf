/*
 * The six faces of a die, from ONE to SIX.
 */
package com.lantavo.en.activity.ui.progressbar;

enum GoogleMusicDicesDrawable$DiceSide {
	ONE, TWO, THREE, FOUR, FIVE, SIX
}
