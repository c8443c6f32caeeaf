package com.lantavo.intlapp.dpviews.utils.anim;

import androidx.annotation.AnimRes;

import java.io.Serializable;

/**
 * Window animations of one activity: the pair played when it opens and the pair played when it
 * closes. Each pair is (incoming, outgoing), as overridePendingTransition takes them; 0 means no
 * animation.
 */
public class ActivityAnim implements Serializable {

    @AnimRes
    final int openEnter;
    @AnimRes
    final int openExit;
    @AnimRes
    final int closeEnter;
    @AnimRes
    final int closeExit;

    public ActivityAnim(@AnimRes int openEnter, @AnimRes int openExit,
                        @AnimRes int closeEnter, @AnimRes int closeExit) {
        this.openEnter = openEnter;
        this.openExit = openExit;
        this.closeEnter = closeEnter;
        this.closeExit = closeExit;
    }
}
