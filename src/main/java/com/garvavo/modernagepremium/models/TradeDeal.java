/*
 * Carries one trade deal as plain data; unlike the savable models, it builds no SQL itself. A new
 * deal starts with DEAL_DAYS on its day counter and no caravan (-1), and decDays counts down by
 * one per call.
 */
package com.garvavo.modernagepremium.models;

import java.math.BigDecimal;

/**
 * One row of TRADE_DEALS: a purchase (buySell 1) or sale (buySell 0) of an amount of a good with
 * a country at a price. A purchase arrives by caravan on the date of receipt. Deals stay listed
 * for DEAL_DAYS days.
 */
public class TradeDeal {

    /**
     * The starting value of daysLeft for each new deal, whichever constructor is used.
     */
    public static final int DEAL_DAYS = 180;

    private int id;
    private int dealId;
    private int buySell;
    private int countryId;
    private String resType;
    /**
     * Amount and price stay null after the no-argument constructor until they are set.
     */
    private BigDecimal amount;
    private BigDecimal price;
    private int daysLeft = DEAL_DAYS;
    private String dateOfReceipt;
    /**
     * -1 marks a deal with no caravan, and the full constructor overwrites it with the given id.
     */
    private int caravanId = -1;

    public TradeDeal() {
    }

    /**
     * Leaves id and dealId at 0 and daysLeft at DEAL_DAYS, so the ids must be set separately.
     */
    public TradeDeal(int buySell, int countryId, String resType, BigDecimal amount, BigDecimal price,
                     String dateOfReceipt, int caravanId) {
        this.buySell = buySell;
        this.countryId = countryId;
        this.resType = resType;
        this.amount = amount;
        this.price = price;
        this.dateOfReceipt = dateOfReceipt;
        this.caravanId = caravanId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDealId() {
        return dealId;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public int getBuySell() {
        return buySell;
    }

    public void setBuySell(int buySell) {
        this.buySell = buySell;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getResType() {
        return resType;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(int daysLeft) {
        this.daysLeft = daysLeft;
    }

    /**
     * Lowers the counter by one with no floor: from 1 it reaches 0, and further calls go negative.
     * Callers decide when a deal has run out.
     */
    public void decDays() {
        daysLeft--;
    }

    public String getDateOfReceipt() {
        return dateOfReceipt;
    }

    public void setDateOfReceipt(String dateOfReceipt) {
        this.dateOfReceipt = dateOfReceipt;
    }

    public int getCaravanId() {
        return caravanId;
    }

    public void setCaravanId(int caravanId) {
        this.caravanId = caravanId;
    }
}
