package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.enums.TaxesType;

/**
 * Told a new tax level; returns false to refuse it, and the level is then set back.
 */
public interface TributeChangedListener {
    boolean tributeChanged(int value, TaxesType taxesType);
}
