/*
 * Holds one set of per-good trade coefficients, a buy and a sell value for each of 26 goods, plus
 * an integer id. Callers fill it through the setters and then, through the Savable contract, ask
 * it for a SQL UPDATE statement that covers all 52 coefficient columns of TRADE_COEFFICIENTS.
 * getUpdateString turns each coefficient into its string form, places it in a quoted placeholder,
 * logs the finished statement through KievanLog and returns it for the caller to run. The setters
 * need no particular order: the statement carries whatever values the fields hold when
 * getUpdateString is called.
 */
package com.garvavo.modernagepremium.models;

import com.garvavo.modernagepremium.interfaces.Savable;
import com.garvavo.modernagepremium.utils.KievanLog;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * A plain mutable holder whose setters do no validation, so null, zero or negative coefficients
 * are stored exactly as given. It meets the Savable contract only by building an update statement;
 * it does not read data back from any source.
 */
public class TradeCoefficients implements Savable {

    /**
     * Kept alongside the coefficients but read and written only through getId and setId, and not
     * part of the statement that getUpdateString builds. It is 0 until setId runs, because that is
     * the int default.
     */
    private int id;
    /**
     * First of the 26 buy coefficients, one field per good, each null until its setter is called.
     * The order of these declarations differs from the column order in getUpdateString (copper
     * comes before iron there, stone before wood), so nothing can rely on matching the two lists
     * by position.
     */
    private BigDecimal ironBuyCoeff;
    private BigDecimal copperBuyCoeff;
    private BigDecimal plumbumBuyCoeff;
    private BigDecimal woodBuyCoeff;
    private BigDecimal stoneBuyCoeff;
    private BigDecimal oilBuyCoeff;
    private BigDecimal aluminumBuyCoeff;
    private BigDecimal rubberBuyCoeff;

    /**
     * The shields-to-swords group. In getUpdateString these six are listed first among the buy
     * columns, in alphabetical order: bows, helmets, shields, ships, spears, swords.
     */
    private BigDecimal shieldsBuyCoeff;
    private BigDecimal helmetsBuyCoeff;
    private BigDecimal shipsBuyCoeff;
    private BigDecimal bowsBuyCoeff;
    private BigDecimal spearsBuyCoeff;
    private BigDecimal swordsBuyCoeff;

    /**
     * These four goods have no block of their own in getUpdateString; they are merged
     * alphabetically into the food and livestock block there (bread, clothes, cows, flour, fur,
     * hats and so on).
     */
    private BigDecimal saltBuyCoeff;
    private BigDecimal clothesBuyCoeff;
    private BigDecimal hatsBuyCoeff;
    private BigDecimal furBuyCoeff;

    /**
     * The food and livestock group. Together with the four goods above it makes up the
     * twelve-column final block of each half of the update statement.
     */
    private BigDecimal breadBuyCoeff;
    private BigDecimal meatBuyCoeff;
    private BigDecimal wheatBuyCoeff;
    private BigDecimal horsesBuyCoeff;
    private BigDecimal cowsBuyCoeff;
    private BigDecimal incenseBuyCoeff;
    private BigDecimal sheepsBuyCoeff;
    private BigDecimal flourBuyCoeff;

    /**
     * The sell coefficients mirror the buy fields good for good. Adding a good therefore means
     * adding two fields, two getter/setter pairs, two SET columns and two format arguments, one of
     * each in the buy half and one in the sell half.
     */
    private BigDecimal ironSellCoeff;
    private BigDecimal copperSellCoeff;
    private BigDecimal plumbumSellCoeff;
    private BigDecimal woodSellCoeff;
    private BigDecimal stoneSellCoeff;
    private BigDecimal oilSellCoeff;
    private BigDecimal aluminumSellCoeff;
    private BigDecimal rubberSellCoeff;

    private BigDecimal shieldsSellCoeff;
    private BigDecimal helmetsSellCoeff;
    private BigDecimal shipsSellCoeff;
    private BigDecimal bowsSellCoeff;
    private BigDecimal spearsSellCoeff;
    private BigDecimal swordsSellCoeff;

    private BigDecimal saltSellCoeff;
    private BigDecimal clothesSellCoeff;
    private BigDecimal hatsSellCoeff;
    private BigDecimal furSellCoeff;

