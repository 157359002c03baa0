/*
 * Two callbacks: one receives an IdeologyType, the other takes no arguments.
 */
package com.garvavo.modernagepremium.interfaces;

import com.garvavo.modernagepremium.enums.IdeologyType;

public interface IdeologyChosen {
    void ideologyChosen(IdeologyType ideologyType);
    void purchaseLiberalizm();
}
