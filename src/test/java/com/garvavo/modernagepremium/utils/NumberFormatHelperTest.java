/*
 * Checks that formatNumber writes values below a million in full through NumberHelp and shortens
 * larger ones with an M, B or T suffix, for null, double, int, long, BigDecimal and BigInteger
 * inputs.
 */
package com.garvavo.modernagepremium.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.math.BigDecimal;
import java.math.BigInteger;

public class NumberFormatHelperTest {

    @Test
    public void countsBelowAMillionAreWrittenOutAndLargerOnesShortened() {
        assertEquals("0", NumberFormatHelper.formatNumber(null));
        // 999999.9 is below a million, so it is written in full and must match NumberHelp's text
        // for 999999.
        assertEquals(NumberHelp.get(new BigDecimal(999_999)), NumberFormatHelper.formatNumber(999_999.9));
        assertEquals(NumberHelp.get(new BigDecimal(-40)), NumberFormatHelper.formatNumber(-40));
        assertEquals("1M", NumberFormatHelper.formatNumber(1_000_000));
        // one decimal, cut rather than rounded
        assertEquals("1.2M", NumberFormatHelper.formatNumber(1_299_999L));
        // 999,999,999 is 999.999999 million, which is cut to 999.9M instead of rounding up to 1B.
        assertEquals("999.9M", NumberFormatHelper.formatNumber(999_999_999));
        // The minus sign is kept on the shortened form.
        assertEquals("-2.5M", NumberFormatHelper.formatNumber(new BigDecimal("-2500000")));
        assertEquals("3B", NumberFormatHelper.formatNumber(new BigInteger("3000000000")));
        // A double of 7.5e12 is shortened the same way as the integer types.
        assertEquals("7.5T", NumberFormatHelper.formatNumber(7.5e12));
        // T is the largest suffix
        assertEquals("5000T", NumberFormatHelper.formatNumber(new BigInteger("5000000000000000")));
    }
}