    private BigDecimal breadSellCoeff;
    private BigDecimal meatSellCoeff;
    private BigDecimal wheatSellCoeff;
    private BigDecimal horsesSellCoeff;
    private BigDecimal cowsSellCoeff;
    private BigDecimal incenseSellCoeff;
    private BigDecimal sheepsSellCoeff;
    private BigDecimal flourSellCoeff;

    /**
     * Returns the plain int, so a caller can't tell 0 from a value that was never set.
     */
    public int getId() {
        return id;
    }

    /**
     * Accepts any int, including 0 and negatives, with no check against other instances.
     */
    public void setId(int id) {
        this.id = id;
    }

    public BigDecimal getIronBuyCoeff() {
        return ironBuyCoeff;
    }

    /**
     * Stores the reference as given. BigDecimal is immutable, so the caller can't change the
     * stored value afterward by holding onto the object.
     */
    public void setIronBuyCoeff(BigDecimal ironBuyCoeff) {
        this.ironBuyCoeff = ironBuyCoeff;
    }

    public BigDecimal getCopperBuyCoeff() {
        return copperBuyCoeff;
    }

    public void setCopperBuyCoeff(BigDecimal copperBuyCoeff) {
        this.copperBuyCoeff = copperBuyCoeff;
    }

    public BigDecimal getPlumbumBuyCoeff() {
        return plumbumBuyCoeff;
    }

    public void setPlumbumBuyCoeff(BigDecimal plumbumBuyCoeff) {
        this.plumbumBuyCoeff = plumbumBuyCoeff;
    }

    public BigDecimal getWoodBuyCoeff() {
        return woodBuyCoeff;
    }

    public void setWoodBuyCoeff(BigDecimal woodBuyCoeff) {
        this.woodBuyCoeff = woodBuyCoeff;
    }

    public BigDecimal getStoneBuyCoeff() {
        return stoneBuyCoeff;
    }

    public void setStoneBuyCoeff(BigDecimal stoneBuyCoeff) {
        this.stoneBuyCoeff = stoneBuyCoeff;
    }

    public BigDecimal getOilBuyCoeff() {
        return oilBuyCoeff;
    }

    public void setOilBuyCoeff(BigDecimal oilBuyCoeff) {
        this.oilBuyCoeff = oilBuyCoeff;
    }

    public BigDecimal getAluminumBuyCoeff() {
        return aluminumBuyCoeff;
    }

    public void setAluminumBuyCoeff(BigDecimal aluminumBuyCoeff) {
        this.aluminumBuyCoeff = aluminumBuyCoeff;
    }

    public BigDecimal getRubberBuyCoeff() {
        return rubberBuyCoeff;
    }

    public void setRubberBuyCoeff(BigDecimal rubberBuyCoeff) {
        this.rubberBuyCoeff = rubberBuyCoeff;
    }

    /**
     * Like every coefficient getter, this returns null when the matching setter was never called
     * or was passed null.
     */
    public BigDecimal getShieldsBuyCoeff() {
        return shieldsBuyCoeff;
    }

    public void setShieldsBuyCoeff(BigDecimal shieldsBuyCoeff) {
        this.shieldsBuyCoeff = shieldsBuyCoeff;
    }

    public BigDecimal getHelmetsBuyCoeff() {
        return helmetsBuyCoeff;
    }

    public void setHelmetsBuyCoeff(BigDecimal helmetsBuyCoeff) {
        this.helmetsBuyCoeff = helmetsBuyCoeff;
    }

    public BigDecimal getShipsBuyCoeff() {
        return shipsBuyCoeff;
    }

    public void setShipsBuyCoeff(BigDecimal shipsBuyCoeff) {
        this.shipsBuyCoeff = shipsBuyCoeff;
    }

    public BigDecimal getBowsBuyCoeff() {
        return bowsBuyCoeff;
    }

    public void setBowsBuyCoeff(BigDecimal bowsBuyCoeff) {
        this.bowsBuyCoeff = bowsBuyCoeff;
    }

    public BigDecimal getSpearsBuyCoeff() {
        return spearsBuyCoeff;
    }

