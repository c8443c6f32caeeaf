package com.lantavo.en.activity.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the membership plan cards: a changed card (expanded, collapsed, count
 * updated) is rebound in place instead of cross-fading between two copies of it.
 */
public class PlanItemAnimator extends DefaultItemAnimator {

    public PlanItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
