package com.garvavo.modernagepremium.interfaces;

/**
 * A message whose country name is a link; click() runs when the name is tapped.
 */
public interface ClickCountryMessage {
    void click();
}
