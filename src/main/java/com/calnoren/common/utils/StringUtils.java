/*
 * Text helpers: emptiness and blankness tests where the literal text "null" also counts as empty,
 * left padding, and number-to-text conversion that rounds to at most four decimals and drops a
 * zero fraction. Also list joining, shortening of long text, and two TextView helpers that act on
 * the characters 大, 中 and 小. Number checks treat any magnitude below 1e-6 as zero.
 */
package com.calnoren.common.utils;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    public static final String SPACE = " ";

    public static final String DOUBLE_PATTERN = "#.####";

    private static final double COMPARE_DOUBLE = 1e-6;

    /**
     * True for null, empty, or text made only of whitespace as Character.isWhitespace defines it.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * 判断字符是否为空
     *
     * @return true or false
     */
    public static boolean isEmpty(CharSequence str) {
        boolean empty = false;
        if (null == str || str.length() == 0 || str.equals("null")) {
            empty = true;
        }
        return empty;
    }

    public static boolean isEmpty(Editable editable) {
        boolean empty = false;
        if (null == editable || editable.length() == 0 || editable.equals("null")) {
            empty = true;
        }
        return empty;
    }

    /**
     * 判断是否不为空
     */
    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Above this many pad characters, the char-based leftPad hands over to the String-based loop.
     */
    private static final int PAD_LIMIT = 8192;

    /**
     * A null str stays null, and an empty or "null" pad becomes a single space. A one-character
     * pad goes to the char version; longer pads repeat cyclically and are cut to fit: leftPad("5",
     * 4, "ab") gives "aba5" and leftPad("5", 2, "xyz") gives "x5".
     */
    public static String leftPad(final String str, final int size, String padStr) {
        if (str == null) {
            return null;
        }
        if (isEmpty(padStr)) {
            padStr = SPACE;
        }
        final int padLen = padStr.length();
        final int strLen = str.length();
        final int pads = size - strLen;
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        if (padLen == 1 && pads <= PAD_LIMIT) {
            return leftPad(str, size, padStr.charAt(0));
        }

        if (pads == padLen) {
            return padStr.concat(str);
        } else if (pads < padLen) {
            return padStr.substring(0, pads).concat(str);
        } else {
            final char[] padding = new char[pads];
            final char[] padChars = padStr.toCharArray();
            for (int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return new String(padding).concat(str);
        }
    }

    /**
     * leftPad("7", 3, '0') gives "007"; a size at or below the length returns str unchanged.
     */
    public static String leftPad(final String str, final int size, final char padChar) {
        if (str == null) {
            return null;
        }
        final int pads = size - str.length();
        if (pads <= 0) {
            return str; // returns original String when possible
        }
        if (pads > PAD_LIMIT) {
            return leftPad(str, size, String.valueOf(padChar));
        }
        return repeat(padChar, pads).concat(str);
    }

    /**
     * repeat must be non-negative; leftPad only calls it with a positive count.
     */
    public static String repeat(final char ch, final int repeat) {
        final char[] buf = new char[repeat];
        for (int i = repeat - 1; i >= 0; i--) {
            buf[i] = ch;
        }
        return new String(buf);
    }

    /**
     * 保留两位小数点
     */
    public static String double2String(Double db) {
        // Built on each call with the default locale's symbols and half-even rounding: 0.5 gives
        // "0.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(db);
    }

    /**
     * Whole values print without a fraction after parseQuantity rounds: 3.0 gives "3" and 2.123456
     * gives "2.1235". Other values use Double.toString, which writes values below 0.001 in
     * exponent form.
     */
    public static String double2Str(Double d) {
        if (d == null) {
            return "";
        }
        Double newD = parseQuantity(d);

        if (isInt(newD)) {
            return String.valueOf(newD.intValue());
        } else {
            return newD.toString();
        }
    }

    public static Double parseQuantity(Double d) {
        if (d == null) {
            return 0d;
        }
        DecimalFormat df = new DecimalFormat(DOUBLE_PATTERN, DecimalFormatSymbols.getInstance(Locale.US));
        // This round-trip formats with "." as the decimal mark, whatever the default locale.
        Double newD = Double.valueOf(df.format(d));
        return newD;
    }


    public static boolean isInt(Double d) {
        if (d == null) {
            return false;
        }
        // The remainder keeps the sign of d and isZero compares its absolute value, so -2.0000001
        // also counts as whole.
        double result = d % 1;
        if (isNotZero(result)) {
            return false;
        } else {
            return true;
        }
    }


    public static boolean isZero(Double d) {
        if (d == null) {
            return false;
        } else {
            return Math.abs(d.doubleValue()) < COMPARE_DOUBLE;
        }
    }

    /**
     * A null value is not zero, so this returns true for null.
     */
    public static boolean isNotZero(Double d) {
        return !isZero(d);
    }

    /**
     * @param list String列表转换为默认的","分割的格式(1,2,4)
     */
    public static String listToString(List<String> list) {
        // Empty and "null" entries are skipped, and each kept entry except the one at the last
        // index gets a trailing comma: ["1", "", "4"] gives "1,4".
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (isEmpty(list.get(i))) {
                    continue;
                }
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 字符串长度大于15时截取为"..."加15个字符（不含最后一个字符）
     */
    public static String getShortAddress(String text) {
        String result = text;
        if (isEmpty(text)) {
            return result;
        }

        int len = text.length();
        if (len <= 15) {
            return result;
        } else {
            // For a 20-character text this takes indices 4 to 18.
            return "..." + text.substring(len - 15 - 1, len - 1);
        }
    }


    /**
     * Only the last occurrence of each of 大, 中 and 小 is recorded, so at most three single
     * characters are colored; SpannableString copies the current text with its spans before the
     * new ones are added.
     */
    public static void colorUnit(TextView v, int color) {
        if (v == null || StringUtils.isEmpty(v.getText().toString())) {
            return;
        }
        CharSequence charText = v.getText();
        int bigIndex = -1, midIndex = -1, smallIndex = -1;
        for (int i = 0; i < charText.length(); i++) {
            char temp = charText.charAt(i);
            if ('大' == temp) {
                bigIndex = i;
            } else if ('中' == temp) {
                midIndex = i;
            } else if ('小' == temp) {
                smallIndex = i;
            }
        }
        SpannableString sp = new SpannableString(v.getText());
        if (bigIndex != -1) {
            sp.setSpan(new ForegroundColorSpan(color), bigIndex, bigIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (midIndex != -1) {
            sp.setSpan(new ForegroundColorSpan(color), midIndex, midIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (smallIndex != -1) {
            sp.setSpan(new ForegroundColorSpan(color), smallIndex, smallIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(sp);
    }

    /**
     * Trims the text, then inserts a line break after the first 大 and after the first 中, skipping
     * either one when it is the last character. The 中 search runs on the already changed text, so
     * "大箱中盒" becomes "大\n箱中\n盒". The view gets a plain String, so earlier spans are dropped.
     */
    public static void divideUnitLine(TextView v) {
        if (null == v)
            return;
        String unitText = v.getText().toString().trim();
        if (isEmpty(unitText)) {
            return;
        }
        StringBuilder unitBuilder = new StringBuilder(unitText);
        int bigIndex = unitBuilder.indexOf("大");
        if (bigIndex != -1) {
            if (bigIndex < (unitBuilder.length() - 1)) {
                unitBuilder.insert(bigIndex + 1, "\n");
            }
        }
        int midIndex = unitBuilder.indexOf("中");
        if (midIndex != -1) {
            if (midIndex < (unitBuilder.length() - 1)) {
                unitBuilder.insert(midIndex + 1, "\n");
            }
        }
        v.setText(unitBuilder.toString());
    }
}
