/*
 * Holds per-celebration game data keyed by PartyType: a duration in days, a divider, a minimum
 * price, string and drawable resource ids, and a random rating gain. Each method is a static
 * switch with a fallback value for types it does not list. Only calculateRatingGrowth draws a
 * random number, and only it reads research progress from the BigResearchController singleton.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.BigResearchController;
import com.garvavo.modernagepremium.enums.BigResearchType;
import com.garvavo.modernagepremium.enums.PartyType;
import com.garvavo.modernagepremium.utils.RandomHelper;

public class PartyFactory {

    /**
     * TOURNAMENT and CARNIVAL share the 10-day branch through case grouping. A type that is not
     * listed gets 0 days.
     */
    public static int getDays(PartyType party) {
        switch (party) {
            case TOURNAMENT:
            case CARNIVAL:
                return 10;
            case WORSHIP:
                return 30;
            case THEATER:
                return 15;
            case FAIR:
                return 5;
            case FEAST:
                return 1;
        }
        return 0;
    }

    /**
     * Only CARNIVAL, FAIR and FEAST have a divider. TOURNAMENT, WORSHIP and THEATER return 0, so
     * check the result before using it as a divisor.
     */
    public static int getDivider(PartyType party) {
        switch (party) {
            case CARNIVAL:
                return 1000;
            case FAIR:
                return 3000;
            case FEAST:
                return 10000;
        }
        return 0;
    }

    /**
     * Minimum prices range from 100 for FEAST to 10000000 for WORSHIP, and all of them fit in an
     * int.
     */
    public static int getMinPrice(PartyType party) {
        switch (party) {
            case TOURNAMENT:
                return 500000;
            case CARNIVAL:
                return 1000;
            case WORSHIP:
                return 10000000;
            case THEATER:
                return 3000000;
            case FAIR:
                return 300;
            case FEAST:
                return 100;
        }
        return 0;
    }

    /**
     * TOURNAMENT has no case of its own; it is served by the fallback return, as is any other
     * unlisted type.
     */
    public static int getName(PartyType party) {
        switch (party) {
            case CARNIVAL:
                return R.string.party_carnival;
            case WORSHIP:
                return R.string.party_worship;
            case THEATER:
                return R.string.party_theater;
            case FAIR:
                return R.string.party_fair;
            case FEAST:
                return R.string.party_feast;
        }
        return R.string.party_tournament;
    }

    /**
     * Same fallback scheme as getName, with the tournament drawable as the default.
     */
    public static int getIcon(PartyType party) {
        switch (party) {
            case CARNIVAL:
                return R.drawable.ic_celebration_carnival;
            case WORSHIP:
                return R.drawable.ic_celebration_worship;
            case THEATER:
                return R.drawable.ic_celebration_theater;
            case FAIR:
                return R.drawable.ic_celebration_fair;
            case FEAST:
                return R.drawable.ic_celebration_feast;
        }
        return R.drawable.ic_celebration_tournament;
    }

    /**
     * Returns the same drawable as getIcon for every type.
     */
    public static int getIconRing(PartyType party) {
        switch (party) {
            case CARNIVAL:
                return R.drawable.ic_celebration_carnival;
            case WORSHIP:
                return R.drawable.ic_celebration_worship;
            case THEATER:
                return R.drawable.ic_celebration_theater;
            case FAIR:
                return R.drawable.ic_celebration_fair;
            case FEAST:
                return R.drawable.ic_celebration_feast;
        }
        return R.drawable.ic_celebration_tournament;
    }

    /**
     * Draws a value between the per-type bounds with RandomHelper, then raises it by 20% once
     * DIPLOMACY_FOUR_BIG_FEAST is finished; for example, a TOURNAMENT draw of 5.0 becomes 6.0.
     */
    public static double calculateRatingGrowth(PartyType party) {
        double min = 0;
        double max = 0;
        switch (party) {
            case TOURNAMENT:
                min = 2.0;
                max = 10.0;
                break;
            case CARNIVAL:
                min = 1.0;
                max = 4.0;
                break;
            case WORSHIP:
                min = 25.0;
                max = 100.0;
                break;
            case THEATER:
                min = 25.0;
                max = 100.0;
                break;
            case FAIR:
                // 0.3f and 0.1f are float literals widened to double, so these minimums are only
                // close to 0.3 and 0.1, not the nearest doubles to them.
                min = 0.3f;
                max = 2.0;
                break;
            case FEAST:
                min = 0.1f;
                max = 1.0;
                break;
        }

        // A type with no case keeps min and max at 0, so the draw is made over a zero-width range.
        double ratingGrowth = RandomHelper.randomBetween(min, max);
        // The research state is read on every call, so the bonus applies from the first call after
        // the research finishes.
        if (BigResearchController.getInstance().isFinish(BigResearchType.DIPLOMACY_FOUR_BIG_FEAST)) {
            ratingGrowth *= 1.2;
        }

        return ratingGrowth;
    }

}
