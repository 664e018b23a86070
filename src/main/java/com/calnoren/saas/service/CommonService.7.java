package com.calnoren.saas.service;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.utils.TaskExecutor;
import com.calnoren.common.helper.AppFileHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.RouteDao;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Route;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonService {

	/**
	 * 单价录入的类型
	 */
	public enum ValueInputType {
		BASE_PRICE(1), // 基本单位价格 (必选)
		MID_PRICE(2), // 中包装价格(可选)
		PAKAGE_PRICE(3), // 大包装(可选)价格
		MID_UNIT(4), // 中包装数量 (可选)
		PAKAGE_UNIT(5);// 大包装(可选)数量

		private final int value;

		private ValueInputType(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}

	}

	private RouteDao routeDao = DaoSessionUtil.getDaoSession().getRouteDao();

	/**
	 * 计算换算成基本单位后的值
	 */
	public static double toBaseUnitQuantity(Double pQty, Double mQty, Double bQty, Double pUnifactor, Double mUnifactor) {

		double result = 0.0;
		double bQtyVal = (bQty == null) ? 0.0 : bQty.doubleValue();
		double mQtyVal = (mQty == null) ? 0.0 : mQty.doubleValue();
		double pQtyVal = (pQty == null) ? 0.0 : pQty.doubleValue();

		if (pUnifactor != null) {
			// 大包装
			double tmp = Utils.multiplyDouble(pQtyVal, pUnifactor);
			result = Utils.addTwoDouble(result, tmp);
		}

		if (mUnifactor != null) {
			// 中包装
			double tmp = Utils.multiplyDouble(mQtyVal, mUnifactor);
			result = Utils.addTwoDouble(result, tmp);
		}

		// 基本单位
		result = Utils.addTwoDouble(result, bQtyVal);

		return result;
	}

	/**
	 * 拆分订单明细的包装单位~
	 */
	public static UnitQuantity parseQuantityWithUnit(Double qty, Double mUnifactor, Double pUnifactor, String bUnit, String mUnit, String pUnit) {

		UnitQuantity unitQty = new UnitQuantity();

		// A null quantity, a missing base unit or a zero quantity returns an object whose three
		// counts are all 0.
		if (qty == null || StringUtils.isEmpty(bUnit)) {
			return unitQty;
		}

		// 数量为0
		if (Utils.isZero(qty)) {
			return unitQty;
		}

		// With no usable second factor or unit name, the whole quantity is returned as base units
		// and both package counts stay 0.
		if (mUnifactor == null || StringUtils.isEmpty(mUnit) || Utils.isZero(mUnifactor)) {
			// 只设置基本单位数量
			unitQty.setBaseQuantity(qty);
			return unitQty;
		}

		double qty_ = qty;// qty的 副本

		// The qty / mUnifactor quotient goes into pQty, the package count, even though the code
		// comments call mUnifactor the middle-package factor. Example: qty=25, mUnifactor=12 gives
		// pQty=2 and a remainder of 1.
		double pQty = Utils.getQuantity(qty_ / mUnifactor).intValue();// 以中包装为标准,计算大包装分割
		qty_ -= ((double) pQty) * mUnifactor; // 剩余的基本单位数量
		qty_ = (double) (Utils.getQuantity(qty_));
		pQty = (int) pQty;

		int mQty = 0;
		// The second split uses pUnifactor on what is left after the first split, and the result
		// is stored as the middle count. Example: remainder 7 with pUnifactor=3 gives mQty=2 and a
		// base quantity of 1.
		if (pUnifactor != null && !StringUtils.isEmpty(pUnit) && !Utils.isZero(pUnifactor)) {
			// 两种包装单位都存在
			mQty = Utils.getQuantity(qty_ / pUnifactor).intValue();// 在剩余数量的基础上进行 分割
			qty_ -= (double) mQty * (double) pUnifactor;
			qty_ = Utils.getQuantity(qty_);
			mQty = (int) mQty;
		}

		unitQty.setBaseQuantity(qty_);
		unitQty.setPkgQuantity(pQty);
		unitQty.setMidQuantity(mQty);
		return unitQty;

	}

	// 今日汇总的类型的映射
	public static int getTodaySummaryTypeId(String summaryCode) {
		// Codes that are not listed map to -1. A null code throws, because equals is called on it.
		if (summaryCode.equals("XSTHSK")) // "XSTHSK","销售退货收款"
			return 10;
		if (summaryCode.equals("SDHK"))
			return 9;
		if (summaryCode.equals("FYZC")) // "FYZC","费用支出"
			return 8;
		if (summaryCode.equals("YSK")) // "YSK","收款"
			return 7;
		if (summaryCode.equals("SQK")) // "SQK","借款"
			return 6;
		if (summaryCode.equals("ZSSP")) // ZSSP -> 赠送商品
			return 5;
		if (summaryCode.equals("THSP")) // THSP -> 退货商品
			return 4;
		if (summaryCode.equals("XSSP")) // XSSP -> 销售商品
			return 3;
		if (summaryCode.equals("XSSK")) // XSSK -> 现销收款
			return 1;
		if (summaryCode.equals("THK")) // THK -> 退货款
			return 2;
		return -1;
	}

	public static class UnitQuantity {
		private double baseQuantity; // 基本单位数量
		private double midQuantity; // 中包装数量
		private double pkgQuantity; // 大包装数量

		// setters
		public void setBaseQuantity(double baseQuantity) {
			this.baseQuantity = baseQuantity;
		}

		public void setMidQuantity(double midQuantity) {
			this.midQuantity = midQuantity;
		}

		public void setPkgQuantity(double pkgQuantity) {
			this.pkgQuantity = pkgQuantity;
		}

		// getters
		public double getBaseQuantity() {
			return baseQuantity;
		}

		public double getMidQuantity() {
			return midQuantity;
		}

		public double getPkgQuantity() {
			return pkgQuantity;
		}
	}

	public static void putRouteOnDate(Long routeId) {
		// Both null and -1 clear the saved selection.
		if (routeId == null || routeId == -1)
			SharedPreferenceUtil.remove(MainApplication.getContext(), "last_route_select");
		else
			putLocal("last_route_select", Utils.parseDate(new Date(), "yyyyMMdd") + ":" + routeId);
	}

	public Route getRouteOnToday() {
		String route = getLocal("last_route_select");
		if (StringUtils.isNotEmpty(route)) {
			String[] ret = route.split(":");
			// A value without exactly one ':' separator is ignored, and the method returns null.
			if (ret.length == 2) {
				String date = ret[0];
				String routeId = ret[1];
				if (Utils.parseDate(new Date(), "yyyyMMdd").equals(date))
					return routeDao.getById(Long.valueOf(routeId));
			}
		}
		return null;
	}

	public int getVisitSeqOnToday(Long routeId) {
		// The next visit sequence is one more than the latest stored sequence for the route.
		int max = routeDao.getVisitLatestSeq(routeId);
		return max + 1;
	}

	public static void setLocalOnConsummerFiles(Class source, Class target) {
		SharedPreferenceUtil.putString(MainApplication.getContext(), "sourceActivity", source.getName());
		SharedPreferenceUtil.putString(MainApplication.getContext(), "targetActivity", target.getName());
	}

	public static void removeLocal(String key) {
		Utils.removeLocal(key);
	}

	public static String getLocal(String key) {
		return Utils.getLocal(key);
	}

	public static void putLocal(String key, String value) {
		Utils.putLocal(key, value);
	}

	/**
	 * 货量售价一致
	 */
	public static boolean isPrePriceRateConfig() {
		// 1:货量售价一致
		return (1 == AppCache.getInstance().getCompanyConfig().getPrePriceRateConfig()) ? true : false;
	}

	/**
	 * 校验大包单位和中包单位 是否是整除关系
	 */
	public static boolean isValidUnifactor(Double dUnifactor, Double mUnifactor) {
		// When either factor is missing there is no ratio to check, so the pair counts as valid.
		if (dUnifactor == null || mUnifactor == null)
			return true;
		return Utils.isIntDiv(dUnifactor, mUnifactor);
	}

	public static Double getPrice(String s) {
		return StringUtils.isEmpty(s) ? null : Utils.parseDouble(s);
	}

	public static void setPrice(TextView textView, Double price) {
		if (price == null)
			return;
		// 默认设置价格显示4位小数
		textView.setText(Utils.formatMoneyByCutZero_4Decimal(price));
	}

	public static void setPriceMayNull(TextView textView, Double price) {
		if (price == null) {
			textView.setText("");
			return;
		}
		// 默认设置价格显示4位小数
		textView.setText(Utils.formatMoneyByCutZero_4Decimal(price));
	}

	public static Double getUnifactor(String s) {
		if (StringUtils.isEmpty(s))
			return null;
		return Utils.parseDouble(s);
	}

	public static Double getUnifactor(Double unifactor) {
		// A zero factor is treated the same as no factor, so callers never divide by zero.
		if (unifactor != null && 0 != unifactor)
			return unifactor;
		return null;
	}

	/**
	 * 根据输入 算出其余包装的价格,换言之,各个包装的价格都是由基础单位价格转换而来的
	 * 
	 * @param inputType
	 *            输入价格类型
	 * @param basePrice
	 *            基础单位价格
	 * @param mPrice
	 *            中包装价格 (可选输入)
	 * @param pPrice
	 *            大包装价格 (可选输入)
	 * @param mUnifactor
	 *            中包装单位系数(基础单位/中包装单位)
	 * @param dUnifactor
	 *            大包装单位系数(基础单位/大包装单位)
	 * @return <tpe><br>
	 *         BASE_PRICE -> 基础价格 <br>
	 *         MID_PRICE -> 中包装价格 <br>
	 *         PAKAGE_PRICE -> 大包装价格 <br>
	 *         </type>
	 */
	public static Map<ValueInputType, Double> computePriceInUnifactor(ValueInputType inputType, Double basePrice, Double mPrice, Double pPrice,
			Double mUnifactor, Double dUnifactor) {

		// Only the keys that the chosen branch puts are present. A branch may store null for a
		// price it cannot derive.
		Map<ValueInputType, Double> priceMap = new HashMap<ValueInputType, Double>();
		switch (inputType) {
		case BASE_PRICE:
			doComputeOnBasePrice(basePrice, mUnifactor, dUnifactor, priceMap);
			break;

		case MID_PRICE:
			doComputeOnMidPrice(mPrice, mUnifactor, dUnifactor, priceMap);
			break;

		case PAKAGE_PRICE:
			doComputeOnPackagePrice(pPrice, mUnifactor, dUnifactor, priceMap);
			break;

		case PAKAGE_UNIT:
			doComputeOnPackageUnit(dUnifactor, mUnifactor, basePrice, mPrice, pPrice, priceMap);
			break;

		case MID_UNIT:
			doComputeOnMidUnit(dUnifactor, mUnifactor, basePrice, mPrice, pPrice, priceMap);
			break;
		}
		return priceMap;
	}

	/**
	 * 基本单位价格有值
	 */
	private static void doComputeOnBasePrice(Double basePrice, Double mUnifactor, Double dUnifactor, Map<ValueInputType, Double> priceMap) {
		Double mPrice = null, dPrice = null;

		// 计算中包装价格
		if (mUnifactor != null) {
			mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
		}

		// 计算大包装价格
		if (dUnifactor != null) {
			dPrice = Utils.multiplyDouble(basePrice, dUnifactor);
		}

		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 中包装价格有值
	 */
	private static void doComputeOnMidPrice(Double mPrice, Double mUnifactor, Double dUnifactor, Map<ValueInputType, Double> priceMap) {
		Double basePrice = null, dPrice = null;

		// 计算基本单位价格
		if (mUnifactor != null) {
			// The base price is rounded to 4 decimals. The package price is computed from mPrice,
			// not from this rounded value, so it does not pick up the rounding error.
			basePrice = Utils.divideByDouble(mPrice, mUnifactor, 4);
		}

		// 计算大包装价格
		if (dUnifactor != null && basePrice != null) {
			// The package factor is replaced by how many middle packs fit in one package, with 0
			// decimals. Example: 24 / 6 = 4, so the package price is 4 * mPrice.
			dUnifactor = Utils.divide(dUnifactor, mUnifactor, 0);
			dPrice = Utils.multiplyDouble(mPrice, dUnifactor);
		}

		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 大包装价格有值
	 */
	private static void doComputeOnPackagePrice(Double dPrice, Double mUnifactor, Double dUnifactor, Map<ValueInputType, Double> priceMap) {
		Double basePrice = null, mPrice = null;

		// 计算基本单位价格
		if (dUnifactor != null) {
			basePrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
		}

		// 计算中包装价格
		if (mUnifactor != null && basePrice != null) {
			// The package factor becomes middle packs per package, rounded to 0 decimals, and the
			// middle price is the package price divided by that count. Example: dPrice=48 with
			// factors 24 and 6 gives 48 / 4 = 12.
			dUnifactor = Utils.divide(dUnifactor, mUnifactor, 0);
			mPrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
		}

		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 大包装单位有值,计算其余价格
	 */
	private static void doComputeOnPackageUnit(Double dUnifactor, Double mUnifactor, Double basePrice, Double mPrice, Double dPrice,
			Map<ValueInputType, Double> priceMap) {
		// A known base price wins over a known package price. Only the package price is recomputed
		// here, and the middle price passes through unchanged.
		if (basePrice != null) {
			// 基本单位价格已知,其他单位价格皆可知
			dPrice = Utils.multiplyDouble(basePrice, dUnifactor);
		} else if (dPrice != null) {//大包装价格，计算基本和中包装的价格
			// This branch assumes dUnifactor is non-null. The base price is rounded to 4 decimals
			// before the middle price is derived from it.
			basePrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
			if (mUnifactor != null) {
				mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
			}
		}
		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 中包装单位有值,计算其余价格
	 */
	private static void doComputeOnMidUnit(Double dUnifactor, Double mUnifactor, Double basePrice, Double mPrice, Double dPrice,
			Map<ValueInputType, Double> priceMap) {
		// Without a middle factor nothing is put into the map, so the caller gets an empty map.
		if (mUnifactor == null)
			return;

		// A base price is preferred over a middle price, and a middle price over a package price.
		// Only the first one present is used.
		if (basePrice != null) {
			// 基本单位价格已知,可推出中包装价格
			mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
		} else if (mPrice != null) {// 知道中包装的价格，计算基本和大包装的价格
			basePrice = Utils.divideByDouble(mPrice, mUnifactor, 4);
			if (dUnifactor != null) {
				dPrice = Utils.multiplyDouble(basePrice, dUnifactor);
			}
		} else {
			// 知道大包装的价格，计算基本和中包装的价格
			if (dPrice != null && dUnifactor != null) {
				basePrice = Utils.divideByDouble(dPrice, dUnifactor, 4);
				mPrice = Utils.multiplyDouble(basePrice, mUnifactor);
			}
		}
		priceMap.put(ValueInputType.BASE_PRICE, basePrice);
		priceMap.put(ValueInputType.MID_PRICE, mPrice);
		priceMap.put(ValueInputType.PAKAGE_PRICE, dPrice);
	}

	/**
	 * 下载顶部图片
	 */
	public void downloadTopPic(final String url, final String updateTime) throws Exception {
		downloadPic(url, updateTime, true);
	}

	/**
	 * 下载底部图片
	 */
	public void downloadBottomPic(final String url, final String updateTime) throws Exception {
		downloadPic(url, updateTime, false);
	}

	private void downloadPic(final String url, final String updateTime, final boolean isTop) throws Exception {

		if (StringUtils.isEmpty(url)) {
			return;
		}

		// The file name is "top" or "bottom" plus the URL's suffix starting at its last dot. When
		// the URL has no dot, the name is an empty string.
		final String picName = isTop ? getTopPicName(url) : getBottomPicName(url);
		// The target file is deleted and recreated before the download starts, so a failed
		// download leaves an empty file behind.
		final File file = mkFile(AppFileHelper.getPrintPicDic().getAbsolutePath(), picName);
		// The network read and the file write run on an IO thread. This method returns before the
		// download finishes.
		TaskExecutor.ioMThread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				FileOutputStream fos = null;
				try {
					inputStream = HttpUtils.getImageStream(url);
					if (inputStream != null) {
						byte[] data = readStream(inputStream);
						fos = new FileOutputStream(file);
						fos.write(data, 0, data.length);

						// The URL and update time are saved only after the bytes have been
						// written. Because of this, isDownload keeps asking for a retry until a
						// download succeeds.
						if (isTop) {
							setTopPicInfo(updateTime, url);
						} else {
							setBottomPicInfo(updateTime, url);
						}
					}
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
					// On failure the saved URL and update time are cleared, so the next check
					// downloads again.
					if (isTop) {
						removeTopPicInfo();
					} else {
						removeBottomPicInfo();
					}
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (Exception e) {
						Log.e("CommonService", "error = " + e.getMessage());
					}
				}

			}
		});
	}

	private void removeTopPicInfo() {
		CommonService.removeLocal("topPicture");
		CommonService.removeLocal("topPictureUpdateTime");
	}

	private void removeBottomPicInfo() {
		CommonService.removeLocal("bottomPictureUpdateTime");
		CommonService.removeLocal("bottomPicture");
	}

	private void setTopPicInfo(String updateTime, String url) {
		if (StringUtils.isNotEmpty(updateTime)) {
			CommonService.putLocal("topPictureUpdateTime", updateTime);
		}
		if (StringUtils.isNotEmpty(url)) {
			CommonService.putLocal("topPicture", url);
		}
	}

	private void setBottomPicInfo(String updateTime, String url) {
		if (StringUtils.isNotEmpty(updateTime)) {
			CommonService.putLocal("bottomPictureUpdateTime", updateTime);
		}
		if (StringUtils.isNotEmpty(url)) {
			CommonService.putLocal("bottomPicture", url);
		}
	}

	public String getTopPicName(String url) {
		String suffix = getFileSuffix(url);
		return StringUtils.isNotEmpty(suffix) ? ("top" + suffix) : "";
	}

	public String getBottomPicName(String url) {
		String suffix = getFileSuffix(url);
		return StringUtils.isNotEmpty(suffix) ? ("bottom" + suffix) : "";
	}

	private String getFileSuffix(String url) {
		String suffix = "";
		try {
			// When there is no dot, lastIndexOf returns -1 and substring throws. The exception is
			// logged, and "" is returned.
			suffix = url.substring(url.lastIndexOf("."), url.length());
		} catch (Exception e) {
			Log.e("CommonService", "error = " + e.getMessage());
		}
		return suffix;
	}

	public File mkFile(String filePath, String fileName) {
		File file = null;
		try {
			file = new File(filePath, fileName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return file;
	}

	public File mkDir(String dirPath) {
		File file = null;
		try {
			file = new File(dirPath);
			if (!file.exists()) {// 不存在
				// If mkdirs fails, a single-level mkdir is tried as a fallback.
				if (!file.mkdirs()) {
					file.mkdir();
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return file;
	}

	public void deleteFiles(String dirPath) {
		try {
			File dir = new File(dirPath);
			if (dir.exists()) {// 存在
				File[] fs = dir.listFiles();
				if (fs != null && fs.length > 0) {
					for (File f : fs) {
						// Only plain files are deleted. Subdirectories and their contents are
						// kept.
						if (f.isFile()) {// 文件
							f.delete();// 删除文件
						}
					}
				}
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
	}

	/**
	 * This reads until end of stream and closes the input stream itself. Closing it again in the
	 * caller's finally block is harmless.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}

	public String getTopPicPath() {
		String name = AppCache.getInstance().getPrintInfo().getTopPicture();
		if (StringUtils.isEmpty(name))
			return "";
		// The stored URL is mapped to the same file name that the download used, so both sides
		// must use getTopPicName.
		return AppFileHelper.getPrintPicDic().getAbsolutePath() + "/" + getTopPicName(name);
	}

	public String getBottomPicPath() {
		String name = AppCache.getInstance().getPrintInfo().getBottomPicture();
		if (StringUtils.isEmpty(name))
			return "";
		return AppFileHelper.getPrintPicDic().getAbsolutePath() + "/" + getBottomPicName(name);
	}

	public boolean isNotExistTopPic(String url) {
		return !isExistPic(true, url);
	}

	public boolean isNotExistBottomloadPic(String url) {
		return !isExistPic(false, url);
	}

	private boolean isExistPic(boolean isTop, String url) {
		boolean b = false;
		String picName = isTop ? getTopPicName(url) : getBottomPicName(url);
		try {
			File filePath = AppFileHelper.getPrintPicDic();
			File file = new File(filePath.getAbsolutePath(), picName);
			b = file.exists();
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return b;
	}

	public boolean isDownloadTop(String updateTime) {
		return isDownload(updateTime, true);
	}

	public boolean isDownloadBottom(String updateTime) {
		return isDownload(updateTime, false);
	}

	/**
	 * 判断是否要重新下载图片
	 * 
	 * @param updateTime
	 *            图片更新时间
	 * @param isTop
	 *            是否顶部图片
	 */
	private boolean isDownload(String updateTime, boolean isTop) {
		// An empty server time never triggers a download. A missing local time always does.
		// Otherwise any difference between the two, not only a newer time, triggers a download.
		boolean b = false;
		if (StringUtils.isEmpty(updateTime)) {
			return b;
		}

		String oldUpdateTime = isTop ? getLocal("topPictureUpdateTime") : getLocal("bottomPictureUpdateTime");
		if (StringUtils.isEmpty(oldUpdateTime)) {
			b = true;
		} else {
			b = !updateTime.equals(oldUpdateTime);
		}
		return b;
	}

	/**
	 * 今日汇总详情列表,按类型分块 type -> list
	 */
	public List<Map<String, String>> getSummaryDetailListByTypeName(List<Map<String, String>> summaryDetailList) {
		// A null or empty list is returned as it is, not as a new list.
		if (summaryDetailList == null || summaryDetailList.isEmpty()) {
			return summaryDetailList;
		}

		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// 将数据按汇总类型分类
		Map<String, List<Map<String, String>>> typeDataMap = new HashMap<String, List<Map<String, String>>>();
		for (Map<String, String> dts : summaryDetailList) {
			addSummaryDetailByTypeName(typeDataMap, dts);
		}

		// 每个类型先放一条标题, 再放该类型的明细
		for (Map.Entry<String, List<Map<String, String>>> entry : typeDataMap.entrySet()) {
			Map<String, String> title = new HashMap<String, String>();
			title.put("typeName", entry.getKey());
			result.add(title);
			for (Map<String, String> dts : entry.getValue()) {
				result.add(dts);
			}
		}
		return result;
	}

	private void addSummaryDetailByTypeName(Map<String, List<Map<String, String>>> typeDataMap, Map<String, String> summaryDetail) {
		// Rows without a typeName are grouped together under a null key.
		String typeName = summaryDetail.get("typeName");

		if (typeDataMap.containsKey(typeName)) {
			typeDataMap.get(typeName).add(summaryDetail);
		} else {
			List<Map<String, String>> dtsList = new ArrayList<Map<String, String>>();
			dtsList.add(summaryDetail);
			typeDataMap.put(typeName, dtsList);
		}
	}

	/***
	 * 获取所有业务员
	 * 
	 * @param queryText
	 *            查询文本
	 * @param handler
	 *            接收结果的 Handler
	 */
	public void getSalesmanList(String queryText, final Handler handler) {
		final Map<String, String> datas = new TreeMap<String, String>();
		datas.put("queryText", queryText);

		HttpUtils.post(Api.ACTION.GETSALESMANLIST, datas, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {

			}

			@Override
			public void onFailure(Call call, Exception e) {
				Message message = handler.obtainMessage();
				// 6001 means failure and 6000 means success. Every callback sends exactly one
				// message.
				message.what = 6001; // 服务器暂时不可用
				handler.sendMessage(message);
			}

			@Override
			public void onResponse(ResultRsp rsp) {
				Message message = handler.obtainMessage();
				// The message starts as a failure, so a parse exception in the try block still
				// sends 6001 from the finally block.
				message.what = 6001;
				try {
					JSONObject retData = (JSONObject) rsp.getRetData();
					JSONArray rows = JsonUtils.getJSONArray(retData, "rows");
					Type listType = new TypeToken<List<Salesman>>() {
					}.getType();
					List<Salesman> salesmans = (List<Salesman>) Utils.jsonToObj(rows.toString(), listType);
					message.obj = salesmans;
					message.what = 6000;
				} catch (Exception e) {
					Log.e("CommonService", "error = " + e.getMessage());
				} finally {
					handler.sendMessage(message);
				}
			}
		});
	}
}
