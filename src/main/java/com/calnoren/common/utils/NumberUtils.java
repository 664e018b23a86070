/*
 * Turns Double values into display strings and parses strings back into doubles, for callers that
 * need fixed or capped decimals, thousands grouping or plain text with no exponent. The
 * DecimalFormat methods share static formatters built once from patterns, so they use the default
 * locale's symbols and HALF_EVEN rounding. formatCustom and formatCustomDown go through BigDecimal
 * with an explicit scale and rounding mode instead. Null input gives an empty string or the given
 * default, and the parse methods give 0 for empty or unparsable text.
 */
package com.calnoren.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {
    /**
     * '#' is an optional digit and '0' a required one, so "#.##" keeps at most two decimals and
     * drops trailing zeros: 2.0 formats as "2".
     */
    private static final DecimalFormat formatMax2 = new DecimalFormat("#.##");
    private static final DecimalFormat formatMin2 = new DecimalFormat("#0.00");
    private static final DecimalFormat formatMax4 = new DecimalFormat("#.####");
    private static final DecimalFormat formatMin4 = new DecimalFormat("#.0000");
    private static final DecimalFormat formatMax5 = new DecimalFormat("#.#####");

    private static final DecimalFormat formatMax4Min2 = new DecimalFormat("#0.00##");

    /**
     * Groups digits in threes with the locale's grouping mark and always shows two decimals:
     * 1234567.5 gives "1,234,567.50" where the locale uses ',' and '.'.
     */
    private static final DecimalFormat formatMin2WithSeparator = new DecimalFormat("###,###,##0.00");
    private static final DecimalFormat formatMax4Min2WithSeparator = new DecimalFormat("###,###,##0.00##");

    private static final BigDecimal big_one = new BigDecimal("1");

    public static String formatNumber(Double d) {
        return formatMax4(d);
    }

    public static String formatMin2(Double d) {
        if (d == null) {
            return "";
        }
        return formatMin2.format(d);
    }

    public static String formatMax4Min2(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax4Min2.format(d);
    }

    public static String formatMax2(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax2.format(d);
    }

    public static String formatMax4(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax4.format(d);
    }

    public static String formatMin4(Double d) {
        if (d == null) {
            return "";
        }
        return formatMin4.format(d);
    }

    public static String formatMax5(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax5.format(d);
    }


    public static String formatMin2WithSeparator(Double d) {
        if (d == null) {
            return "";
        }
        return formatMin2WithSeparator.format(d);
    }

    /**
     * Accepts text that may already carry US-style grouping, so "1,234.5" parses to 1234.5 and
     * comes back as "1,234.50"; empty text or the literal "null" gives an empty string.
     */
    public static String formatMin2WithSeparator(String d) {
        if (StringUtils.isEmpty(d)) {
            return "";
        } else {
            double number = parseDoubleWithThousandBit(d);
            return formatMin2WithSeparator.format(number);
        }
    }

    public static String formatMax4Min2WithSeparator(Double d) {
        if (d == null) {
            return "";
        }
        return formatMax4Min2WithSeparator.format(d);
    }

    public static String formatCustom(Double d, int scale) {
        return formatCustom(d, scale, "");
    }

    public static String formatCustom(Double d, int scale, String defaultStr) {
        if (d == null) {
            return defaultStr;
        }
        // Double.toString gives the shortest decimal text of the double, so 2.675 is rounded as
        // the decimal 2.675 and gives "2.68" at scale 2; dividing by one with a scale only rounds,
        // and toPlainString never emits an exponent.
        BigDecimal number = new BigDecimal(d.toString());
        return number.divide(big_one, scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatCustomDown(Double d, int scale) {
        return formatCustomDown(d, scale, "");
    }


    public static String formatCustomDown(Double d, int scale, String defaultStr) {
        if (d == null) {
            return defaultStr;
        }
        // ROUND_DOWN truncates toward zero, so -2.59 at scale 1 gives "-2.5".
        BigDecimal number = new BigDecimal(d.toString());
        return number.divide(big_one, scale, BigDecimal.ROUND_DOWN).toPlainString();
    }


    /**
     * The int cast truncates toward zero and the result is widened back to double: "3.9" gives
     * 3.0.
     */
    public static double parseInt(String s) {
        double d = parseDouble(s);
        return (int) d;
    }

    public static double parseDouble(String s) {
        if (TextUtils.isEmpty(s) || "null".equals(s)) {
            return 0d;
        }

        try {
            double t = Double.valueOf(s);
            return t;
        } catch (Exception ex) {
            return 0d;
        }
    }

    public static double parseDoubleWithThousandBit(String s) {
        if (s == null || s.length() == 0) {
            return 0;
        }
        // The US format reads ',' as grouping and '.' as the decimal mark, and parse stops at the
        // first character it can't use, so "1,234.5kg" gives 1234.5; text with no leading number
        // throws and falls through to 0.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        try {
            return format.parse(s).doubleValue();
        } catch (Exception e) {

        }
        return 0d;
    }

    public static String parseENotation(Double d) {
        if (d == null) {
            return "";
        }
        // valueOf goes through Double.toString, so 1.0E10 becomes "10000000000" and 1.0E-5 becomes
        // "0.000010".
        BigDecimal bigDecimal = BigDecimal.valueOf(d);
        return bigDecimal.toPlainString();
    }


    /**
     * Null sorts before any number and two nulls are equal; otherwise both values are rounded
     * half-even to four decimals first, so 1.00001 and 1.00005 both become 1.0000 and compare
     * equal.
     */
    public static int compareDouble(Double d1, Double d2) {
        if (d1 == null && d2 == null) {
            return 0;
        }
        if (d1 == null) {
            return -1;
        }
        if (d2 == null) {
            return 1;
        }
        BigDecimal bigDecimal1 = BigDecimal.valueOf(d1.doubleValue()).setScale(4, RoundingMode.HALF_EVEN);
        BigDecimal bigDecimal2 = BigDecimal.valueOf(d2.doubleValue()).setScale(4, RoundingMode.HALF_EVEN);
        return bigDecimal1.compareTo(bigDecimal2);
    }


    public static int ceilDouble(double value) {
        // Rounds toward positive infinity before taking the int: 2.1 gives 3 and -2.1 gives -2.
        return BigDecimal.valueOf(value).setScale(0, BigDecimal.ROUND_CEILING).intValue();
    }
}
