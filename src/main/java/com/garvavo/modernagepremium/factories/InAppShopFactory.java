/*
 * Translates in-app purchase types into the product id strings used by the store and back again,
 * and supplies fixed sale-card data for a few discounted offers. getProductIdForType and
 * getTypeForProductId are inverses for every id the forward method returns. The reverse method
 * also accepts extra "_50" ids, so several ids collapse onto one type. The four display methods
 * getOldPrice, getNewPrice, getImageSrc and getCountText share one pattern: they start from a
 * default and override it only for ONE_TIME_100M, DAILY_500K, DAILY_1M, GEMS_45000 or GEMS_93750,
 * and not every method overrides all five. All methods are static and keep no state, so call order
 * does not matter.
 */
package com.garvavo.modernagepremium.factories;

import com.garvavo.modernagepremium.R;
import com.garvavo.modernagepremium.controllers.GameEngineController;
import com.garvavo.modernagepremium.enums.InAppPurchaseType;
import com.garvavo.modernagepremium.utils.NumberHelp;

public class InAppShopFactory {

    /**
     * Returns the store id for a purchase type. The ids are fixed literals that cannot be built
     * from the constant names: DAILY_10K yields "100000_per_day" and DAILY_1M yields
     * "10000000_per_day". A new enum constant needs a case here and a matching case in
     * getTypeForProductId, or one of the two lookups returns null for it.
     */
    public static String getProductIdForType(InAppPurchaseType inAppPurchaseType) {
        // Stays null for any constant without a case, because the switch has no default; a null
        // argument throws NullPointerException at the switch instead.
        String productId = null;
        switch (inAppPurchaseType) {
            case ONE_TIME_500K:
                productId = "500000";
                break;
            case ONE_TIME_1M:
                productId = "1000000";
                break;
            case ONE_TIME_5M:
                productId = "5000000";
                break;
            case ONE_TIME_10M:
                productId = "10000000";
                break;
            case ONE_TIME_50M:
                productId = "50000000";
                break;
            case ONE_TIME_100M:
                productId = "100000000";
                break;
            case DAILY_5K:
                productId = "5000_per_day";
                break;
            case DAILY_10K:
                productId = "100000_per_day";
                break;
            case DAILY_50K:
                productId = "50000_per_day";
                break;
            case DAILY_100K:
                productId = "1000000_per_day";
                break;
            case DAILY_500K:
                productId = "500000_per_day";
                break;
            case DAILY_1M:
                productId = "10000000_per_day";
                break;
            case EPIDEMIES:
                productId = "disabling_epidemics";
                break;
            case ATTACKS:
                productId = "nomadic_raids";
                break;
            case RIOTS:
                productId = "disabling_uprising";
                break;
            case PACK_EVENTS:
                productId = "pack_1";
                break;
            case PREMIUM:
                productId = "premium";
                break;
            case ACCELERATION:
                productId = "button_boost";
                break;
            case ADS:
                productId = "disabling_ads";
                break;
            case PACK_PREMIUM:
                productId = "pack_2";
                break;
            case NAVY_OFFICER:
                productId = "commander_fleet";
                break;
            case MILITARY_OFFICER:
                productId = "commander_ground_forces";
                break;
            case GENERAL_OFFICER:
                productId = "warlord";
                break;
            case TRIBUTE_OFFICER:
                productId = "chief_taxes";
                break;
            case TRADE_OFFICER:
                productId = "chief_trade";
                break;
            case BUILDING_OFFICER:
                productId = "chief_construction";
                break;
            case NUCLEAR_PROGRAM:
                productId = "nuclear_program";
                break;
            case GEMS_600:
                productId = "600_crystals";
                break;
            case GEMS_3940:
                productId = "3940_crystals";
                break;
            case GEMS_8250:
                productId = "8250_crystals";
                break;
            case GEMS_17250:
                productId = "17250_crystals";
                break;
            case GEMS_45000:
                productId = "45000_crystals";
                break;
            case GEMS_93750:
                productId = "93750_crystals";
                break;
            case EASY_START:
                productId = "easy_start";
                break;
            case GEMS_MADNESS:
                productId = "crystal_folly";
                break;
            case TOP_3_SALES:
                productId = "top3_sales";
                break;
            case TOP_3_SINGLE_SALES:
                productId = "top3_sales_2";
                break;
            case ROYAL_SET:
                productId = "royal_pack";
                break;
            case LIBERALISM:
                productId = "liberalism";
                break;
        }
        return productId;
    }

