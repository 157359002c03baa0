package com.garvavo.modernagepremium.interfaces;

import java.util.Date;

/**
 * Told of each new game day, through UpdatesListener.update(OnDayChanged.class, date).
 */
public interface OnDayChanged {
    void onDayChanged(Date date);
}
