package com.garvavo.modernagepremium.models;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Message list animator: rows that open or close are rebound in place without the cross-fade of a
 * change animation, while added and removed rows still animate.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
