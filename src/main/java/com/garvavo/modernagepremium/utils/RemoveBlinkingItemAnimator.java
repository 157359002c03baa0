package com.garvavo.modernagepremium.utils;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator without change animations, so rows updated in place do not flash.
 */
public class RemoveBlinkingItemAnimator extends DefaultItemAnimator {

    public RemoveBlinkingItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
