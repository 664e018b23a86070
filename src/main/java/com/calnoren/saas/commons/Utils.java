package com.calnoren.saas.commons;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.service.GeneralSeq;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 通用工具：网络、数字计算与格式化、日期、数量单位换算、本地存储、JSON
 */
public class Utils {
    private static final String TAG = "Utils";

    /** 金额、单价、数量的上限（超出视为不合法） */
    private static final BigDecimal MAX_AMOUNT = new BigDecimal("99999999.99");
    private static final BigDecimal MAX_PRICE = new BigDecimal("99999999.9999");
    private static final BigDecimal MAX_QUANTITY = new BigDecimal("99999999.9999");
    /** 判断为 0 的精度 */
    private static final double ZERO_DELTA = 0.000001;
    /** 无生产日期 */
    private static final String PD_LITERAL = "无生产日期";
    private static final String PD_LITERAL_VALUE = "1970-01-01";
    private static final String PD_LITERAL_VALUE_NO_STRIP = "19700101";
    /** 日期字符串可能的格式，依次尝试 */
    private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd"};
    /** 防止重复点击的间隔 */
    private static final long FAST_CLICK_TIME = 500;
    private static long lastClickTime;

    private static final Gson GSON = new Gson();

    // ------------------------------ 网络 ------------------------------

    public static boolean checkNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            context = com.blankj.utilcode.util.Utils.getApp();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ------------------------------ 数字解析 ------------------------------