    /**
     * Reverse lookup for ids that arrive as strings; it returns null for any id not listed, so
     * callers must handle null. Ten "_50" variants map to the same type as their base id. For
     * example, "pack_1_50" and "pack_1" both give PACK_EVENTS, while
     * getProductIdForType(PACK_EVENTS) only returns "pack_1".
     */
    public static InAppPurchaseType getTypeForProductId(String productId) {
        InAppPurchaseType inAppPurchaseType = null;
        // The string switch matches with equals, so ids are case-sensitive and must match exactly,
        // with no trimming; a null productId throws NullPointerException here rather than
        // returning null.
        switch (productId) {
            case "500000":
                inAppPurchaseType = InAppPurchaseType.ONE_TIME_500K;
                break;
            case "1000000":
                inAppPurchaseType = InAppPurchaseType.ONE_TIME_1M;
                break;
            case "5000000":
                inAppPurchaseType = InAppPurchaseType.ONE_TIME_5M;
                break;
            // Stacked labels share one branch, so the order of a base id and its "_50" variant
            // within a group has no effect.
            case "10000000_50":
            case "10000000":
                inAppPurchaseType = InAppPurchaseType.ONE_TIME_10M;
                break;
            case "50000000_50":
            case "50000000":
                inAppPurchaseType = InAppPurchaseType.ONE_TIME_50M;
                break;
            case "100000000_50":
            case "100000000":
                inAppPurchaseType = InAppPurchaseType.ONE_TIME_100M;
                break;
            case "5000_per_day":
                inAppPurchaseType = InAppPurchaseType.DAILY_5K;
                break;
            case "100000_per_day":
                inAppPurchaseType = InAppPurchaseType.DAILY_10K;
                break;
            case "50000_per_day":
                inAppPurchaseType = InAppPurchaseType.DAILY_50K;
                break;
            case "1000000_per_day_50":
            case "1000000_per_day":
                inAppPurchaseType = InAppPurchaseType.DAILY_100K;
                break;
            case "500000_per_day":
            case "500000_per_day_50":
                inAppPurchaseType = InAppPurchaseType.DAILY_500K;
                break;
            case "10000000_per_day_50":
            case "10000000_per_day":
                inAppPurchaseType = InAppPurchaseType.DAILY_1M;
                break;
            case "disabling_epidemics":
                inAppPurchaseType = InAppPurchaseType.EPIDEMIES;
                break;
            case "nomadic_raids":
                inAppPurchaseType = InAppPurchaseType.ATTACKS;
                break;
            case "disabling_uprising":
                inAppPurchaseType = InAppPurchaseType.RIOTS;
                break;
            case "pack_1_50":
            case "pack_1":
                inAppPurchaseType = InAppPurchaseType.PACK_EVENTS;
                break;
            case "premium":
                inAppPurchaseType = InAppPurchaseType.PREMIUM;
                break;
            case "button_boost":
                inAppPurchaseType = InAppPurchaseType.ACCELERATION;
                break;
            case "disabling_ads":
                inAppPurchaseType = InAppPurchaseType.ADS;
                break;
            case "pack_2_50":
            case "pack_2":
                inAppPurchaseType = InAppPurchaseType.PACK_PREMIUM;
                break;
            case "commander_fleet":
                inAppPurchaseType = InAppPurchaseType.NAVY_OFFICER;
                break;
            case "commander_ground_forces":
                inAppPurchaseType = InAppPurchaseType.MILITARY_OFFICER;
                break;
            case "warlord":
                inAppPurchaseType = InAppPurchaseType.GENERAL_OFFICER;
                break;
            case "chief_taxes":
                inAppPurchaseType = InAppPurchaseType.TRIBUTE_OFFICER;
                break;
            case "chief_trade":
                inAppPurchaseType = InAppPurchaseType.TRADE_OFFICER;
                break;
            case "chief_construction":
                inAppPurchaseType = InAppPurchaseType.BUILDING_OFFICER;
                break;
            case "nuclear_program":
                inAppPurchaseType = InAppPurchaseType.NUCLEAR_PROGRAM;
                break;
            case "600_crystals":
                inAppPurchaseType = InAppPurchaseType.GEMS_600;
                break;
            case "3940_crystals":
                inAppPurchaseType = InAppPurchaseType.GEMS_3940;
                break;
            case "8250_crystals":
                inAppPurchaseType = InAppPurchaseType.GEMS_8250;
                break;
            case "17250_crystals":
                inAppPurchaseType = InAppPurchaseType.GEMS_17250;
                break;
            case "45000_crystals":
            case "45000_crystals_50":
                inAppPurchaseType = InAppPurchaseType.GEMS_45000;
                break;
            case "93750_crystals":
            case "93750_crystals_50":
                inAppPurchaseType = InAppPurchaseType.GEMS_93750;
                break;
            case "easy_start":
                inAppPurchaseType = InAppPurchaseType.EASY_START;
                break;
            case "crystal_folly":
                inAppPurchaseType = InAppPurchaseType.GEMS_MADNESS;
                break;
            case "top3_sales":
                inAppPurchaseType = InAppPurchaseType.TOP_3_SALES;
                break;
            case "top3_sales_2":
                inAppPurchaseType = InAppPurchaseType.TOP_3_SINGLE_SALES;
                break;
            case "royal_pack":
                inAppPurchaseType = InAppPurchaseType.ROYAL_SET;
                break;
            case "liberalism":
                inAppPurchaseType = InAppPurchaseType.LIBERALISM;
                break;
        }
        return inAppPurchaseType;
    }

