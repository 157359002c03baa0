/*
 * Turns BigDecimal and other numeric values into display strings and writes them into
 * OpenSansTextView widgets. Formatting uses the French number format and then replaces each comma
 * with a dot, so groups are split by the French space-like separator and the decimal mark is a
 * dot. getRound picks the number of decimals from the value's size, and getSmallerRound adds finer
 * steps below 0.01.
 */
package com.garvavo.modernagepremium.utils;

import com.garvavo.modernagepremium.widgets.OpenSansTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberHelp {

    public static String get(BigDecimal value) {
        return get(value, 0, RoundingMode.DOWN);
    }

    public static String get(BigDecimal value, int scale) {
        return get(value, scale, RoundingMode.DOWN);
    }

    public static String get(BigDecimal value, int scale, RoundingMode roundingMode) {
        // setScale rounds first, and the formatter then drops trailing zeros and shows at most
        // three fraction digits by default, so get(new BigDecimal("1234.56"), 1) gives 1234.5,
        // then "1 234,5", then "1 234.5".
        return NumberFormat.getNumberInstance(Locale.FRANCE).format(value.setScale(scale, roundingMode)).replaceAll(",", ".");
    }

    public static String get(Object value) {
        return NumberFormat.getNumberInstance(Locale.FRANCE).format(value).replaceAll(",", ".");
    }

    public static void set(OpenSansTextView textView, BigDecimal value) {
        textView.setText(get(value, 0, RoundingMode.DOWN));
    }

    public static void set(OpenSansTextView textView, BigDecimal value, int scale) {
        textView.setText(get(value, scale, RoundingMode.DOWN));
    }

    public static void set(OpenSansTextView textView, BigDecimal value, int scale, RoundingMode roundingMode) {
        textView.setText(get(value, scale, roundingMode));
    }

    public static void set(OpenSansTextView textView, Object value) {
        textView.setText(get(value));
    }

    public static String getSmallerRound(BigDecimal value) {
        // Only nonzero values below 0.01 take these branches; a negative one fails both
        // lower-bound checks and gets five decimals, while 0.0042 becomes "0.004".
        if (value.compareTo(new BigDecimal(0.01)) < 0 && value.compareTo(BigDecimal.ZERO) != 0) {
            if (value.compareTo(new BigDecimal(0.001)) >= 0) {
                return String.valueOf(value.setScale(3, RoundingMode.HALF_EVEN));
            } else if (value.compareTo(new BigDecimal(0.0001)) >= 0) {
                return String.valueOf(value.setScale(4, RoundingMode.HALF_EVEN));
            } else {
                return String.valueOf(value.setScale(5, RoundingMode.HALF_EVEN));
            }
        }

        return getRound(value);
    }

    public static void setRoundText(OpenSansTextView textView, BigDecimal value) {
        String text = getRound(value);
        if (!textView.getText().equals(text)) {
            textView.setText(text);
        }
    }

    public static String getRound(BigDecimal value) {
        if (value.compareTo(BigDecimal.ZERO) == 0) {
            return "0";
        } else if (value.abs().compareTo(new BigDecimal("0.001")) < 0) {
            // String.valueOf keeps all four decimals, which the formatter's three-digit default
            // would cut, so 0.00042 becomes "0.0004".
            return String.valueOf(value.setScale(4, RoundingMode.HALF_EVEN));
        } else if (value.abs().compareTo(new BigDecimal("0.01")) < 0) {
            return get(value, 3, RoundingMode.HALF_EVEN);
        } else if (value.abs().compareTo(BigDecimal.TEN) < 0) {
            return get(value, 2, RoundingMode.HALF_EVEN);
        } else if (value.setScale(0, RoundingMode.HALF_EVEN).compareTo(value.setScale(1, RoundingMode.HALF_EVEN)) == 0) {
            return get(value, 0, RoundingMode.HALF_EVEN);
        } else {
            return get(value, 1, RoundingMode.HALF_EVEN);
        }
    }

}
