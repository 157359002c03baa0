/*
 * Read-only display data for one shop money pack: count, price and header text as strings, plus
 * two int resource values for images.
 */
package com.garvavo.modernagepremium.models;

public class InAppShopMoneyItemData {
    private String count;
    private String price;
    private String headerText;
    private int imageMoney;

    private int backgroundItem;

    /**
     * Parameter order (count, image, background, price, header) differs from field order, and btn
     * is stored as backgroundItem.
     */
    public InAppShopMoneyItemData(String count,int imageMoney,int btn, String price,String headerText) {
        this.count = count;
        this.imageMoney = imageMoney;
        this.price= price;
        this.headerText=headerText;
        this.backgroundItem=btn;

    }

    public String getHeaderText() {
        return headerText;
    }

    public int getBackgroundItem() {
        return backgroundItem;
    }

    public int getImageMoney() {
        return imageMoney;
    }

    public String getCount() {
        return count;
    }

    public String getPrice() {
        return price;
    }

}
