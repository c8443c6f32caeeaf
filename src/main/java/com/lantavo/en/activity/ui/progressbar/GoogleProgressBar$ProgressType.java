/*
 * Names four progress animation types: circles, dices, cross and floating circles.
 */
package com.lantavo.en.activity.ui.progressbar;

enum GoogleProgressBar$ProgressType {
		FOLDING_CIRCLES, GOOGLE_MUSIC_DICES, NEXUS_ROTATION_CROSS, CHROME_FLOATING_CIRCLES
}