    public void setSpearsBuyCoeff(BigDecimal spearsBuyCoeff) {
        this.spearsBuyCoeff = spearsBuyCoeff;
    }

    public BigDecimal getSwordsBuyCoeff() {
        return swordsBuyCoeff;
    }

    public void setSwordsBuyCoeff(BigDecimal swordsBuyCoeff) {
        this.swordsBuyCoeff = swordsBuyCoeff;
    }

    public BigDecimal getSaltBuyCoeff() {
        return saltBuyCoeff;
    }

    public void setSaltBuyCoeff(BigDecimal saltBuyCoeff) {
        this.saltBuyCoeff = saltBuyCoeff;
    }

    public BigDecimal getClothesBuyCoeff() {
        return clothesBuyCoeff;
    }

    public void setClothesBuyCoeff(BigDecimal clothesBuyCoeff) {
        this.clothesBuyCoeff = clothesBuyCoeff;
    }

    public BigDecimal getHatsBuyCoeff() {
        return hatsBuyCoeff;
    }

    public void setHatsBuyCoeff(BigDecimal hatsBuyCoeff) {
        this.hatsBuyCoeff = hatsBuyCoeff;
    }

    public BigDecimal getFurBuyCoeff() {
        return furBuyCoeff;
    }

    public void setFurBuyCoeff(BigDecimal furBuyCoeff) {
        this.furBuyCoeff = furBuyCoeff;
    }

    /**
     * Bread heads the twelve-column block of the buy half of the update statement, because that
     * block is sorted alphabetically.
     */
    public BigDecimal getBreadBuyCoeff() {
        return breadBuyCoeff;
    }

    public void setBreadBuyCoeff(BigDecimal breadBuyCoeff) {
        this.breadBuyCoeff = breadBuyCoeff;
    }

    public BigDecimal getMeatBuyCoeff() {
        return meatBuyCoeff;
    }

    public void setMeatBuyCoeff(BigDecimal meatBuyCoeff) {
        this.meatBuyCoeff = meatBuyCoeff;
    }

    public BigDecimal getWheatBuyCoeff() {
        return wheatBuyCoeff;
    }

    public void setWheatBuyCoeff(BigDecimal wheatBuyCoeff) {
        this.wheatBuyCoeff = wheatBuyCoeff;
    }

    public BigDecimal getHorsesBuyCoeff() {
        return horsesBuyCoeff;
    }

    public void setHorsesBuyCoeff(BigDecimal horsesBuyCoeff) {
        this.horsesBuyCoeff = horsesBuyCoeff;
    }

    public BigDecimal getCowsBuyCoeff() {
        return cowsBuyCoeff;
    }

    public void setCowsBuyCoeff(BigDecimal cowsBuyCoeff) {
        this.cowsBuyCoeff = cowsBuyCoeff;
    }

    public BigDecimal getIncenseBuyCoeff() {
        return incenseBuyCoeff;
    }

    public void setIncenseBuyCoeff(BigDecimal incenseBuyCoeff) {
        this.incenseBuyCoeff = incenseBuyCoeff;
    }

    public BigDecimal getSheepsBuyCoeff() {
        return sheepsBuyCoeff;
    }

    public void setSheepsBuyCoeff(BigDecimal sheepsBuyCoeff) {
        this.sheepsBuyCoeff = sheepsBuyCoeff;
    }

    public BigDecimal getFlourBuyCoeff() {
        return flourBuyCoeff;
    }

    public void setFlourBuyCoeff(BigDecimal flourBuyCoeff) {
        this.flourBuyCoeff = flourBuyCoeff;
    }

    /**
     * Sell getters are read by getUpdateString only after all 26 buy getters, which matches the
     * SET clause listing every buy column before any sell column.
     */
    public BigDecimal getIronSellCoeff() {
        return ironSellCoeff;
    }

    public void setIronSellCoeff(BigDecimal ironSellCoeff) {
        this.ironSellCoeff = ironSellCoeff;
    }

    public BigDecimal getCopperSellCoeff() {
        return copperSellCoeff;
    }

    public void setCopperSellCoeff(BigDecimal copperSellCoeff) {
        this.copperSellCoeff = copperSellCoeff;
    }

    public BigDecimal getPlumbumSellCoeff() {
        return plumbumSellCoeff;
    }

