/*
 * Receives an EventType together with an Android Bundle that holds any extra arguments.
 */
package com.garvavo.modernagepremium.interfaces;

import android.os.Bundle;

import com.garvavo.modernagepremium.enums.EventType;

public interface EventListener {
    void onEvent(EventType type, Bundle args);
}
