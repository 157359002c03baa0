package com.garvavo.modernagepremium.models;

import java.math.BigDecimal;

/**
 * One line of a spy report (a MESSAGES_SPIES_SUCCEED row): what was seen, how strong it is and
 * how much of it there is.
 */
public class SpyReportItem {

    public String type;
    public int power;
    public BigDecimal amount = BigDecimal.ZERO;

    public SpyReportItem() {
    }

    public SpyReportItem(String type, int power, BigDecimal amount) {
        this.type = type;
        this.power = power;
        this.amount = amount;
    }
}
