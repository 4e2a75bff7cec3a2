package solutions.lunalabs.hermes.utils;

import java.math.BigDecimal;

public class NumberFormatting {

    /**
     * At most 2 decimals and no trailing zeros, e.g. 7.5 gives "7,5" and 8.0 gives "8".
     */
    public static String fromDoubleToStringLimitDecimals(double value) {
        return DecimalUtil.formatBigDecimal(BigDecimal.valueOf(value));
    }
}
