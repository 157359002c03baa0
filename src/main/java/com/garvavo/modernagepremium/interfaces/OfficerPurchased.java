/*
 * Callback that receives an OfficerType value as its only argument.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.enums.OfficerType;

public interface OfficerPurchased {
    void officerPurchased(OfficerType officerType);
}