    /**
     * Gives the crossed-out price text shown beside the value from getNewPrice. Both are fixed
     * strings ending in "$", not prices read from the store. Each group here pairs with the same
     * group in getNewPrice, so a change to one must be made to the other or the shown discount no
     * longer matches.
     */
    public static String getOldPrice(InAppPurchaseType inAppPurchaseType) {
        // Default for every type not listed below; ONE_TIME_50M and PREMIUM, for example, both get
        // "34.99$".
        String oldPrice = "34.99$";
        switch (inAppPurchaseType) {
            case ONE_TIME_100M:
            case GEMS_45000:
                oldPrice = "49.99$";
                break;
            case DAILY_500K:
                oldPrice = "59.99$";
                break;
            case DAILY_1M:
            case GEMS_93750:
                oldPrice = "99.99$";
                break;
        }
        return oldPrice;
    }

    /**
     * In each group the new price is about half the old one: 34.99$ becomes 17.49$, 49.99$ becomes
     * 24.99$, 59.99$ becomes 29.99$ and 99.99$ becomes 49.99$.
     */
    public static String getNewPrice(InAppPurchaseType inAppPurchaseType) {
        String newPrice = "17.49$";
        switch (inAppPurchaseType) {
            case ONE_TIME_100M:
            case GEMS_45000:
                newPrice = "24.99$";
                break;
            case DAILY_500K:
                newPrice = "29.99$";
                break;
            case DAILY_1M:
            case GEMS_93750:
                newPrice = "49.99$";
                break;
        }
        return newPrice;
    }

    /**
     * Returns a drawable resource id for the offer card. DAILY_500K and every unlisted type fall
     * through to the 50m artwork, while DAILY_1M shares the 100m artwork with ONE_TIME_100M.
     */
    public static int getImageSrc(InAppPurchaseType inAppPurchaseType) {
        int imageSrc = R.drawable.ic_sell_money_50m;
        switch (inAppPurchaseType) {
            case ONE_TIME_100M:
            case DAILY_1M:
                imageSrc = R.drawable.ic_sell_money_100m;
                break;
            case GEMS_45000:
                imageSrc = R.drawable.ic_sell_gems_45k;
                break;
            case GEMS_93750:
                imageSrc = R.drawable.ic_sell_gems_93k;
                break;
        }
        return imageSrc;
    }

    /**
     * Builds the amount caption for the offer card. Fixed amounts are literal strings that use
     * spaces as thousands separators. The two daily offers are built at call time through
     * GameEngineController.getString, so their text depends on the drill_level_per_day_cost
     * resource and on NumberHelp.get.
     */
    public static String getCountText(InAppPurchaseType inAppPurchaseType) {
        // Default caption for any type not listed; ONE_TIME_50M, for example, shows "50 000 000".
        String countText = "50 000 000";
        switch (inAppPurchaseType) {
            case ONE_TIME_100M:
                countText = "100 000 000";
                break;
            case DAILY_500K:
                // The result of NumberHelp.get(500000) is passed along with the resource id; the
                // DAILY_1M branch does the same with 1000000.
                countText = GameEngineController.getString(R.string.drill_level_per_day_cost,
                        NumberHelp.get(500000));
                break;
            case DAILY_1M:
                countText = GameEngineController.getString(R.string.drill_level_per_day_cost,
                        NumberHelp.get(1000000));
                break;
            case GEMS_45000:
                countText = "45 000";
                break;
            case GEMS_93750:
                countText = "93 750";
                break;
        }
        return countText;
    }
}
