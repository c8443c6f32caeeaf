/*
 * Four folding states of the circles, one for each direction.
 */
package com.lantavo.en.activity.ui.progressbar;

enum FoldingCirclesDrawable$ProgressStates {
	FOLDING_DOWN, FOLDING_LEFT, FOLDING_UP, FOLDING_RIGHT
}
