/*
 * Maps each ideology to a fixed cost: conservatism and socialism 1,000,000, capitalism 2,000,000,
 * nationalism 500,000, and any other type 0.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.enums.IdeologyType;

public class IdeologyFactory {

    public static long getIdeologyCost(IdeologyType type) {
        switch (type) {
            case CONSERVATISM:
                return 1000000;

            case CAPITALISM:
                return 2000000;

            case NATIONALISM:
                return 500000;

            case SOCIALISM:
                return 1000000;

            default:
                return 0;
        }
    }
}