    public void setPlumbumSellCoeff(BigDecimal plumbumSellCoeff) {
        this.plumbumSellCoeff = plumbumSellCoeff;
    }

    public BigDecimal getWoodSellCoeff() {
        return woodSellCoeff;
    }

    public void setWoodSellCoeff(BigDecimal woodSellCoeff) {
        this.woodSellCoeff = woodSellCoeff;
    }

    public BigDecimal getStoneSellCoeff() {
        return stoneSellCoeff;
    }

    public void setStoneSellCoeff(BigDecimal stoneSellCoeff) {
        this.stoneSellCoeff = stoneSellCoeff;
    }

    public BigDecimal getOilSellCoeff() {
        return oilSellCoeff;
    }

    public void setOilSellCoeff(BigDecimal oilSellCoeff) {
        this.oilSellCoeff = oilSellCoeff;
    }

    public BigDecimal getAluminumSellCoeff() {
        return aluminumSellCoeff;
    }

    public void setAluminumSellCoeff(BigDecimal aluminumSellCoeff) {
        this.aluminumSellCoeff = aluminumSellCoeff;
    }

    public BigDecimal getRubberSellCoeff() {
        return rubberSellCoeff;
    }

    public void setRubberSellCoeff(BigDecimal rubberSellCoeff) {
        this.rubberSellCoeff = rubberSellCoeff;
    }

    public BigDecimal getShieldsSellCoeff() {
        return shieldsSellCoeff;
    }

    /**
     * Also takes null without complaint; getUpdateString then renders this column as the literal
     * text null inside quotes.
     */
    public void setShieldsSellCoeff(BigDecimal shieldsSellCoeff) {
        this.shieldsSellCoeff = shieldsSellCoeff;
    }

    public BigDecimal getHelmetsSellCoeff() {
        return helmetsSellCoeff;
    }

    public void setHelmetsSellCoeff(BigDecimal helmetsSellCoeff) {
        this.helmetsSellCoeff = helmetsSellCoeff;
    }

    public BigDecimal getShipsSellCoeff() {
        return shipsSellCoeff;
    }

    public void setShipsSellCoeff(BigDecimal shipsSellCoeff) {
        this.shipsSellCoeff = shipsSellCoeff;
    }

    public BigDecimal getBowsSellCoeff() {
        return bowsSellCoeff;
    }

    public void setBowsSellCoeff(BigDecimal bowsSellCoeff) {
        this.bowsSellCoeff = bowsSellCoeff;
    }

    public BigDecimal getSpearsSellCoeff() {
        return spearsSellCoeff;
    }

    public void setSpearsSellCoeff(BigDecimal spearsSellCoeff) {
        this.spearsSellCoeff = spearsSellCoeff;
    }

    public BigDecimal getSwordsSellCoeff() {
        return swordsSellCoeff;
    }

    public void setSwordsSellCoeff(BigDecimal swordsSellCoeff) {
        this.swordsSellCoeff = swordsSellCoeff;
    }

    public BigDecimal getSaltSellCoeff() {
        return saltSellCoeff;
    }

    public void setSaltSellCoeff(BigDecimal saltSellCoeff) {
        this.saltSellCoeff = saltSellCoeff;
    }

    public BigDecimal getClothesSellCoeff() {
        return clothesSellCoeff;
    }

    public void setClothesSellCoeff(BigDecimal clothesSellCoeff) {
        this.clothesSellCoeff = clothesSellCoeff;
    }

    public BigDecimal getHatsSellCoeff() {
        return hatsSellCoeff;
    }

    public void setHatsSellCoeff(BigDecimal hatsSellCoeff) {
        this.hatsSellCoeff = hatsSellCoeff;
    }

    public BigDecimal getFurSellCoeff() {
        return furSellCoeff;
    }

    public void setFurSellCoeff(BigDecimal furSellCoeff) {
        this.furSellCoeff = furSellCoeff;
    }

    public BigDecimal getBreadSellCoeff() {
        return breadSellCoeff;
    }

    public void setBreadSellCoeff(BigDecimal breadSellCoeff) {
        this.breadSellCoeff = breadSellCoeff;
    }

    public BigDecimal getMeatSellCoeff() {
        return meatSellCoeff;
    }

