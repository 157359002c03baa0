/*
 * Declares ideologyChosen, which takes an IdeologyType, and a no-argument purchaseLiberalizm.
 */
package com.garvavo.modernagepremium.updated;

import com.garvavo.modernagepremium.enums.IdeologyType;

public interface IdeologyChosen {
    void ideologyChosen(IdeologyType ideologyId);

    void purchaseLiberalizm();
}
