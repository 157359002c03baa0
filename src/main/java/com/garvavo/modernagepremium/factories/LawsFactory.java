/*
 * Holds fixed double factors tied to laws, with no methods and no state; every field is public
 * static final, so it can be read directly without an instance.
 */
package com.garvavo.modernagepremium.factories;

public class LawsFactory {
    /**
     * In each building and production pair the civilian factor is above 1 and the military one is
     * below 1; for building, for example, it is 1.15 against 0.7.
     */
    public static final double BUILDING_FACTORIES_MINES_COEFF = 1.15;
    public static final double BUILDING_MILITARY_PRODUCTS_COEFF = 0.7;
    public static final double PRODUCTION_CIVILIAN_PRODUCTS_COEFF = 1.15;
    public static final double PRODUCTION_MILITARY_PRODUCTS_COEFF = 0.8;

    /**
     * Both import factors are 0.8 and both export factors are 1.2, so the buy and sale sides share
     * one value per direction.
     */
    public static final double IMPORT_BASE_BUY_PRICE_COEFF = 0.8;
    public static final double IMPORT_BASE_SALE_PRICE_COEFF = 0.8;
    public static final double EXPORT_BASE_BUY_PRICE_COEFF = 1.2;
    public static final double EXPORT_BASE_SALE_PRICE_COEFF = 1.2;

    /**
     * The numbered tiers trade civilian for military. From ONE to SIX the civilian factor falls
     * 0.95, 0.8, 0.7, 0.6, 0.5, 0.4, while the military factor rises 1.05, 1.15, 1.25, 1.35, 1.45,
     * 1.5. The lines are not listed in tier order.
     */
    public static final double PRODUCTION_FIVE_CIVILIAN_PRODUCTS_COEFF = 0.5;
    public static final double PRODUCTION_FIVE_MILITARY_PRODUCTS_COEFF = 1.45;
    public static final double PRODUCTION_SIX_CIVILIAN_PRODUCTS_COEFF = 0.4;
    public static final double PRODUCTION_SIX_MILITARY_PRODUCTS_COEFF = 1.5;
    public static final double PRODUCTION_FOUR_CIVILIAN_PRODUCTS_COEFF = 0.6;
    public static final double PRODUCTION_FOUR_MILITARY_PRODUCTS_COEFF = 1.35;
    public static final double PRODUCTION_THREE_CIVILIAN_PRODUCTS_COEFF = 0.7;
    public static final double PRODUCTION_THREE_MILITARY_PRODUCTS_COEFF = 1.25;
    public static final double PRODUCTION_TWO_CIVILIAN_PRODUCTS_COEFF = 0.8;
    public static final double PRODUCTION_TWO_MILITARY_PRODUCTS_COEFF = 1.15;
    public static final double PRODUCTION_ONE_CIVILIAN_PRODUCTS_COEFF = 0.95;
    public static final double PRODUCTION_ONE_MILITARY_PRODUCTS_COEFF = 1.05;

    public static final double DIPLOMACY_DAY_RELATIONS_IMPROVEMENT_COEFF = 0.02;

    public static final double GOODS_PRODUCTION_CIVILIAN_PRODUCTS_COEFF = 1.30;
    public static final double GOODS_PRODUCTION_MILITARY_PRODUCTS_COEFF = 0.60;
}
