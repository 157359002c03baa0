/*
 * Declares one callback, bigResearchUpdated, which receives a BigResearchType value.
 */
package com.garvavo.modernagepremium.updated;

import com.garvavo.modernagepremium.enums.BigResearchType;

public interface BigResearchUpdated {
    void bigResearchUpdated(BigResearchType typeId);
}
