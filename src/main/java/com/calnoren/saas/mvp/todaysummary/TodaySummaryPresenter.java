/*
 * Turns a day's sales summary and its detail sections into text lines for receipt printers with
 * 58, 76 or 80 mm paper. It also holds the date type and salesman filters that go into every
 * server request. Summary rows are collected through addTodaySummary and turned into lines by
 * getTodaySummaryPrintData. Each get...DetailPrintData method checks a print switch in AppCache's
 * print info, fetches one detail type through getTodaySummaryDetails, and builds a title, a body
 * and a total from the JSON "rows" array. getTodaySummaryDetails blocks the calling thread on a
 * one-slot queue that the HTTP callback fills, so detail fetches must run one after another.
 */
package com.calnoren.saas.mvp.todaysummary;

import android.text.TextUtils;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.PrintDataBuildUtils;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Table2;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.TodaySummary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaySummaryPresenter implements TodaySummaryContract.PresenterInterface {

	/**
	 * The view supplies the date range and localized strings through getStringbyId, and it
	 * receives the loading, error and print-start callbacks.
	 */
	private TodaySummaryContract.View mView;
	/**
	 * Sent as "dateType" by buildParams on every request. The four on...TypeSet methods set it to
	 * "t", "y", "w" or "o", and getQueryDate turns it into a date string. It starts as "t".
	 */
	private String mDateType = "t";
	private static final String TAG = "TodaySummaryPresenter";
	/**
	 * Milliseconds, used both for the callback's timed offer and for the caller's timed poll in
	 * getTodaySummaryDetails.
	 */
	private static final int TIME_OUT = 60000;
	/**
	 * Hands each detail response from the HTTP callback to the thread blocked in
	 * getTodaySummaryDetails. The constructor gives it a capacity of one.
	 */
	private LinkedBlockingQueue<JSONObject> mQueue;
	/**
	 * onPrintClick compares the server's row count against this value. A count of 301 passes true
	 * to startPrintAllData, and a count of exactly 300 passes false.
	 */
	private static final int PRINT_TOP_COUNT = 300;

	/**
	 * While this is null, buildParams sends no "workOperId", and the salesman getters return ""
	 * (getSalesman returns null).
	 */
	private Salesman mSalesman = null;

	/**
	 * Rows in insertion order. getTodaySummaryPrintData prints them in this order, and the brief
	 * helpers look up their "lable_" amounts in the same list. The add, clear and print methods
	 * are synchronized on this presenter.
	 */
	private List<TodaySummary> mTodaySummaryList = new ArrayList<TodaySummary>();

	public TodaySummaryPresenter(TodaySummaryContract.View view) {
		mView = view;
		// A capacity of one means a second response has to wait until the first has been polled.
		mQueue = new LinkedBlockingQueue<JSONObject>(1);
	}

	/**
	 * Each of the eight fetchers below reads the view's current start and end dates and blocks in
	 * getTodaySummaryDetails for one detail type. Each can return null, or an empty JSONObject
	 * when the request failed.
	 */
	private JSONObject getDetailsForSaleCollect() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "XSSK";// 销售收款（销售款）
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getDetailsForRtnGoodsAmount() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "THK";// 退货款
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getLeftAmountPayment() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "SQK";// 收欠款
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getConsumerPrepay() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "YSK";// 收预收款
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getPreorderPayment() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "SDHK";// 收订货款
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getDetailsForSaleGoods() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "XSSP";// 销售商品汇总
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getDetailsForReturnGoods() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "THSP";// 销售退货商品汇总
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	private JSONObject getDetailsForGivenGoods() {
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "ZSSP";// 销售赠送商品汇总
		return getTodaySummaryDetails(dateStart, dateEnd, type);
	}

	@Override
	public synchronized void addTodaySummary(TodaySummary todaySummary) {
		mTodaySummaryList.add(todaySummary);
	}

	@Override
	public synchronized void clearTodaySummary() {
		// Call this before refilling the list. Otherwise getTodaySummaryPrintData prints the old
		// rows together with the new ones.
		mTodaySummaryList.clear();
	}

	@Override
	public synchronized List<String> getTodaySummaryPrintData(int paperSizeType) {
		if (mTodaySummaryList == null || mTodaySummaryList.isEmpty()) {
			return new ArrayList<String>();
		}

		List<String> printStrlist = new ArrayList<String>();
		// preOrderSize counts the rows printed so far. prepaySize keeps that count as it stood
		// when the expenditure row was reached, and the two together place the payment-method
		// header.
		int preOrderSize=0,prepaySize=0;;
		for (TodaySummary todaySummary : mTodaySummaryList) {
			if (todaySummary == null) {
				continue;
			}

			String key = todaySummary.getName();
			// Names starting with "lable" are sub-amounts that the brief helpers read, not rows of
			// their own. The given-goods label is also skipped, and skipped rows are not counted
			// in preOrderSize.
			if (!key.startsWith("lable") && !key.equals(mView.getStringbyId(R.string.label_givengoods))) {
				if (key.equals(mView.getStringbyId(R.string.label_salemoney))) {
					// The header text depends on paper width: the 58 mm resource is the default,
					// and 80 and 76 choose their own resources. The same fallback applies to any
					// other width value.
					String content = mView.getStringbyId(R.string.collecting_source_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
					if (paperSizeType == 80) {
						content = mView.getStringbyId(R.string.collecting_source_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
					} else if (paperSizeType == 76) {
						content = mView.getStringbyId(R.string.collecting_source_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
					}
					PrintDataBuildUtils.appendPrintRow(content, printStrlist);
				}

				if (key.equals(mView.getStringbyId(R.string.label_expendmoney))) {
					// Takes the count before this row is added. If the expenditure row is the
					// first printed row, this stores 0, and the prepaySize > 0 test then keeps the
					// payment-method header from printing.
					prepaySize=preOrderSize;
				}

				// Example: the expenditure row is reached with 5 rows printed, so prepaySize = 5.
				// After it prints, the count is 6, and after the next row it is 7. The row after
				// that meets 7 == 5 + 2, so the header goes before it. Later rows give 8, 9 and so
				// on, so the header prints once.
				if (preOrderSize == prepaySize + 2 && prepaySize > 0) {
					String content = mView.getStringbyId(R.string.pay_method_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
					if (paperSizeType == 80) {
						content = mView.getStringbyId(R.string.pay_method_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
					} else if (paperSizeType == 76) {
						content = mView.getStringbyId(R.string.pay_method_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
					}
					PrintDataBuildUtils.appendPrintRow(content, printStrlist);
				}

				// The right column is as wide as the amount's text. The sale-goods and
				// reject-goods rows get one extra character.
				String strAmount = String.valueOf(todaySummary.getAmount());
				int amountLength = strAmount.length();
				if (key.equals(mView.getStringbyId(R.string.label_salegoods)) || key.equals(mView.getStringbyId(R.string.label_rejectgoods))) {
					amountLength = strAmount.length() + 1;
				}

				// The full line width is 32 by default, 48 for 80 mm and 42 for 76 mm. Example: on
				// 58 mm an amount "1234.5" has 6 characters, so the columns are {26, 6}.
				int maxTextLength = 32;
				if (paperSizeType == 80) {
					maxTextLength = 48;
				} else if (paperSizeType == 76) {
					maxTextLength = 42;
				}

				int[] colSizes = new int[2];
				colSizes[0] = maxTextLength - amountLength;
				colSizes[1]  = amountLength;
				Table2 table = new Table2(null, ";", colSizes);
				// A payment-method row prints only when its amount is a non-zero Double. The
				// amount is formatted with separators, and its display length sets the right
				// column. Otherwise no row is added, but the table's text is still appended below.
				if (todaySummary.isPayMethod()) {
					if (todaySummary.getAmount() != null && todaySummary.getAmount() instanceof Double  && (Double) todaySummary.getAmount() != 0) {
						int payAmountLength = Utils.getStringCharacterLength(NumberUtils.formatMin2WithSeparator((Double) todaySummary.getAmount()));
						maxTextLength = 32;
						if (paperSizeType == 80) {
							maxTextLength = 48;
						} else if (paperSizeType == 76) {
							maxTextLength = 42;
						}
						int[] colgivenSizes = new int[2];
						// The left column is one character narrower than in the plain case.
						// Example: on 80 mm with amountLength 6, it is 48 - 1 - 6 = 41.
						colgivenSizes[0] = maxTextLength-1 - amountLength;
						colgivenSizes[1] = payAmountLength;
						table = new Table2(null, ";", colgivenSizes);
						table.addRow(todaySummary.getName() + ";" + NumberUtils.formatMin2WithSeparator((Double) todaySummary.getAmount()));
					}
				} else {
					// Other rows print the amount as it stands, without separator formatting.
					table.addRow(key + ";" + todaySummary.getAmount());
				}
				PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

				// Only rows that passed the name filter above are counted.
				preOrderSize += 1;
			}

			// This width is passed as the last argument (firstColSize) of the brief helpers,
			// beside the fixed 14, 3 and 11. On 58 mm, 14 + 18 = 32 and 3 + 11 + 18 = 32. On 80
			// mm, 14 + 34 = 48, which matches the row width above.
			int maxTextLength = 18;
			if (paperSizeType == 80) {
				maxTextLength =34;
			} else if (paperSizeType == 76) {
				maxTextLength = 30;
			}
			// This check runs for every non-null row, whether or not a row was printed for it. The
			// last two names are compared with literal strings, not with resources, so only an
			// exact match appends those blocks.
			if (key.equals(mView.getStringbyId(R.string.label_salemoney))) {
				appendSaleCollectBreif(printStrlist, mTodaySummaryList, 14, 3, 11, maxTextLength);
			} else if (key.equals(mView.getStringbyId(R.string.label_returnmoney))) {
				appendRtnGoodsAmountBreif(printStrlist, mTodaySummaryList, 14, 3, 11, maxTextLength);
			} else if (key.equals(mView.getStringbyId(R.string.label_debtmoney))) {
				appendOrderLeftAmountBreif(printStrlist, mTodaySummaryList, 14, 3, 11, maxTextLength);
			} else if (key.equals(mView.getStringbyId(R.string.label_preoder))) {
				appendOrderGoodsAmountBreif(printStrlist, mTodaySummaryList, 14, 3, 11, maxTextLength);
			} else if (key.equals("收预收款")) {
				appendPrepay(printStrlist, mTodaySummaryList, 14, 3, 11, maxTextLength);
			} else if (key.equals("费用支出")) {
				appendCostPay(printStrlist, mTodaySummaryList, 14, 3, 11,  maxTextLength);
			}
		}
		return printStrlist;
	}

	/**
	 * Puts name into a two-column table. Its cells are split on ";", and the columns have widths
	 * amountLength and firstColSize. The table's text is appended to printStrlist.
	 */
	private void appandOneLine(String name, List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		int[] colSizes = new int[2];
		colSizes[0] =  amountLength;
		colSizes[1] = firstColSize;

		String amountText = mView.getStringbyId(R.string.order_amount,";"+TodaySummary.getTodaySummaryAmount("lable_orderTotalAmount", todaySummaryList));
		Table2 table2 = new Table2(null, ";", colSizes);
		table2.addRow(name);
		PrintDataBuildUtils.appendPrintRow(table2.getTableText(), printStrlist);
	}


	@Override
	public List<String> getSaleCollectDetailPrintData(int paperSizeType, int textPrintSize, int sumPrintSize) {
		// Only a switch value equal to 1 prints. A missing print info object or a null switch
		// returns before any request is sent.
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintSaleAndRejectPayment() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintSaleAndRejectPayment().equals(1)) {
			return new ArrayList<String>();
		}

		// Blocks for up to TIME_OUT while the request runs.
		JSONObject object = getDetailsForSaleCollect();
		if (object == null) {
			return new ArrayList<String>();
		}

		try {
			// org.json throws JSONException when "rows" is missing or is not an array. An empty
			// response object from a failed request ends up in the catch block below and yields an
			// empty list.
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray == null || jArray.length() <= 0) {
				return new ArrayList<String>();
			}
			List<String> list = new ArrayList<String>();
			list.addAll(buildSaleReceiptTitle(paperSizeType, textPrintSize, sumPrintSize));
			list.addAll(buidSaleReceiptContent(jArray, textPrintSize, sumPrintSize));
			list.addAll(buildSaleReceiptPrintEnd(object, textPrintSize, sumPrintSize));
			return list;
		} catch (JSONException e) {
			Log.e(TAG, "getSaleCollectDetailPrintData error msg = " + e.getMessage());
		}
		return new ArrayList<String>();
	}

	@Override
	public List<String> getRtnGoodsAmountDetailPrintData(int paperSizeType, int amountLength, int maxTextLength) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintSaleAndRejectPayment() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintSaleAndRejectPayment().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getDetailsForRtnGoodsAmount();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray != null && jArray.length() > 0) {
				list.addAll(buildRtnGoodsAmountTitle(paperSizeType));
				list.addAll(buildRtnGoodsAmountContent(jArray, amountLength, maxTextLength));
				list.addAll(buildRtnGoodsAmountEnd(object, amountLength, maxTextLength));
			}
		} catch (JSONException e) {
			Log.e(TAG, "getRtnGoodsAmountDetailPrintData error msg = " + e.getMessage());
		}
		return list;
	}

	@Override
	public List<String> getLeftAmountDetailPrintData(int paperSizeType, int amountLength, int maxTextLength) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintLeftAmountPayment() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintLeftAmountPayment().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getLeftAmountPayment();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray == null || jArray.length() <= 0) {
				return list;
			}

			list.addAll(buildLeftAmountTitle(paperSizeType, amountLength, maxTextLength));
			list.addAll(buildLeftAmountContent(jArray, amountLength, maxTextLength));
			list.addAll(buildLeftAmountEnd(object, amountLength, maxTextLength));
		} catch (JSONException e) {
			Log.e(TAG, "getLeftAmountDetailPrintData error msg = " + e.getMessage());
		}

		return list;
	}

	@Override
	public List<String> getConsumerPrepayDetailPrintData(int paperSizeType, int amountLength, int maxTextLength) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintConsumerPrepay() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintConsumerPrepay().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getConsumerPrepay();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray == null || jArray.length() <= 0) {
				return list;
			}

			list.addAll(buildPrePayAmountTitle(paperSizeType, amountLength, maxTextLength));
			list.addAll(buildPrePayAmountContent(paperSizeType, jArray, amountLength, maxTextLength));
			list.addAll(buildPrePayAmountEnd(object, amountLength, maxTextLength));
		} catch (JSONException e) {
			Log.e(TAG, "getConsumerPrepayDetailPrintData error msg = " + e.getMessage());
		}
		return list;
	}


	@Override
	public List<String> getPreorderDetailPrintData(int paperSizeType, int amountLength, int maxTextLength) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintPreorderPayment() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintPreorderPayment().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getPreorderPayment();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray == null || jArray.length() <= 0) {
				return list;
			}

			list.addAll(buildPreorderTitle(paperSizeType, amountLength, maxTextLength));
			list.addAll(buildPreOrderContent(jArray, amountLength, maxTextLength));
			list.addAll(buildPreOrderEnd(object, amountLength, maxTextLength));
		} catch (JSONException e) {
			Log.e(TAG, "getPreorderDetailPrintData error msg = " + e.getMessage());
		}
		return list;
	}


	@Override
	public List<String> getSaleGoodsDetailPrintData(int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintGoodsCollection() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintGoodsCollection().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getDetailsForSaleGoods();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray != null && jArray.length() > 0) {
				list.addAll(buildSaleGoodsTitle(paperSizeType, textPrintSize, textPrintSize1, sumPrintSize));
				list.addAll(buildSaleGoodsContent(jArray, textPrintSize, textPrintSize1, sumPrintSize));
				list.addAll(buildSaleGoodsEnd(object, paperSizeType, textPrintSize, textPrintSize1, sumPrintSize));
			}
		} catch (JSONException e) {
			Log.e(TAG, "getSaleGoodsDetailPrintData error msg = " + e.getMessage());
		}
		return list;
	}

	@Override
	public List<String> getGivenGoodsDetailPrintData(int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintGoodsCollection() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintGoodsCollection().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getDetailsForGivenGoods();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray != null && jArray.length() > 0) {
				list.addAll(buildGivenGoodsTitle(paperSizeType, textPrintSize, textPrintSize1, sumPrintSize));
				list.addAll(buildGivenGoodsContent(jArray, textPrintSize, textPrintSize1, sumPrintSize));
				list.addAll(buildGivenGoodsEnd(object, paperSizeType, textPrintSize, textPrintSize1, sumPrintSize));
			}
		} catch (JSONException e) {
			Log.e(TAG, "getSaleGoodsDetailPrintData error msg = " + e.getMessage());
		}
		return list;
	}

	@Override
	public List<String> getReturnGoodsDetailPrintData(int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		if (AppCache.getInstance().getPrintInfo() == null ||
		    AppCache.getInstance().getPrintInfo().getPrintGoodsCollection() == null ||
		    !AppCache.getInstance().getPrintInfo().getPrintGoodsCollection().equals(1)) {
			return new ArrayList<String>();
		}

		JSONObject object = getDetailsForReturnGoods();
		List<String> list = new ArrayList<String>();
		if (object == null) {
			return list;
		}

		try {
			JSONArray jArray = object.getJSONArray("rows");
			if (jArray != null && jArray.length() > 0) {
				list.addAll(buildReturnGoodsTitle(paperSizeType, textPrintSize, textPrintSize1, sumPrintSize));
				list.addAll(buildReturnGoodsContent(jArray, textPrintSize, textPrintSize1, sumPrintSize));
				list.addAll(buildReturnGoodsEnd(object, paperSizeType, textPrintSize, textPrintSize1, sumPrintSize));
			}
		} catch (JSONException e) {
			Log.e(TAG, "getSaleGoodsDetailPrintData error msg = " + e.getMessage());
		}
		return list;
	}

	@Override
	public void onPrintClick() {
		final Long cid = AppCache.getInstance().getUser().getCid();
		// With no company id or no network, the view is told and no request is sent.
		if (cid == null) {
			mView.onUserInfoError();
			return;
		}
		if (!Utils.checkNetWork(MainApplication.getContext())) {
			mView.onNetWorkError();
			return;
		}
		String dateStart = mView.getDateStart();
		String dateEnd = mView.getDateEnd();
		String type = "ALL"; // 获取条数 还是所有的条目
		Map<String, Object> params = buildParams(dateStart, dateEnd, type, cid);
		HttpUtils.postNew(Api.ACTION.GETTODAYSUMMARYDETAILCOUNT, params, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// Loading is hidden here only on the failure paths. On success, startPrintAllData
				// is called and the loading display is left as it is.
				mView.showLoading();
			}

			@Override
			public void onResponse(ResultRsp response) {
				if (response != null && response.isResult()) {
					if (response.getRetData() != null) {
						Log.i(TAG, "sum = " + response.getRetData().toString());
						// The cast unboxes an Integer, so any other type of retData throws
						// ClassCastException.
						int sum = (int) response.getRetData();
						mView.startPrintAllData(sum > PRINT_TOP_COUNT ? true : false);
					} else {
						mView.hideLoading();
						Log.e(TAG, "get data fail");
						mView.onGetDataFail();
					}
				} else {
					mView.hideLoading();
					Log.e(TAG, "get data fail");
					mView.onGetDataFail();
				}
			}

			@Override
			public void onResponse(String response) {
				super.onResponse(response);
				// Only an empty raw body is reported here. Everything else about the raw response
				// is left to the superclass.
				if (StringUtils.isEmpty(response)) {
					mView.onGetDataFail();
					return;
				}
			}

			@Override
			public void onAfter() {
			}
		}, null, false, null);
	}

	/**
	 * Emits a paper-width heading and then a header row. The header row is the sale_columnes
	 * resource split on ";" into three columns of widths textPrintSize, textPrintSize1 and
	 * sumPrintSize.
	 */
	private List<String> buildReturnGoodsTitle(int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.return_goods_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.return_goods_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.return_goods_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);

		String title = mView.getStringbyId(R.string.sale_columnes);
		int[] colSizes = new int[3];
		colSizes[0] = textPrintSize;
		colSizes[1] = textPrintSize1;
		colSizes[2] = sumPrintSize;
		Table2 table1 = new Table2(title, ";", colSizes);
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Builds one five-column table: name, a one-wide spacer, quantity, a spacer, and amount. The
	 * name and quantity columns lose one character each to pay for the spacers. Example: 14, 8, 10
	 * become 13, 1, 7, 1, 10, still 32 wide. The table is appended only after the loop, so an
	 * exception during the loop leaves the list empty.
	 */
	private List<String> buildReturnGoodsContent(JSONArray jarr, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {
			int[] colSizes = new int[5];
			colSizes[0] = textPrintSize - 1;
			colSizes[1] = 1;
			colSizes[2] = textPrintSize1 - 1;
			colSizes[3] = 1;
			colSizes[4] = sumPrintSize;
			Table2 table = new Table2(null, ";", colSizes);
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jObj = jarr.getJSONObject(i);
				if (jObj != null) {
					// Semicolons are stripped from the goods name because ";" is the column
					// separator.
					String goodName = Utils.removeSemicolonFromGoodsName(JsonUtils.getString(jObj, "goodsName", ""));
					// A missing quantity prints as "无", and a missing subAmount prints as 0.0
					// formatted. The " " cells fill the spacer columns.
					table.addRow(goodName + "; ;" + JsonUtils.getString(jObj, "quantity", "无") + "; ;" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(jObj, "subAmount", 0.0)));
				}
			}
			PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * The total row's widths add up to textPrintSize + textPrintSize1 + sumPrintSize + 2, because
	 * the -5, +3 and +2 adjustments net to zero and the two spacers add 2. On 76 mm the quantity
	 * column is first cut by 5. Example: 14, 8, 10 give 9, 1, 11, 1, 12.
	 */
	private List<String> buildReturnGoodsEnd(JSONObject object, int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List<String> list = new ArrayList<String>();
		if (paperSizeType == 76) {
			textPrintSize1 -= 5;
		}
		// 添加合计
		int[] colSizes = new int[5];
		colSizes[0] = textPrintSize - 5;
		colSizes[1] = 1;
		colSizes[2] = textPrintSize1 + 3;
		colSizes[3] = 1;
		colSizes[4] = sumPrintSize + 2;
		Table2 table1 = new Table2(null, ";", colSizes);
		// Both totals are read as raw strings from the top-level object, and "" is used when a
		// field is absent.
		String subAmount = JsonUtils.getString(object, "subAmount", "");
		String summary = JsonUtils.getString(object, "summary", "");
		// When summary holds two spaces in a row, only the text after the first such gap is kept.
		// If nothing follows it, split drops the trailing empty part and summary becomes empty.
		if (StringUtils.isNotEmpty(summary) && summary.indexOf("  ") != -1) {
			String[] pArr = summary.split("  ");
			summary = pArr.length > 1 ? pArr[1] : "";
		}
		// The resource is formatted with the remaining cells, so its own text becomes the first
		// cell. The summary goes in the quantity column and subAmount in the amount column.
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, "; ;" + summary + "; ;" + subAmount));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Same heading and header-row layout as the returned-goods title, with the given-goods heading
	 * resources.
	 */
	private List<String> buildGivenGoodsTitle(int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.given_goods_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.given_goods_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.given_goods_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);

		String title = mView.getStringbyId(R.string.sale_columnes);
		int[] colSizes = new int[3];
		colSizes[0] = textPrintSize;
		colSizes[1] = textPrintSize1;
		colSizes[2] = sumPrintSize;
		Table2 table1 = new Table2(title, ";", colSizes);
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Same five-column table as the returned-goods body. Rows with an empty name are still
	 * printed.
	 */
	private List<String> buildGivenGoodsContent(JSONArray jarr, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {
			int[] colSizes = new int[5];
			colSizes[0] = textPrintSize - 1;
			colSizes[1] = 1;
			colSizes[2] = textPrintSize1 - 1;
			colSizes[3] = 1;
			colSizes[4] = sumPrintSize;
			Table2 table = new Table2(null, ";", colSizes);
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jObj = jarr.getJSONObject(i);
				if (jObj != null) {
					String goodName = Utils.removeSemicolonFromGoodsName(JsonUtils.getString(jObj, "goodsName", ""));
					table.addRow(goodName + "; ;" + JsonUtils.getString(jObj, "quantity", "无") + "; ;" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(jObj, "subAmount", 0.0)));
				}
			}
			PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * Same total-row widths and summary trimming as the returned-goods end.
	 */
	private List<String> buildGivenGoodsEnd(JSONObject object, int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List<String> list = new ArrayList<String>();
		if (paperSizeType == 76) {
			textPrintSize1 -= 5;
		}
		// 添加合计
		int[] colSizes = new int[5];
		colSizes[0] = textPrintSize - 5;
		colSizes[1] = 1;
		colSizes[2] = textPrintSize1 + 3;
		colSizes[3] = 1;
		colSizes[4] = sumPrintSize + 2;
		Table2 table1 = new Table2(null, ";", colSizes);
		String subAmount = JsonUtils.getString(object, "subAmount", "");
		String summary = JsonUtils.getString(object, "summary", "");
		// Text after the first double space is kept. A summary that ends at the gap becomes empty.
		if (StringUtils.isNotEmpty(summary) && summary.indexOf("  ") != -1) {
			String[] pArr = summary.split("  ");
			summary = pArr.length > 1 ? pArr[1] : "";
		}
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, "; ;" + summary + "; ;" + subAmount));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Same heading and header-row layout, with the sale-goods heading resources.
	 */
	private List<String> buildSaleGoodsTitle(int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.sale_goods_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.sale_goods_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.sale_goods_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);

		String title = mView.getStringbyId(R.string.sale_columnes);
		int[] colSizes = new int[3];
		colSizes[0] = textPrintSize;
		colSizes[1] = textPrintSize1;
		colSizes[2] = sumPrintSize;
		Table2 table1 = new Table2(title, ";", colSizes);
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Same five-column table as the other goods bodies. The difference is that entries whose name
	 * is empty after semicolons are removed are left out.
	 */
	private List<String> buildSaleGoodsContent(JSONArray jarr, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {
			int[] colSizes = new int[5];
			colSizes[0] = textPrintSize - 1;
			colSizes[1] = 1;
			colSizes[2] = textPrintSize1 - 1;
			colSizes[3] = 1;
			colSizes[4] = sumPrintSize;
			Table2 table = new Table2(null, ";", colSizes);
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jObj = jarr.getJSONObject(i);
				if (jObj != null) {
					String goodName = Utils.removeSemicolonFromGoodsName(JsonUtils.getString(jObj, "goodsName", ""));
					if (!TextUtils.isEmpty(goodName)) {
						table.addRow(goodName + "; ;" + JsonUtils.getString(jObj, "quantity", "无") + "; ;" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(jObj, "subAmount", 0.0)));
					}
				}
			}
			PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * Same total-row construction as the returned-goods end, including the 5-character cut on 76
	 * mm.
	 */
	private List<String> buildSaleGoodsEnd(JSONObject object, int paperSizeType, int textPrintSize, int textPrintSize1, int sumPrintSize) {
		List<String> list = new ArrayList<String>();
		if (paperSizeType == 76) {
			textPrintSize1 -= 5;
		}
		// 添加合计
		int[] colSizes = new int[5];
		colSizes[0] = textPrintSize - 5;
		colSizes[1] = 1;
		colSizes[2] = textPrintSize1 + 3;
		colSizes[3] = 1;
		colSizes[4] = sumPrintSize + 2;
		Table2 table1 = new Table2(null, ";", colSizes);
		String subAmount = JsonUtils.getString(object, "subAmount", "");
		String summary = JsonUtils.getString(object, "summary", "");
		if (StringUtils.isNotEmpty(summary) && summary.indexOf("  ") != -1) {
			String[] pArr = summary.split("  ");
			summary = pArr.length > 1 ? pArr[1] : "";
		}
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, "; ;" + summary + "; ;" + subAmount));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Heading plus a header row. The concumer_name_and_sale_receipts resource is formatted with
	 * ";" and the preorder label, giving a left cell (amountLength wide) and a right cell
	 * (maxTextLength wide).
	 */
	private List<String> buildPreorderTitle(int paperSizeType, int amountLength, int maxTextLength) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.preorder_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.preorder_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.preorder_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = maxTextLength;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.addRow(mView.getStringbyId(R.string.concumer_name_and_sale_receipts, ";", mView.getStringbyId(R.string.text_preOrder)));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * For each non-null entry, prints a numbered line with the name and the after-discount amount,
	 * right-aligned. Preorder and prepay amount lines follow only when they are non-zero, and then
	 * a blank line. Lines are appended row by row, so an exception keeps the rows already built.
	 */
	private List<String> buildPreOrderContent(JSONArray jarr, int colALen, int colBLen) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {
			// The number grows only for non-null entries, so null entries leave no gap in the
			// numbering.
			int row = 1;
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.getJSONObject(i);
				if (json != null) {
					int[] colSizes = new int[2];
					colSizes[0] = colALen;
					colSizes[1] = colBLen;
					Table2 table = new Table2(null, ";", colSizes);
					table.setColumnAlignRight(true);
					String prefix = row + "、";
					// The "handed" suffix is taken from the application's resources, not through
					// the view.
					String handState = JsonUtils.getBoolean(json, "collectState", false) ? "(" + MainApplication.getContext().getResources().getString(R.string.has_handed) + ")" :"";
					table.addRow(prefix + JsonUtils.getString(json, "name", "") +handState+
							     ";" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "afterDiscountAmount", 0.0)));
					PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);


					String preOrderAmount = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "preOrderAmount", 0.0));
					// getPreOrderMoneyStr returns "" for a zero amount, so no line is printed for
					// it.
					String preOrderAmountStr = getPreOrderMoneyStr(preOrderAmount);
					if (StringUtils.isNotEmpty(preOrderAmountStr)) {
						PrintDataBuildUtils.appendPrintRow(preOrderAmountStr, list);
					}

					String prepayAmount = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "prepayAmount", 0.0));
					String prepayAmountStr = getPrepayAmountStr(prepayAmount);
					if (StringUtils.isNotEmpty(prepayAmountStr)) {
						PrintDataBuildUtils.appendPrintRow(prepayAmountStr, list);
					}

					PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
					row++;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * One right-aligned row: the total label, then the top-level "nowPaidAmount" as a raw string,
	 * or "" when it is absent.
	 */
	private List<String> buildPreOrderEnd(JSONObject object, int colALen, int colBLen) {
		List<String> list = new ArrayList<String>();
		// 添加合计
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.setColumnAlignRight(true);
		String nowPaidAmount = JsonUtils.getString(object, "nowPaidAmount", "");
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, ";" + nowPaidAmount + ";"));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Same as the preorder title, but the right-hand header is the paid-in-advance label.
	 */
	private List<String> buildPrePayAmountTitle(int paperSizeType, int amountLength, int maxTextLength) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.prepay_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.prepay_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.prepay_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = maxTextLength;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.addRow(mView.getStringbyId(R.string.concumer_name_and_sale_receipts, ";", mView.getStringbyId(R.string.label_paid_advanced_money)));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * For each entry, prints a numbered name line with the formatted paidAmount. A prepay/debt
	 * line follows, and each part of it appears only when its amount parses to non-zero.
	 */
	private List<String> buildPrePayAmountContent(int paperSizeType, JSONArray jarr, int colALen, int colBLen) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {
			int row = 1;
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.getJSONObject(i);
				if (json != null) {
					int[] colSizes = new int[2];
					colSizes[0] = colALen;
					colSizes[1] = colBLen;
					Table2 table = new Table2(null, ";", colSizes);
					table.setColumnAlignRight(true);
					String prefix = row + "、";
					boolean isCollectd = JsonUtils.getBoolean(json, "collectState", false);
					String handState = isCollectd ?  "(" + MainApplication.getContext().getResources().getString(R.string.has_handed) + ")" :"";
					table.addRow(prefix + JsonUtils.getString(json, "name", "")+ handState + ";" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "paidAmount", 0.0)));
					PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);

					// 预收金额与欠款放在一行，超出纸宽时分两行
					String prepayAmountStr = hasAmount(JsonUtils.getString(json, "prepayAmount")) ? "=预收金额:" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "prepayAmount", 0.0))  : "";
					String leftAmountStr =  hasAmount(JsonUtils.getString(json, "prepayLeftAmount")) ?  " -欠款:" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "prepayLeftAmount", 0.0)) :"";
					// The wrap limit follows the paper width: 32, 48 on 80 mm, 42 on 76 mm.
					// Example: on 58 mm, a combined length of 35 goes on two lines, each ending
					// with NEW_LINE. If both parts are empty, only a blank line is appended.
					int contentLen = Utils.getStringCharacterLength(prepayAmountStr + leftAmountStr);
					int paperLen = 32;
					if (paperSizeType == 80) paperLen = 48;
					else if (paperSizeType == 76) paperLen = 42;
					if (contentLen > paperLen) {
						PrintDataBuildUtils.appendPrintRow(prepayAmountStr, list);
						PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
						PrintDataBuildUtils.appendPrintRow(leftAmountStr, list);
						PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
					} else {
						PrintDataBuildUtils.appendPrintRow(prepayAmountStr +leftAmountStr, list);
						PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
					}

					row++;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	private List<String> buildPrePayAmountEnd(JSONObject object, int colALen, int colBLen) {
		List<String> list = new ArrayList<String>();
		// 添加合计
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.setColumnAlignRight(true);
		String paidAmount = JsonUtils.getString(object, "prepayAmount", "");
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, ";" + paidAmount + ";"));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Uses the same paid-in-advance label for the right-hand header as the prepay title.
	 */
	private List<String> buildLeftAmountTitle(int paperSizeType, int amountLength, int maxTextLength) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.left_amount_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.left_amount_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.left_amount_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = maxTextLength;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.addRow(mView.getStringbyId(R.string.concumer_name_and_sale_receipts, ";",
		              mView.getStringbyId(R.string.label_paid_advanced_money)));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Each numbered line shows the customer and nowPaidAmount. Optional lines follow for the total
	 * debt paid and the prepay used against debt. The blank separator is added only when at least
	 * one optional line printed, so customers without them sit on consecutive lines.
	 */
	private List<String> buildLeftAmountContent(JSONArray jarr, int colALen, int colBLen) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {

			int row = 1;
			for (int i = 0; i < jarr.length(); i++) {
				// Reset for each entry so that one customer's optional lines do not trigger the
				// separator for the next.
				boolean isVisibleLeftAmount = false;
				JSONObject json = jarr.getJSONObject(i);
				if (json != null) {
					int[] colSizes = new int[2];
					colSizes[0] = colALen;
					colSizes[1] = colBLen;
					Table2 table = new Table2(null, ";", colSizes);
					table.setColumnAlignRight(true);
					String prefix = row + "、";
					boolean isCollectd = JsonUtils.getBoolean(json, "collectState", false);
					String handState = isCollectd ?  "(" + MainApplication.getContext().getResources().getString(R.string.has_handed) + ")" :"";
					table.addRow(prefix + JsonUtils.getString(json, "name", "") +handState+
							     ";" + NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "nowPaidAmount", 0.0)));
					PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);
					String paidAmountStr = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "paidDebtTotalAmount", 0.0));
					paidAmountStr = getPaidDebtTotalAmountStr(paidAmountStr);
					if (StringUtils.isNotEmpty(paidAmountStr)) {
						PrintDataBuildUtils.appendPrintRow(paidAmountStr, list);
						isVisibleLeftAmount = true;
					}
					String prepayAmount = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "paidDebtPrepayAmount", 0.0));
					String prepayAmountStr = getPrepayAmountStr(prepayAmount);
					if (StringUtils.isNotEmpty(prepayAmountStr)) {
						PrintDataBuildUtils.appendPrintRow(prepayAmountStr, list);
						isVisibleLeftAmount = true;
					}
					if (isVisibleLeftAmount) {
						PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
					}
					row++;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * The total row uses the top-level "nowPaidAmount", the same field as the sale-receipt and
	 * preorder totals.
	 */
	private List<String> buildLeftAmountEnd(JSONObject object, int colALen, int colBLen) {
		List<String> list = new ArrayList<String>();
		// 添加合计
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.setColumnAlignRight(true);

		String nowPaidAmount = JsonUtils.getString(object, "nowPaidAmount", "");
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, ";" + nowPaidAmount + ";"));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Returns only the paper-width heading. Unlike the other titles, it adds no column-header row.
	 */
	public List<String> buildRtnGoodsAmountTitle(int paperSizeType) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.return_goods_money_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.return_goods_money_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.return_goods_money_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);
		return list;
	}

	private List<String> buildRtnGoodsAmountEnd(JSONObject object, int colALen, int colBLen) {
		List<String> list = new ArrayList<String>();
		// 添加合计
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.setColumnAlignRight(true);
		String nowPaidAmount = JsonUtils.getString(object, "nowPaidAmount", "");
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, ";" + nowPaidAmount + ";"));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}


	/**
	 * For each entry, prints the name line, then the rejected, prepay and now-left texts. Each
	 * text is "" when its amount is zero. The wrap limit is fixed at 32 whatever the paper width.
	 * Example: a combined length of 40 prints the rejected text, then each non-empty other text
	 * after a NEW_LINE. A combined length of 0 prints nothing but the blank line.
	 */
	public List<String> buildRtnGoodsAmountContent(JSONArray jarr, int colALen, int colBLen) {
		List list = new ArrayList<String>();
		if (jarr == null) {
			return list;
		}
		try {
			int row = 1;
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.getJSONObject(i);
				if (json != null) {
					list.addAll(buildRtnItemTitle(json, row, colALen, colBLen));
					String rejectAmountstr = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "rejectedTotalAmount", 0.0));
					String prepayStr = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "prepayAmount", 0.0));
					String nowleftStr = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(json, "nowleftAmount", 0.0));
					rejectAmountstr = getRejectedTotalAmountStr(rejectAmountstr);
					prepayStr = getPrepayAmountStr(prepayStr);
					nowleftStr = getNowPaidAmountStr(nowleftStr);

					int len = Utils.getStringCharacterLength(rejectAmountstr + prepayStr + nowleftStr);
					if (len > 32) {
						PrintDataBuildUtils.appendPrintRow(rejectAmountstr, list);
						if (StringUtils.isNotEmpty(prepayStr)) {
							PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE + prepayStr, list);
						}
						if (StringUtils.isNotEmpty(nowleftStr)) {
							PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE + nowleftStr, list);
						}
					} else if (len > 0) {
						PrintDataBuildUtils.appendPrintRow(rejectAmountstr + prepayStr + nowleftStr, list);
					}
					PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
					row++;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "buildRtnGoodsAmountContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * One right-aligned row with the number, name and handed suffix on the left. On the right is
	 * the raw "nowPaidAmount" string, or "0.0" when it is absent.
	 */
	private List<String> buildRtnItemTitle(JSONObject jObj, int row, int colALen, int colBLen) {
		if (jObj == null) {
			return new ArrayList<String>();
		}
		List<String> list = new ArrayList<String>();
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table = new Table2(null, ";", colSizes);
		table.setColumnAlignRight(true);
		String prefix = row + "、";
		String handState = JsonUtils.getBoolean(jObj, "collectState", false) ? "(" + MainApplication.getContext().getResources().getString(R.string.has_handed) + ")":"";
		table.addRow(prefix + JsonUtils.getString(jObj, "name", "")+handState+
		             ";" + JsonUtils.getString(jObj, "nowPaidAmount", "0.0") + ";");
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);
		return list;
	}

	/**
	 * Returns "" when the amount parses to zero. Otherwise it formats the returns resource with
	 * the amount.
	 */
	private String getRejectedTotalAmountStr(String rejectAmount) {
		String str = "";
		if (hasAmount(rejectAmount)) {
			str = mView.getStringbyId(R.string.returns_the_amount_second, rejectAmount);
		}
		return str;
	}

	//------------销售收款开始
	private List<String> buildSaleReceiptTitle(int paperSizeType, int amountLength, int maxTextLength) {
		List<String> list = new ArrayList<String>();
		String content = mView.getStringbyId(R.string.sales_receipts_for_paper_58) + PrintDataBuildUtils.NEW_LINE;
		if (paperSizeType == 80) {
			content = mView.getStringbyId(R.string.sales_receipts_for_paper_80) + PrintDataBuildUtils.NEW_LINE;
		} else if (paperSizeType == 76) {
			content = mView.getStringbyId(R.string.sales_receipts_for_paper_76) + PrintDataBuildUtils.NEW_LINE;
		}
		PrintDataBuildUtils.appendPrintRow(content, list);
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = maxTextLength;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.addRow(mView.getStringbyId(R.string.concumer_name_and_sale_receipts, ";", mView.getStringbyId(R.string.label_salemoney)));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * Unlike the other bodies, it does not check jarr for null. The caller passes it only a
	 * non-empty array. Each entry's name line is appended before the detail texts are tested.
	 */
	private List<String> buidSaleReceiptContent(JSONArray jarr, int colALen, int colBLen) {
		List list = new ArrayList<String>();
		try {
			int row = 1;
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject jObj = jarr.getJSONObject(i);
				if (jObj != null) {
					String saleTotalAmount = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(jObj, "saleTotalAmount", 0.0));
					String nowLeft = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(jObj, "nowleftAmount", 0.0));
					String preOrderAmount = NumberUtils.formatMin2WithSeparator(JsonUtils.getDouble(jObj, "preOrderAmount", 0.0));
					String saleTotalAmountStr = getSaleTotalAmountStr(saleTotalAmount);
					String nowPaidAmountStr = "";
					String preOrderAmountStr = getPreOrderAmountStr(preOrderAmount);
					String prepayAmountStr = "";
					nowPaidAmountStr = getNowPaidAmountStr(nowLeft);
					list.addAll(buildItemTitle(jObj, row, colALen, colBLen));
					// When this skip is taken, row is not incremented, so the next customer gets
					// the same number.
					if (StringUtils.isEmpty(saleTotalAmountStr) && StringUtils.isEmpty(prepayAmountStr) && StringUtils.isEmpty(nowPaidAmountStr) && StringUtils.isEmpty(preOrderAmountStr)) {
						continue;
					}

					// prepayAmountStr is "" here, so the length counts the three other texts.
					int len = Utils.getStringCharacterLength(saleTotalAmountStr + nowPaidAmountStr + preOrderAmountStr);
					list.addAll(buildItemContent(len, saleTotalAmountStr, prepayAmountStr, nowPaidAmountStr, preOrderAmountStr));
					row++;
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "buidSaleReceiptContent error msg = " + e.getMessage());
		}
		return list;
	}

	/**
	 * The right cell is the raw "nowPaidAmount" string, not formatted with separators. The name
	 * and the amount are also written to the info log.
	 */
	private List<String> buildItemTitle(JSONObject jObj, int row, int colALen, int colBLen) {
		List<String> list = new ArrayList<String>();
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table = new Table2(null, ";", colSizes);
		table.setColumnAlignRight(true);
		String prefix = row + "、";
		String name = JsonUtils.getString(jObj, "name", "");
		Log.i(TAG, "buildItemTitle name = " + name);
		String handState = JsonUtils.getBoolean(jObj, "collectState", false) ? "(" + MainApplication.getContext().getResources().getString(R.string.has_handed) + ")":"";
		String lefAmount =  JsonUtils.getString(jObj, "nowPaidAmount", "0.0");
		Log.i(TAG, "buildItemTitle lefAmount = " + lefAmount);
		table.addRow(prefix + name + handState+  ";" +lefAmount);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), list);
		return list;
	}

	/**
	 * A len over 32 puts the sale total first and each other non-empty text on its own line after
	 * a NEW_LINE. Otherwise all four are joined on one line. A blank line always follows.
	 */
	private List<String> buildItemContent(int len, String saleTotalAmountStr, String prepayAmountStr, String nowPaidAmountStr, String preOrderAmountStr) {
		List list = new ArrayList<String>();
		if (len > 32) {
			PrintDataBuildUtils.appendPrintRow(saleTotalAmountStr, list);
			if (StringUtils.isNotEmpty(prepayAmountStr)) {
				PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE + prepayAmountStr, list);
			}
			if (StringUtils.isNotEmpty(nowPaidAmountStr)) {
				PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE + nowPaidAmountStr, list);
			}
			if (StringUtils.isNotEmpty(preOrderAmountStr)) {
				PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE + preOrderAmountStr, list);
			}
		} else {
			PrintDataBuildUtils.appendPrintRow(saleTotalAmountStr + prepayAmountStr + nowPaidAmountStr + preOrderAmountStr, list);
		}
		PrintDataBuildUtils.appendPrintRow(PrintDataBuildUtils.NEW_LINE, list);
		return list;
	}

	/**
	 * Estimates the printed length as each non-empty piece's amount length plus a fixed label
	 * allowance: 9, 7, 5 and 7. Example: a sale total of "1,234.00" alone gives 8 + 9 = 17.
	 */
	private int calculateCharLength(String saleTotalAmount, String prepayAmount, String nowPaidAmount, String preOrderAmount) {
		int len = 0;
		String saleTotalAmountStr = getSaleTotalAmountStr(saleTotalAmount);
		if (!StringUtils.isEmpty(saleTotalAmountStr)) {
			len += saleTotalAmount.length() + 9;
		}
		String prepayAmountStr = getPrepayAmountStr(prepayAmount);
		if (!StringUtils.isEmpty(prepayAmountStr)) {
			len += prepayAmount.length() + 7;
		}
		String nowPaidAmountStr = getNowPaidAmountStr(nowPaidAmount);
		if (!StringUtils.isEmpty(nowPaidAmountStr)) {
			len += nowPaidAmount.length() + 5;
		}
		String preOrderAmountStr = getPreOrderAmountStr(preOrderAmount);
		if (!StringUtils.isEmpty(preOrderAmountStr)) {
			len += preOrderAmount.length() + 7;
		}
		return len;
	}


	/**
	 * Like the other amount texts below, this returns "" when hasAmount is false, so callers can
	 * test it with isNotEmpty.
	 */
	private String getPaidDebtTotalAmountStr(String amountStr) {
		String str = "";
		if (hasAmount(amountStr)) {
			str = mView.getStringbyId(R.string.paid_debet_amount, amountStr);
		}
		return str;
	}

	private String getPreOrderMoneyStr(String amountStr) {
		String str = "";
		if (hasAmount(amountStr)) {
			str = mView.getStringbyId(R.string.pre_order_money, amountStr);
		}
		return str;
	}

	/**
	 * Unlike the other amount texts, this always returns the formatted resource. An empty amount
	 * is replaced with "0.0".
	 */
	private String getSaleTotalAmountStr(String amountStr) {
		amountStr = StringUtils.isEmpty(amountStr) ? "0.0" : amountStr;
		return mView.getStringbyId(R.string.sale_total_amount, amountStr);
	}

	/**
	 * An empty input returns "" before any parsing.
	 */
	private String getPrepayAmountStr(String amountStr) {
		if (StringUtils.isEmpty(amountStr)) {
			return "";
		}
		String str = "";
		if (hasAmount(amountStr)) {
			str = mView.getStringbyId(R.string.prepay_amount, amountStr);
		}
		return str;
	}

	private String getPreOrderAmountStr(String amountStr) {
		if (StringUtils.isEmpty(amountStr)) {
			return "";
		}
		String str = "";
		if (hasAmount(amountStr)) {
			str = mView.getStringbyId(R.string.pre_order_amount, amountStr);
		}
		return str;
	}

	private String getNowPaidAmountStr(String amountStr) {
		if (StringUtils.isEmpty(amountStr)) {
			return "";
		}
		String str = "";
		if (hasAmount(amountStr)) {
			str = mView.getStringbyId(R.string.now_paid_amount, amountStr);
		}
		return str;
	}

	/**
	 * One right-aligned total row with the label and the raw top-level "nowPaidAmount".
	 */
	private List<String> buildSaleReceiptPrintEnd(JSONObject object, int colALen, int colBLen) {
		List<String> list = new ArrayList<String>();
		// 添加合计
		int[] colSizes = new int[2];
		colSizes[0] = colALen;
		colSizes[1] = colBLen;
		Table2 table1 = new Table2(null, ";", colSizes);
		table1.setColumnAlignRight(true);
		String nowPaidAmount = JsonUtils.getString(object, "nowPaidAmount", "");
		table1.addRow(mView.getStringbyId(R.string.lable_consumerDebtTotal, ";" + nowPaidAmount + ";"));
		PrintDataBuildUtils.appendPrintRow(table1.getTableText(), list);
		return list;
	}

	/**
	 * True only when the parsed value is not 0.0. This is what hides zero-amount lines in every
	 * detail section.
	 */
	private boolean hasAmount(String amountStr) {
		double value = NumberUtils.parseDoubleWithThousandBit(amountStr);
		return value != 0.0;
	}

	/**
	 * Appends three lines: the sales amount (two columns), then arrears and order amounts (three
	 * columns), each looked up by its "lable_" key in the summary list. This is the only brief
	 * helper that returns early on a null or empty list.
	 */
	private void appendSaleCollectBreif(List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		if (printStrlist == null || todaySummaryList == null || todaySummaryList.isEmpty()) {
			return;
		}
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = firstColSize;
		Table2 table = new Table2(null, ";", colSizes);
		String amountText = mView.getStringbyId(R.string.sales_amount,";"+TodaySummary.getTodaySummaryAmount("lable_saleTotalAmount", todaySummaryList));
		table.addRow(amountText);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

		int[] rowColSizes = new int[3];
		rowColSizes[0] = maxTextLength;
		rowColSizes[1] = lableLength;
		rowColSizes[2] = firstColSize;
		Table2 tableRow = new Table2(null, ";", rowColSizes);
		// The first ";" leaves the narrow first column empty, so the caption stands in the middle
		// column and the amount lines up under the header amount.
		String debtAmount = mView.getStringbyId(R.string.arrears, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_saleDebtAmount", todaySummaryList));
		tableRow.addRow(debtAmount);
		PrintDataBuildUtils.appendPrintRow(tableRow.getTableText(), printStrlist);

		int[] totalColSizes = new int[3];
		totalColSizes[0] = maxTextLength;
		totalColSizes[1] = lableLength;
		totalColSizes[2] = firstColSize;
		Table2 totalTable = new Table2(null, ";", totalColSizes);
		String totalAmount = mView.getStringbyId(R.string.order_model, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_preOrderAmount", todaySummaryList));
		totalTable.addRow(totalAmount);
		PrintDataBuildUtils.appendPrintRow(totalTable.getTableText(), printStrlist);
	}

	//---------销售收款结束

	private void appendRtnGoodsAmountBreif(List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		// Two lines: the total returned amount, then the debt on returns, looked up by their
		// "lable_" keys.
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = firstColSize;
		Table2 table = new Table2(null, ";", colSizes);
		String rejectedTotalAmount = mView.getStringbyId(R.string.returns_the_amount,";"+TodaySummary.getTodaySummaryAmount("lable_rejectedTotalAmount", todaySummaryList));
		table.addRow(rejectedTotalAmount);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

		int[] totalColSizes = new int[3];
		totalColSizes[0] = maxTextLength;
		totalColSizes[1] = lableLength;
		totalColSizes[2] = firstColSize;
		Table2 totalTable = new Table2(null, ";", totalColSizes);
		String rejectedDebtAmount = mView.getStringbyId(R.string.arrears, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_rejectedDebtAmount", todaySummaryList));
		totalTable.addRow(rejectedDebtAmount);
		PrintDataBuildUtils.appendPrintRow(totalTable.getTableText(), printStrlist);
	}

	/**
	 * Two lines: the receivable debt amount and the prepay applied to it.
	 */
	private void appendOrderLeftAmountBreif(List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = firstColSize;
		Table2 table = new Table2(null, ";", colSizes);
		String totalOrderLeftAmount = mView.getStringbyId(R.string.receivable_amount,";"+TodaySummary.getTodaySummaryAmount("lable_orderLeftOrignAmount", todaySummaryList));
		table.addRow(totalOrderLeftAmount);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

		int[] prepayColSizes = new int[3];
		prepayColSizes[0] = maxTextLength;
		prepayColSizes[1] = lableLength;
		prepayColSizes[2] = firstColSize;
		Table2 prepayTable = new Table2(null, ";", prepayColSizes);
		String totalOrderPrepayAmount = mView.getStringbyId(R.string.advance_payments, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_orderLeftPrepayAmount", todaySummaryList));
		prepayTable.addRow(totalOrderPrepayAmount);
		PrintDataBuildUtils.appendPrintRow(prepayTable.getTableText(), printStrlist);
	}

	/**
	 * Three lines: the order total, the advance payments on orders and the order debt. They use
	 * the same two- and three-column widths as the other brief helpers.
	 */
	private void appendOrderGoodsAmountBreif(List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = firstColSize;
		Table2 table = new Table2(null, ";", colSizes);
		String totalOrderAmount = mView.getStringbyId(R.string.order_amount,";"+TodaySummary.getTodaySummaryAmount("lable_orderTotalAmount", todaySummaryList));
		table.addRow(totalOrderAmount);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

		int[] prepayColSizes = new int[3];
		prepayColSizes[0] = maxTextLength;
		prepayColSizes[1] = lableLength;
		prepayColSizes[2] = firstColSize;
		Table2 prepayTable = new Table2(null, ";", prepayColSizes);
		String totalOrderPrepayAmount = mView.getStringbyId(R.string.advance_payments, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_totalOrderPrepayAmount", todaySummaryList));
		prepayTable.addRow(totalOrderPrepayAmount);
		PrintDataBuildUtils.appendPrintRow(prepayTable.getTableText(), printStrlist);

		int[] totalColSizes = new int[3];
		totalColSizes[0] = maxTextLength;
		totalColSizes[1] = lableLength;
		totalColSizes[2] = firstColSize;
		Table2 totalTable = new Table2(null, ";", totalColSizes);
		String totalOrderDebtAmount = mView.getStringbyId(R.string.arrears, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_orderDebtAmount", todaySummaryList));
		totalTable.addRow(totalOrderDebtAmount);
		PrintDataBuildUtils.appendPrintRow(totalTable.getTableText(), printStrlist);
	}

	/**
	 * The first row's caption is a literal string, not a resource. The ";" before the amount puts
	 * it in the right column.
	 */
	private void appendPrepay(List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = firstColSize;
		Table2 table = new Table2(null, ";", colSizes);
		String prepayAmount = "= 预收金额:;"+TodaySummary.getTodaySummaryAmount("lable_prepayAfterDiscountAmount", todaySummaryList);
		table.addRow(prepayAmount);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

		int[] totalColSizes = new int[3];
		totalColSizes[0] = maxTextLength;
		totalColSizes[1] = lableLength;
		totalColSizes[2] = firstColSize;
		Table2 totalTable = new Table2(null, ";", totalColSizes);
		String preAmount = mView.getStringbyId(R.string.arrears, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_prepayLeftAmount", todaySummaryList));
		totalTable.addRow(preAmount);
		PrintDataBuildUtils.appendPrintRow(totalTable.getTableText(), printStrlist);
	}

	// 费用支出
	private void appendCostPay(List<String> printStrlist, List<TodaySummary> todaySummaryList, int amountLength, int maxTextLength, int lableLength, int firstColSize) {
		int[] colSizes = new int[2];
		colSizes[0] = amountLength;
		colSizes[1] = firstColSize;
		Table2 table = new Table2(null, ";", colSizes);
		String prepayAmount = "= 费用支出:;"+TodaySummary.getTodaySummaryAmount("lable_expenditureTotalAmount", todaySummaryList);
		table.addRow(prepayAmount);
		PrintDataBuildUtils.appendPrintRow(table.getTableText(), printStrlist);

		int[] totalColSizes = new int[3];
		totalColSizes[0] = maxTextLength;
		totalColSizes[1] = lableLength;
		totalColSizes[2] = firstColSize;
		Table2 totalTable = new Table2(null, ";", totalColSizes);
		String preAmount = mView.getStringbyId(R.string.arrears, ";", ";"+TodaySummary.getTodaySummaryAmount("lable_expenditureLeftAmount", todaySummaryList));
		totalTable.addRow(preAmount);
		PrintDataBuildUtils.appendPrintRow(totalTable.getTableText(), printStrlist);
	}

	/**
	 * 同步请求明细：发出请求后阻塞等待回调把结果放入队列
	 */
	public JSONObject getTodaySummaryDetails(String dateStart, String dateEnd, final String type) {
		if (StringUtils.isEmpty(type)) {
			return null;
		}
		final Long cid = AppCache.getInstance().getUser().getCid();
		if (cid == null) {
			mView.onUserInfoError();
			return null;
		}
		if (!Utils.checkNetWork(MainApplication.getContext())) {
			mView.onNetWorkError();
			return null;
		}
		Map<String, Object> params = buildParams(dateStart, dateEnd, type, cid);
		HttpUtils.postNew(Api.ACTION.GETTODAYSUMMARYDETAIL, params, new AbstractResult(MainApplication.getContext()) {
			@Override
			public void onAfter() {

			}

			@Override
			public void onResponse(ResultRsp response) {
				if (response != null && response.isResult()) {
					if (response.getRetData() != null) {
						// retData must be a JSONObject for this detail action; any other type
						// throws ClassCastException.
						JSONObject object = (JSONObject) response.getRetData();
						try {
							// mQueue holds one element, so a second result offered before the
							// first is polled waits here for up to TIME_OUT milliseconds. Results are
							// matched to requests only by order, so detail requests must run one
							// at a time.
							mQueue.offer(object, TIME_OUT, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							Log.e(TAG, "offer error = " + e.getMessage());
							// After an interrupt, the untimed offer returns false when the slot is
							// still full, and that response is dropped.
							mQueue.offer(object);
						}
					} else {
						try {
							mQueue.offer(new JSONObject(), TIME_OUT, TimeUnit.MILLISECONDS);
						} catch (InterruptedException e) {
							Log.e(TAG, "offer error = " + e.getMessage());
							mQueue.offer(new JSONObject());
						}
					}
				} else {
					try {
						mQueue.offer(new JSONObject(), TIME_OUT, TimeUnit.MILLISECONDS);
					} catch (InterruptedException e) {
						Log.e(TAG, "offer error = " + e.getMessage());
						mQueue.offer(new JSONObject());
					}
				}
			}
		}, null, false,null);
		try {
			// TIME_OUT is passed with TimeUnit.MILLISECONDS, so 60000 means a wait of 60 seconds.
			// A timed-out poll returns null, which every caller treats as "print
			// nothing".
			return mQueue.poll(TIME_OUT, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			Log.e(TAG, "poll error = " + e.getMessage());
			// After an interrupt, this poll does not wait and gives null when nothing has been
			// queued yet.
			return mQueue.poll();
		}
	}

	/**
	 * TreeMap keeps the keys sorted: cid, dateEnd, dateStart, dateType, type, workOperId. Empty
	 * dates and an empty work id are left out. cid, type and dateType are always sent.
	 */
	private Map<String, Object> buildParams(String dateStart, String dateEnd, final String type, long cid) {
		Map<String, Object> params = new TreeMap<String, Object>();
		if (StringUtils.isNotEmpty(getWorkID())) {
			params.put("workOperId", getWorkID());
		}
		if (StringUtils.isNotEmpty(dateStart)) {
			params.put("dateStart", dateStart);
		}
		if (StringUtils.isNotEmpty(dateEnd)) {
			params.put("dateEnd", dateEnd);
		}
		params.put("cid", String.valueOf(cid));
		params.put("type", type);
		params.put("dateType", mDateType);

		return params;
	}

	@Override
	public void onTodayTypeSet() {
		// The "t" type makes getQueryDate return today's date.
		mDateType = "t";
	}

	@Override
	public void onYesterdayTypeSet() {
		// The "y" type makes getQueryDate return yesterday's date.
		mDateType = "y";
	}

	@Override
	public void onUnDriverTypeSet() {
		// "w" has no case in getQueryDate, so it falls back to today's date. It is still sent to
		// the server as "w".
		mDateType = "w";
	}

	@Override
	public void onTherTypeSet() {
		// The "o" type makes getQueryDate use the view's start date.
		mDateType = "o";
	}

	@Override
	public String getDateType() {
		return mDateType;
	}

	@Override
	public String getQueryDate() {
		// Any dateType other than "t", "y" and "o" keeps this default of today's date.
		String date = Utils.getTodayDate2();
		switch (mDateType) {
			case "t":
				date = Utils.getTodayDate2();
				break;
			case "y":
				date = Utils.getYesterdayDateStr();
				break;
			case "o":
				date = mView.getDateStart();
				break;
			default:
				date = Utils.getTodayDate2();
				break;
		}
		return date;
	}

	@Override
	public void setSalesman(Salesman salesman) {
		// Passing null clears the filter, and buildParams then stops sending workOperId.
		mSalesman = salesman;
	}

	@Override
	public String getWorkID() {
		// Returns "" when no salesman is set, and buildParams treats that as no filter.
		if (mSalesman != null) {
			return mSalesman.getId();
		}
		return "";
	}

	@Override
	public String getWorkOperName() {
		if (mSalesman != null) {
			return mSalesman.getName();
		}
		return "";
	}


	@Override
	public Salesman getSalesman() {
		return mSalesman;
	}

	@Override
	public String getWorkOperPhone() {
		if (mSalesman != null) {
			return mSalesman.getPhone();
		}
		return "";
	}
}