    public void setMeatSellCoeff(BigDecimal meatSellCoeff) {
        this.meatSellCoeff = meatSellCoeff;
    }

    public BigDecimal getWheatSellCoeff() {
        return wheatSellCoeff;
    }

    public void setWheatSellCoeff(BigDecimal wheatSellCoeff) {
        this.wheatSellCoeff = wheatSellCoeff;
    }

    public BigDecimal getHorsesSellCoeff() {
        return horsesSellCoeff;
    }

    public void setHorsesSellCoeff(BigDecimal horsesSellCoeff) {
        this.horsesSellCoeff = horsesSellCoeff;
    }

    public BigDecimal getCowsSellCoeff() {
        return cowsSellCoeff;
    }

    public void setCowsSellCoeff(BigDecimal cowsSellCoeff) {
        this.cowsSellCoeff = cowsSellCoeff;
    }

    public BigDecimal getIncenseSellCoeff() {
        return incenseSellCoeff;
    }

    public void setIncenseSellCoeff(BigDecimal incenseSellCoeff) {
        this.incenseSellCoeff = incenseSellCoeff;
    }

    public BigDecimal getSheepsSellCoeff() {
        return sheepsSellCoeff;
    }

    public void setSheepsSellCoeff(BigDecimal sheepsSellCoeff) {
        this.sheepsSellCoeff = sheepsSellCoeff;
    }

    /**
     * Flour is the last field declared, but in the statement it sits fourth in its block (after
     * bread, clothes and cows). Wheat, not flour, is the final column.
     */
    public BigDecimal getFlourSellCoeff() {
        return flourSellCoeff;
    }

    /**
     * The last setter. As with all the others, calling it again simply replaces the earlier value;
     * no history of values is kept.
     */
    public void setFlourSellCoeff(BigDecimal flourSellCoeff) {
        this.flourSellCoeff = flourSellCoeff;
    }

