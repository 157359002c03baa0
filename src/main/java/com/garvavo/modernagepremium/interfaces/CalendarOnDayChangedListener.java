/*
 * Declares one callback that receives a java.util.Date argument on each call.
 */
package com.garvavo.modernagepremium.interfaces;

import java.util.Date;

public interface CalendarOnDayChangedListener {
    void onDayChanged(Date date);
}