    /**
     * 数字或数字文本转 BigDecimal，null、空串或不是数字时返回 null
     */
    private static BigDecimal toBig(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        String s = value.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal toBigOrZero(Object value) {
        BigDecimal b = toBig(value);
        return b == null ? BigDecimal.ZERO : b;
    }

    /** 不是数字时为 0 */
    public static double parseDouble(Object value) {
        return toBigOrZero(value).doubleValue();
    }

    /** 不是数字时为 0，小数取整数部分 */
    public static int parseInt(Object value) {
        return toBigOrZero(value).intValue();
    }

    /** 不是数字时为 0 */
    public static long parseLong(Object value) {
        return toBigOrZero(value).longValue();
    }

    /** 不是整数时为 null */
    public static Long parseLongNodefault(String value) {
        try {
            return Long.valueOf(value.trim());
        } catch (Exception e) {
            return null;
        }
    }

    /** 数字（可带负号和小数），如 "12"、"-3.5" */
    public static boolean isNumber(String str) {
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    /** 纯数字，如 "20240315" */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("\\d+");
    }

    // ------------------------------ 计算（null 视为 0） ------------------------------

    public static Double addTwoDouble(Object a, Object b) {
        return toBigOrZero(a).add(toBigOrZero(b)).doubleValue();
    }

    public static Double subtract(Object a, Object b) {
        return toBigOrZero(a).subtract(toBigOrZero(b)).doubleValue();
    }

    public static BigDecimal subtractBigDecimal(BigDecimal a, BigDecimal b) {
        return toBigOrZero(a).subtract(toBigOrZero(b));
    }

    public static Double multiply(Object a, Object b) {
        return toBigOrZero(a).multiply(toBigOrZero(b)).doubleValue();
    }

    public static double multiplyDouble(Object a, Object b) {
        return toBigOrZero(a).multiply(toBigOrZero(b)).doubleValue();
    }

    /** 相乘后保留 4 位小数 */
    public static Double multiplyWithFour(Object a, Object b) {
        return toBigOrZero(a).multiply(toBigOrZero(b)).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 相除并保留 scale 位小数，除数为 0 时为 0 */
    public static double divide(Object a, Object b, int scale) {
        BigDecimal divisor = toBigOrZero(b);
        if (divisor.signum() == 0) {
            return 0;
        }
        return toBigOrZero(a).divide(divisor, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static Double divideByDouble(Object a, Object b, int scale) {
        return divide(a, b, scale);
    }

    public static Double getAbsDouble(Object value) {
        return toBigOrZero(value).abs().doubleValue();
    }

    public static BigDecimal toBigDecimal(Object value) {
        return toBigOrZero(value);
    }

    /** 四舍五入保留 scale 位小数 */
    public static Double round(Object value, int scale) {
        return toBigOrZero(value).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 按精度（分）四舍五入，如 100.374 -> 100.37 */
    public static double roundPrecision(Object value) {
        return toBigOrZero(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 保留 2 位小数 */
    public static Double toDFixed(Object value) {
        return round(value, 2);
    }

    /** 保留 2 位小数的文本 */
    public static String toFixed(Object value) {
        return toBigOrZero(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 数量去掉浮点误差（保留 4 位小数） */
    public static Double getQuantity(double value) {
        return round(value, 4);
    }

    public static double parseQuantity(double value) {
        return round(value, 4);
    }

    /** a 能否被 b 整除 */
    public static boolean isIntDiv(Object a, Object b) {
        BigDecimal divisor = toBigOrZero(b);
        if (divisor.signum() == 0) {
            return false;
        }
        return toBigOrZero(a).remainder(divisor).signum() == 0;
    }

    // ------------------------------ 比较、校验 ------------------------------

    /** null 或 0 */
    public static boolean isZero(Object value) {
        return Math.abs(parseDouble(value)) < ZERO_DELTA;
    }

    public static boolean isNotZero(Object value) {
        return !isZero(value);
    }

    public static boolean notEqualZero(Object value) {
        return !isZero(value);
    }

    public static boolean moreThanZero(double value) {
        return value > ZERO_DELTA;
    }

    /** 精确比较数值，两者都为 null 时相等 */
    public static boolean isTwoDoubleEquals(Object a, Object b) {
        BigDecimal x = toBig(a);
        BigDecimal y = toBig(b);
        if (x == null || y == null) {
            return x == y;
        }
        return x.compareTo(y) == 0;
    }

    public static boolean isValidAmount(Object value) {
        return isInRange(value, MAX_AMOUNT);
    }

    public static boolean isValidPrice(Object value) {
        return isInRange(value, MAX_PRICE);
    }

    public static boolean isValidQuantiy(Object value) {
        return isInRange(value, MAX_QUANTITY);
    }

    private static boolean isInRange(Object value, BigDecimal max) {
        BigDecimal b = toBig(value);
        return b != null && b.abs().compareTo(max) <= 0;
    }

    /** 密码：6-20 位字母或数字 */
    public static boolean checkPwd(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (interval >= 0 && interval < FAST_CLICK_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // ------------------------------ 格式化 ------------------------------

    private static String cutZero(BigDecimal b) {
        String s = b.stripTrailingZeros().toPlainString();
        return "-0".equals(s) ? "0" : s;
    }

    /** 金额，2 位小数，无千分位（可再解析为数字）；null 为 ""，不是数字的文本原样返回 */
    public static String formatMoney(Object value) {
        if (value == null) {
            return "";
        }
        BigDecimal b = toBig(value);
        if (b == null) {
            return value.toString();
        }
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 金额，最多 2 位小数，去掉末尾的 0；不是数字的文本原样返回 */
    public static String formatMoneyByCutZero(Object value) {
        return formatCutZero(value, 2);
    }

    /** 单价，最多 4 位小数，去掉末尾的 0 */
    public static String formatMoneyByCutZero_4Decimal(Object value) {
        return formatCutZero(value, 4);
    }

    private static String formatCutZero(Object value, int scale) {
        if (value == null) {
            return "";
        }
        BigDecimal b = toBig(value);
        if (b == null) {
            return value.toString();
        }
        return cutZero(b.setScale(scale, BigDecimal.ROUND_HALF_UP));
    }

    /** 单价，最多 4 位小数；null 时为 defaultStr */
    public static String formatUnitPriceNumber(Double price, String defaultStr) {
        return price == null ? defaultStr : formatCutZero(price, 4);
    }

    /** 数量，最多 4 位小数，去掉末尾的 0 */
    public static String formatQuantity(Object value) {
        return formatCutZero(value, 4);
    }

    public static String formatQuantityByCutZero(Object value) {
        return formatCutZero(value, 4);
    }

    /** 数量，固定 4 位小数 */
    public static String formatQuantityForNormal(Object value) {
        return toBigOrZero(value).setScale(4, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 去掉小数末尾的 0，如 "12.500" -> "12.5"，"12.0" -> "12" */
    public static String cutDecimalTailZero(String value) {
        if (value == null || !value.contains(".")) {
            return value;
        }
        BigDecimal b = toBig(value);
        return b == null ? value : cutZero(b);
    }

    /** 数字原样显示（不用科学计数法），去掉末尾的 0；null 为 "0" */
    public static String formatDouble(Object value) {
        return cutZero(toBigOrZero(value));
    }

    /** 金额，2 位小数，不用科学计数法 */
    public static String formatDoubleByPlan(Object value) {
        return toBigOrZero(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatDoubleNoPoint(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatDoubleWithTwo(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 数字去掉末尾的 0，如 "12.0" -> "12"；不是数字的文本原样返回 */
    public static String formateNum(Object value) {
        return formatCutZero(value, 2);
    }

    /** "1.0E7" 之类的数字文本转为普通写法；不是数字的文本原样返回 */
    public static String toPlanString(Object value) {
        if (value == null) {
            return "";
        }
        BigDecimal b = toBig(value);
        return b == null ? value.toString() : b.toPlainString();
    }

    /** 大数字缩写：万、亿（最多 2 位小数），如 "123456.00" -> "12.35万"；unit 不为空时加在后面 */
    public static String fomatBigNumber(String number, String unit) {
        BigDecimal b = toBig(number);
        String text;
        if (b == null) {
            text = number;
        } else if (b.abs().compareTo(new BigDecimal("100000000")) >= 0) {
            text = cutZero(b.divide(new BigDecimal("100000000"), 2, BigDecimal.ROUND_HALF_UP)) + "亿";
        } else if (b.abs().compareTo(new BigDecimal("10000")) >= 0) {
            text = cutZero(b.divide(new BigDecimal("10000"), 2, BigDecimal.ROUND_HALF_UP)) + "万";
        } else {
            text = cutZero(b.setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return unit == null ? text : text + unit;
    }

    /** 整数不带 ".0"，如 12.0 -> "12"，12.5 -> "12.5" */
    public static String doubleTrans(Double value) {
        if (value == null) {
            return "";
        }
        if (value == Math.floor(value) && !Double.isInfinite(value)) {
            return String.valueOf(value.longValue());
        }
        return String.valueOf(value);
    }

    // ------------------------------ 打印排版 ------------------------------

    /** 显示宽度：中文等双字节字符算 2，其它算 1 */
    public static int getStringCharacterLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) > 0xFF ? 2 : 1;
        }
        return len;
    }

    /** GBK 编码的字节数（打印机按此计算宽度） */
    public static int getByteLength(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return str.getBytes(Charset.forName("GBK")).length;
        } catch (Exception e) {
            return getStringCharacterLength(str);
        }
    }

    /** n 个空格，n 不大于 0 时为 "" */
    public static String getWhiteSpace(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** 去掉商品名里的 ";"（打印表格用 ";" 分列） */
    public static String removeSemicolonFromGoodsName(String name) {
        return name == null ? null : name.replace(";", "");
    }

    public static String toBillStateStr(int billState) {
        if (billState == Constants.BillState.CANCEL.getValue()) {
            return "作废";
        } else if (billState == Constants.BillState.DRAFT.getValue()) {
            return "草稿";
        } else if (billState == Constants.BillState.AUDIT.getValue()) {
            return "暂存";
        } else if (billState == Constants.BillState.SUBMIT.getValue()) {
            return "提交";
        } else if (billState == Constants.BillState.SERVER_AUDIT.getValue()) {
            return "已审核";
        } else if (billState == Constants.BillState.SERVER_UNAUDIT.getValue()) {
            return "未审核";
        }
        return "";
    }

    // ------------------------------ 单位换算 ------------------------------

    /**
     * 按单位换算为基本单位数量：单位 id 以 "P" 开头为大单位（乘 unitFactor），"M" 为中单位（乘 midUnitFactor），
     * 其它为基本单位
     */
    public static double toBaseUnitQuantityByUnitId(String unitId, Object quantity, Object unitFactor, Object midUnitFactor) {
        return toBaseUnit(unitId, quantity, unitFactor, midUnitFactor).doubleValue();
    }

    /** 同上，保留 4 位小数 */
    public static double toBaseUnitQuantityByUnitIdWithFour(String unitId, Object quantity, Object unitFactor, Object midUnitFactor) {
        return toBaseUnit(unitId, quantity, unitFactor, midUnitFactor).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    private static BigDecimal toBaseUnit(String unitId, Object quantity, Object unitFactor, Object midUnitFactor) {
        BigDecimal q = toBigOrZero(quantity);
        BigDecimal factor = null;
        if (unitId != null && unitId.startsWith("P")) {
            factor = toBig(unitFactor);
        } else if (unitId != null && unitId.startsWith("M")) {
            factor = toBig(midUnitFactor);
        }
        return factor == null ? q : q.multiply(factor);
    }

    /**
     * 基本单位数量换算成 unitId 单位的数量加单位名，如 24 个、单位为箱（每箱 12 个）-> "2箱"
     */
    public static String toShowUnitTextByUnitId(String unitId, Object baseQuantity, Goods goods) {
        BigDecimal q = toBigOrZero(baseQuantity);
        BigDecimal factor = null;
        String unitName = goods.getBaseUnitName();
        if (unitId != null && unitId.startsWith("P")) {
            factor = toBig(goods.getUnitFactor());
            unitName = goods.getPkgUnitName();
        } else if (unitId != null && unitId.startsWith("M")) {
            factor = toBig(goods.getMidUnitFactor());
            unitName = goods.getMidUnitName();
        }
        if (factor != null && factor.signum() != 0) {
            q = q.divide(factor, 4, BigDecimal.ROUND_HALF_UP);
        }
        return cutZero(q) + nullToEmpty(unitName);
    }

    /**
     * 基本单位数量拆成 "大单位 中单位 基本单位" 的显示，如 27 个、每箱 12 个、每盒 6 个 -> "2箱3个"；没有名称或换算率的单位不拆
     */
    public static String parseQuantityWithUnit(Object quantity, Object unitFactor, Object midUnitFactor,
                                               String baseUnitName, String pkgUnitName, String midUnitName) {
        BigDecimal q = toBigOrZero(quantity);
        String sign = q.signum() < 0 ? "-" : "";
        BigDecimal[] split = splitQuantity(q.abs(), toBig(unitFactor), pkgUnitName, toBig(midUnitFactor), midUnitName);
        StringBuilder sb = new StringBuilder();
        if (split[0].signum() > 0) {
            sb.append(cutZero(split[0])).append(nullToEmpty(pkgUnitName));
        }
        if (split[1].signum() > 0) {
            sb.append(cutZero(split[1])).append(nullToEmpty(midUnitName));
        }
        if (split[2].signum() > 0 || sb.length() == 0) {
            sb.append(cutZero(split[2])).append(nullToEmpty(baseUnitName));
        }
        return sign + sb;
    }

    /**
     * 只有一级包装时：基本单位数量拆成 "包装单位 基本单位" 的显示，如 27 个、每箱 12 个 -> "2箱3个"
     */
    public static String parseQuantityWithUnit(Object quantity, Object unitFactor, String baseUnitName, String unitName) {
        return parseQuantityWithUnit(quantity, unitFactor, null, baseUnitName, unitName, null);
    }

    /**
     * 基本单位数量拆成 [大单位数, 中单位数, 基本单位数]，负数各项都为负
     */
    public static Double[] parseQuantityWithUnitDiff(Object quantity, Object midUnitFactor, Object pkgUnitFactor,
                                                    String baseUnitName, String midUnitName, String pkgUnitName) {
        BigDecimal q = toBigOrZero(quantity);
        BigDecimal[] split = splitQuantity(q.abs(), toBig(pkgUnitFactor), pkgUnitName, toBig(midUnitFactor), midUnitName);
        Double[] result = new Double[3];
        for (int i = 0; i < 3; i++) {
            result[i] = q.signum() < 0 ? split[i].negate().doubleValue() : split[i].doubleValue();
        }
        return result;
    }

    private static BigDecimal[] splitQuantity(BigDecimal q, BigDecimal pkgFactor, String pkgName,
                                              BigDecimal midFactor, String midName) {
        BigDecimal pkg = BigDecimal.ZERO;
        BigDecimal mid = BigDecimal.ZERO;
        if (pkgFactor != null && pkgFactor.signum() > 0 && !TextUtils.isEmpty(pkgName)) {
            pkg = q.divideToIntegralValue(pkgFactor);
            q = q.subtract(pkg.multiply(pkgFactor));
        }
        if (midFactor != null && midFactor.signum() > 0 && !TextUtils.isEmpty(midName)) {
            mid = q.divideToIntegralValue(midFactor);
            q = q.subtract(mid.multiply(midFactor));
        }
        return new BigDecimal[]{pkg, mid, q.setScale(4, BigDecimal.ROUND_HALF_UP)};
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    // ------------------------------ 生产日期 ------------------------------

    /** "无生产日期" -> "1970-01-01"，其它原样返回 */
    public static String getPD_literal2value(String pd) {
        return PD_LITERAL.equals(pd) ? PD_LITERAL_VALUE : pd;
    }

    /** "无生产日期" -> "19700101"（不带分隔符），其它原样返回 */
    public static String getPD_literal2valueNoStrip(String pd) {
        return PD_LITERAL.equals(pd) ? PD_LITERAL_VALUE_NO_STRIP : pd;
    }

    // ------------------------------ 日期 ------------------------------

    public static Date getTodayDate() {
        return new Date();
    }

    /** yyyy-MM-dd */
    public static String getTodayDate2() {
        return parseDate(new Date(), "yyyy-MM-dd");
    }

    /** 今天零点 */
    public static Date getTodayDateJustDay() {
        return parseDateFormat(getTodayDate2(), "yyyy-MM-dd");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getTodayDateTimeStr() {
        return parseDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDateTime() {
        return parseDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /** 昨天，yyyy-MM-dd */
    public static String getYesterdayDateStr() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -1);
        return parseDate(c.getTime(), "yyyy-MM-dd");
    }

    /** 一个月前的今天 */
    public static Date getPreMonthDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        return c.getTime();
    }

    /** 日期按 pattern 格式化，null 为 "" */
    public static String parseDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 日期文本（yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 或 yyyyMMdd）转为 pattern 格式，无法识别时原样返回 */
    public static String parseDate(String date, String pattern) {
        Date d = parseStrByPatterns(date);
        return d == null ? date : parseDate(d, pattern);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String parseDate2(Date date) {
        return parseDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** 按 pattern 解析，失败为 null */
    public static Date parseDateFormat(String date, String pattern) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 日期时间文本转为 Date，失败为 null */
    public static Date parseStr(String date) {
        return parseStrByPatterns(date);
    }

    /** Date 转为 yyyy-MM-dd HH:mm:ss */
    public static String parseStr(Date date) {
        return parseDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** 日期文本（yyyy-MM-dd 或 yyyyMMdd 等）转为 Date，失败为 null */
    public static Date parseStr2(String date) {
        return parseStrByPatterns(date);
    }

    private static Date parseStrByPatterns(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        for (String pattern : DATE_PATTERNS) {
            if (pattern.length() == date.trim().length()) {
                Date d = parseDateFormat(date.trim(), pattern);
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }

    /** dateStr 所在月的第一天和最后一天，"first,last" */
    public static String getFirstAndLastOfMonth(String dateStr, String inPattern, String outPattern) {
        Calendar c = Calendar.getInstance();
        Date date = parseDateFormat(dateStr, inPattern);
        if (date != null) {
            c.setTime(date);
        }
        c.set(Calendar.DAY_OF_MONTH, 1);
        String first = parseDate(c.getTime(), outPattern);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return first + "," + parseDate(c.getTime(), outPattern);
    }

    /** 本周（周一到周日）的第一天和最后一天，"first,last" */
    public static String getFirstAndLastOfWeek(String pattern) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String first = parseDate(c.getTime(), pattern);
        c.add(Calendar.DATE, 6);
        return first + "," + parseDate(c.getTime(), pattern);
    }

    // ------------------------------ 单号、标识 ------------------------------

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 单据编号 */
    public static String getSeq(int billType) {
        return GeneralSeq.getInstance().getSeq(billType);
    }

    public static String getBillNo(int billType) {
        return getSeq(billType);
    }

    // ------------------------------ 距离、屏幕 ------------------------------

    /** 两点（纬度、经度）间的距离，米 */
    public static int getDistance(Double lat1, Double lng1, Double lat2, Double lng2) {
        double radLat1 = Math.toRadians(parseDouble(lat1));
        double radLat2 = Math.toRadians(parseDouble(lat2));
        double a = radLat1 - radLat2;
        double b = Math.toRadians(parseDouble(lng1)) - Math.toRadians(parseDouble(lng2));
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return (int) Math.round(s * 6378137.0);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // ------------------------------ 加密、SQL ------------------------------

    public static String getMD5Pass(String pwd) {
        return MD5.MD5Encode(pwd);
    }

    /** 转义 SQL 字符串中的单引号 */
    public static String sqliteEscape(String keyWord) {
        return keyWord == null ? null : keyWord.replace("'", "''");
    }

    // ------------------------------ 本地存储 ------------------------------

    public static String getLocal(String key) {
        return SPUtils.getInstance().getString(key);
    }

    public static void putLocal(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static void removeLocal(String key) {
        SPUtils.getInstance().remove(key);
    }

    /** 把异常数据追加到应用文件目录下的 data_error.txt，便于随日志上传排查 */
    public static void saveDataToFile(String content) {
        File file = new File(com.blankj.utilcode.util.Utils.getApp().getFilesDir(), "data_error.txt");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(getDateTime() + " " + content + "\n");
        } catch (Exception e) {
            Log.e(TAG, "save data error", e);
        }
    }

    // ------------------------------ JSON、对象 ------------------------------

    public static String objToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /** 解析失败为 null */
    public static <T> T jsonToObj(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "json to obj error: " + e.getMessage());
            return null;
        }
    }

    /** 通过序列化深拷贝（对象须可序列化），失败为 null */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (T) in.readObject();
        } catch (Exception e) {
            Log.e(TAG, "deep copy error", e);
            return null;
        }
    }

    /**
     * 解析接口返回：{"result":..,"retData":..,"info":..,"repDate":..,"errCode":..}；
     * retData 为 JSONObject、JSONArray、字符串或数字，JSON null 为 null。
     * 返回的不是 JSON 时 result 为 false，errCode 为 {@link HttpUtils#CODE_RESPONSE_ERROR}。
     */
    public static ResultRsp parseRon(String response) {
        try {
            JSONObject json = new JSONObject(response);
            Object retData = json.opt("retData");
            if (retData == JSONObject.NULL) {
                retData = null;
            }
            return new ResultRsp(json.optBoolean("result"), retData, optString(json, "info"),
                    optString(json, "repDate"), optString(json, "errCode"));
        } catch (Exception e) {
            Log.e(TAG, "parse response error: " + e.getMessage());
            return new ResultRsp(false, null, "数据解析异常", null, HttpUtils.CODE_RESPONSE_ERROR);
        }
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public static String getMessageByException(Throwable e) {
        if (e == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