    /**
     * Builds the statement from the current field values each time it is called, so two calls with
     * a setter call between them can return different text. Every call also writes one log entry.
     */
    @Override
    public String getUpdateString() {
        // String.format matches the 52 '%s' placeholders to the arguments by position only, not by
        // name. If an argument is left out, a MissingFormatArgumentException is thrown, and an
        // extra argument is silently ignored, so a mismatched edit shifts values into the wrong
        // columns without any error. Each argument is String.valueOf of a getter. For a BigDecimal
        // that gives toString (for example new BigDecimal("1.25") gives the fragment
        // IRON_BUY_COEFF = '1.25'), and some values with a negative scale come out in exponent
        // form such as 1E+3. For null it gives the four characters null. Because the arguments are
        // already strings, Locale.US does not change how these values are printed.
        String queryUpdateString = String.format(Locale.US,
                "UPDATE TRADE_COEFFICIENTS SET  BOWS_BUY_COEFF = '%s', HELMETS_BUY_COEFF = '%s', SHIELDS_BUY_COEFF = '%s', SHIPS_BUY_COEFF = '%s', SPEARS_BUY_COEFF = '%s', SWORDS_BUY_COEFF = '%s', COPPER_BUY_COEFF = '%s', IRON_BUY_COEFF = '%s', PLUMBUM_BUY_COEFF = '%s', STONE_BUY_COEFF = '%s', WOOD_BUY_COEFF = '%s', OIL_BUY_COEFF = '%s', ALUMINUM_BUY_COEFF = '%s', RUBBER_BUY_COEFF = '%s', BREAD_BUY_COEFF = '%s', CLOTHES_BUY_COEFF = '%s', COWS_BUY_COEFF = '%s', FLOUR_BUY_COEFF = '%s', FUR_BUY_COEFF = '%s', HATS_BUY_COEFF = '%s', HORSES_BUY_COEFF = '%s', INCENSE_BUY_COEFF = '%s', MEAT_BUY_COEFF = '%s', SALT_BUY_COEFF = '%s', SHEEPS_BUY_COEFF = '%s', WHEAT_BUY_COEFF = '%s', BOWS_SELL_COEFF = '%s', HELMETS_SELL_COEFF = '%s', SHIELDS_SELL_COEFF = '%s', SHIPS_SELL_COEFF = '%s', SPEARS_SELL_COEFF = '%s', SWORDS_SELL_COEFF = '%s', COPPER_SELL_COEFF = '%s', IRON_SELL_COEFF = '%s', PLUMBUM_SELL_COEFF = '%s', STONE_SELL_COEFF = '%s', WOOD_SELL_COEFF = '%s', OIL_SELL_COEFF = '%s', ALUMINUM_SELL_COEFF = '%s', RUBBER_SELL_COEFF = '%s', BREAD_SELL_COEFF = '%s', CLOTHES_SELL_COEFF = '%s', COWS_SELL_COEFF = '%s', FLOUR_SELL_COEFF = '%s', FUR_SELL_COEFF = '%s', HATS_SELL_COEFF = '%s', HORSES_SELL_COEFF = '%s', INCENSE_SELL_COEFF = '%s', MEAT_SELL_COEFF = '%s', SALT_SELL_COEFF = '%s', SHEEPS_SELL_COEFF = '%s', WHEAT_SELL_COEFF = '%s'",
                /* buy */
                String.valueOf(getBowsBuyCoeff()),
                String.valueOf(getHelmetsBuyCoeff()),
                String.valueOf(getShieldsBuyCoeff()),
                String.valueOf(getShipsBuyCoeff()),
                String.valueOf(getSpearsBuyCoeff()),
                String.valueOf(getSwordsBuyCoeff()),

                String.valueOf(getCopperBuyCoeff()),
                String.valueOf(getIronBuyCoeff()),
                String.valueOf(getPlumbumBuyCoeff()),
                String.valueOf(getStoneBuyCoeff()),
                String.valueOf(getWoodBuyCoeff()),
                String.valueOf(getOilBuyCoeff()),
                String.valueOf(getAluminumBuyCoeff()),
                String.valueOf(getRubberBuyCoeff()),

                String.valueOf(getBreadBuyCoeff()),
                String.valueOf(getClothesBuyCoeff()),
                String.valueOf(getCowsBuyCoeff()),
                String.valueOf(getFlourBuyCoeff()),
                String.valueOf(getFurBuyCoeff()),
                String.valueOf(getHatsBuyCoeff()),
                String.valueOf(getHorsesBuyCoeff()),
                String.valueOf(getIncenseBuyCoeff()),
                String.valueOf(getMeatBuyCoeff()),
                String.valueOf(getSaltBuyCoeff()),
                String.valueOf(getSheepsBuyCoeff()),
                String.valueOf(getWheatBuyCoeff()),

                /* sell */
                String.valueOf(getBowsSellCoeff()),
                String.valueOf(getHelmetsSellCoeff()),
                String.valueOf(getShieldsSellCoeff()),
                String.valueOf(getShipsSellCoeff()),
                String.valueOf(getSpearsSellCoeff()),
                String.valueOf(getSwordsSellCoeff()),

                String.valueOf(getCopperSellCoeff()),
                String.valueOf(getIronSellCoeff()),
                String.valueOf(getPlumbumSellCoeff()),
                String.valueOf(getStoneSellCoeff()),
                String.valueOf(getWoodSellCoeff()),
                String.valueOf(getOilSellCoeff()),
                String.valueOf(getAluminumSellCoeff()),
                String.valueOf(getRubberSellCoeff()),

                String.valueOf(getBreadSellCoeff()),
                String.valueOf(getClothesSellCoeff()),
                String.valueOf(getCowsSellCoeff()),
                String.valueOf(getFlourSellCoeff()),
                String.valueOf(getFurSellCoeff()),
                String.valueOf(getHatsSellCoeff()),
                String.valueOf(getHorsesSellCoeff()),
                String.valueOf(getIncenseSellCoeff()),
                String.valueOf(getMeatSellCoeff()),
                String.valueOf(getSaltSellCoeff()),
                String.valueOf(getSheepsSellCoeff()),
                String.valueOf(getWheatSellCoeff()));
        // Logs the complete statement with every coefficient value before returning it, so the log
        // shows exactly the text the caller received.
        KievanLog.log("TradeCoefficients getUpdateString: " + queryUpdateString);
        // Returns the statement without running it; executing it is left to whoever calls
        // getUpdateString.
        return queryUpdateString;
    }
}
