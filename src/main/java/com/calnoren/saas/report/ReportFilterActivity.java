/*
 * Shows a screen of report filter rows, chosen by a bitmask from the launching intent. The user
 * picks each filter value through selection activities, dialogs and message handlers, and the
 * picks are handed back to the caller. Each pick is written to two AppCache maps: one keyed by
 * query names such as "consumerId" that holds the values sent with the report, and one keyed by
 * row view id that holds the display text. On open, the rows are inflated in a fixed order, given
 * view ids, and then refilled from the display-text map so earlier picks show again. Submitting
 * returns both maps with result code 5000; clearing empties both maps and resets the calculation
 * row.
 */
package com.calnoren.saas.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SalesmanAdapter;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.BaseListDialog;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonOnClickListner;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.pojo.ChartVo;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.AreaSelectDialog;
import com.calnoren.saas.ui.BranchSelectActivity;
import com.calnoren.saas.ui.BrandSelectDialog;
import com.calnoren.saas.ui.SalesmanSelectDialog;
import com.calnoren.saas.ui.SelectCustomerActivity;
import com.calnoren.saas.ui.SelectGoodsActivity;
import com.calnoren.saas.ui.ViewAllBillActivity;
import com.calnoren.saas.view.InputEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row, with its tv_value and iv_clear, is looked up through llFilter by the view id that
 * addFilterItemListener gives it, so those ids tie clicks, AppCache display entries and result
 * handlers together.
 */
public class ReportFilterActivity extends BaseActivity {

	// 需要上个页面传递的参数
	public final static String MODE = "filter_mode";
	// 返回时的参数
	public final static String DATA = "data";
	/**
	 * Extra key under which submit returns the map of row id to display text; DATA carries the
	 * JSON of the query map.
	 */
	public final static String DATA_VALUE = "DATA_VALUE";

	/**
	 * Container the filter rows are inflated into; every row lookup in this class goes through it.
	 */
	private LinearLayout llFilter;
	private TextView tvBack;
	private Button btSubmit;
	private Button btnClear;

	/**
	 * Reassigned each time showOtherDate builds its dialog, so showDatePickerDialog always writes
	 * into the fields of the latest date dialog.
	 */
	private TextView tvStartdate;
	private TextView tvEnddate;

	/**
	 * Each constant is a single bit, so filters combine with | into one mode int; for example
	 * CONSUMER|BRAND is 1|8 = 9.
	 */
	public enum ReportFilter {
		CONSUMER(1), AREA(2), OTHER_USER(4), BRAND(8), GOOD(16), GOOD_CATALOG(32), UNVISITDAYS(64), OTHER_DATE(128), CALCULATE(256), SALESMAN(512);

		private int value;

		private ReportFilter(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * initView must run first so llFilter is set. loadUI then inflates the rows and gives them
	 * ids, which initFilterValue needs to find them and refill their text from AppCache. Click
	 * listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(getString(R.string.text_filter));
		setContentView(R.layout.activity_report_filter);
		super.onCreate(savedInstanceState);
		initView();
		initData();
		loadUI();
		initFilterValue();
		addListner();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; each handler returns early only when data is null.
		switch (requestCode) {
		case Constants.CUSTOMER_REQUESTCODE:
			handleRetConsumer(data);
			break;
		case Constants.GOODS_REQUESTCODE:
			handleRetGood(data);
			break;
		case Constants.BRANCH_SELECT_REQUESTCODE:
			handleRetGoodCatalog(data);
		}
	}

	@Override
	public void onBackPressed() {
		goToBack();
	}

	private void initView() {
		setNavTitle(R.string.text_filter);
		llFilter = (LinearLayout) findViewById(R.id.ll_filter);
		tvBack = (TextView) findViewById(R.id.navbar_back_btn);
		btSubmit = (Button) findViewById(R.id.b_submit);
		btnClear = (Button) findViewById(R.id.b_clear);
		tvBack.setVisibility(View.VISIBLE);
	}

	private void addListner() {
		tvBack.setOnClickListener(myOnClickListener);
		btSubmit.setOnClickListener(myOnClickListener);
		btnClear.setOnClickListener(myOnClickListener);
	}

	/**
	 * Bitmask of visible rows built from ReportFilter values; it is set once in initData and read
	 * by every isAddFilterItem call.
	 */
	private int filter_mode;

	/**
	 * With no MODE extra, all ten bits are set: 1+2+4+...+512 = 1023, so every row appears.
	 */
	private void initData() {
		Intent intent = getIntent();
		filter_mode = intent.getIntExtra(MODE, ReportFilter.CONSUMER.getValue() | ReportFilter.AREA.getValue() | ReportFilter.OTHER_USER.getValue()
				| ReportFilter.BRAND.getValue() | ReportFilter.GOOD.getValue() | ReportFilter.GOOD_CATALOG.getValue() | ReportFilter.UNVISITDAYS.getValue()
				| ReportFilter.OTHER_DATE.getValue() | ReportFilter.CALCULATE.getValue() | ReportFilter.SALESMAN.getValue());
	}

	/**
	 * Copies each row's tag, just loaded from the display-text map by getFilterValueView, into its
	 * text. Rows whose tag is null keep their current text, such as the calculation row's default
	 * label.
	 */
	private void initFilterValue() {

		for (TextView textView : getFilterValueView()) {
			Object tag = textView.getTag();
			if (tag != null) {
				textView.setText(String.valueOf(tag));
			}
		}
		initClearViews();
	}

	/**
	 * Shows a row's clear icon only when its value text is non-empty and hides it otherwise, for
	 * each of the nine clearable rows present in the mask. The calculation row is not touched. The
	 * method returns with no change when the display map is null.
	 */
	private void initClearViews() {
		Map<Integer, String> map = AppCache.getReportFilterValueMap();
		if (map == null) {
			return;
		}
		if (isAddFilterItem(ReportFilter.CONSUMER.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_consumer);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			// Null text and an empty string both count as unset.
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE, so the row keeps its layout width whether or not a
				// value is set.
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.AREA.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_area);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.OTHER_USER.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_otheruser);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.BRAND.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_brand);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.GOOD.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_good);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.GOOD_CATALOG.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_goodcatalog);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.UNVISITDAYS.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_unvisitdays);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.OTHER_DATE.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_otherdate);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
		if (isAddFilterItem(ReportFilter.SALESMAN.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_salesman);
			View clean = v.findViewById(R.id.iv_clear);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			if (tv != null && tv.getText() != null && !tv.getText().toString().equals("")) {
				clean.setVisibility(View.VISIBLE);
			} else {
				clean.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Collects the tv_value of each row in the mask, in the order loadUI adds them. As a side
	 * effect it sets each row's tag to its saved display text from AppCache. It returns an empty
	 * list when the display map is null, so callers then change nothing.
	 */
	private List<TextView> getFilterValueView() {

		List<TextView> list = new ArrayList<TextView>();

		Map<Integer, String> map = AppCache.getReportFilterValueMap();
		if (map == null) {
			return list;
		}

		// The calculation row keeps its existing tag, which handleCalculate and clear set to the
		// cost type number.
		if (isAddFilterItem(ReportFilter.CALCULATE.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_calcu);
			list.add((TextView) v.findViewById(R.id.tv_value));
		}
		if (isAddFilterItem(ReportFilter.CONSUMER.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_consumer);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			// map.get gives null for a row with no saved text, which replaces any old tag;
			// initFilterValue then leaves that row's text alone.
			tv.setTag(map.get(R.id.report_filter_consumer));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.AREA.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_area);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_area));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.OTHER_USER.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_otheruser);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_otheruser));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.BRAND.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_brand);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_brand));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.GOOD.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_good);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_good));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.GOOD_CATALOG.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_goodcatalog);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_goodcatalog));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.UNVISITDAYS.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_unvisitdays);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_unvisitdays));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.OTHER_DATE.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_otherdate);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_otherdate));
			list.add(tv);
		}

		if (isAddFilterItem(ReportFilter.SALESMAN.getValue())) {
			View v = llFilter.findViewById(R.id.report_filter_salesman);
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setTag(map.get(R.id.report_filter_salesman));
			list.add(tv);
		}
		return list;
	}

	/**
	 * Inflates one row per set bit. The calculation row comes first, then the others in enum order
	 * ending with salesman, and this is the on-screen order.
	 */
	private void loadUI() {
		if (isAddFilterItem(ReportFilter.CALCULATE.getValue())) {

			addFilterItem(ReportFilter.CALCULATE.getValue());
		}
		if (isAddFilterItem(ReportFilter.CONSUMER.getValue())) {
			addFilterItem(ReportFilter.CONSUMER.getValue());
		}

		if (isAddFilterItem(ReportFilter.AREA.getValue())) {
			addFilterItem(ReportFilter.AREA.getValue());
		}

		if (isAddFilterItem(ReportFilter.OTHER_USER.getValue())) {
			addFilterItem(ReportFilter.OTHER_USER.getValue());
		}

		if (isAddFilterItem(ReportFilter.BRAND.getValue())) {
			addFilterItem(ReportFilter.BRAND.getValue());
		}

		if (isAddFilterItem(ReportFilter.GOOD.getValue())) {
			addFilterItem(ReportFilter.GOOD.getValue());
		}

		if (isAddFilterItem(ReportFilter.GOOD_CATALOG.getValue())) {
			addFilterItem(ReportFilter.GOOD_CATALOG.getValue());
		}

		if (isAddFilterItem(ReportFilter.UNVISITDAYS.getValue())) {
			addFilterItem(ReportFilter.UNVISITDAYS.getValue());
		}

		if (isAddFilterItem(ReportFilter.OTHER_DATE.getValue())) {
			addFilterItem(ReportFilter.OTHER_DATE.getValue());
		}

		if (isAddFilterItem(ReportFilter.SALESMAN.getValue())) {
			addFilterItem(ReportFilter.SALESMAN.getValue());
		}
	}

	/**
	 * True only when every bit of filer_item is set in filter_mode. With mode 1023 and item 8,
	 * 1023 & 8 = 8, so it is true; with mode 3 and item 8, 3 & 8 = 0, so it is false.
	 */
	private boolean isAddFilterItem(int filer_item) {
		return (filter_mode & filer_item) == filer_item;
	}

	/**
	 * Inflating with a null parent drops the root layout attributes from the XML. The row id is
	 * set afterwards by addFilterItemListener, so it must not be looked up by id before that call.
	 */
	private void addFilterItem(int filer_mode) {
		View item = getLayoutInflater().inflate(R.layout.activity_report_filter_item, null);
		llFilter.addView(item);
		initFilterItem(filer_mode, item);
		addFilterItemListener(filer_mode, item);
	}

	/**
	 * Sets the row title and hint from filer_mode and wires its clear icon. The clear handler
	 * empties the text, drops the row's query key(s) and display entry from AppCache, and hides
	 * the icon. The calculation row has no branch there, so only its text is emptied.
	 */
	private void initFilterItem(final int filer_mode, View item) {

		TextView tvTitle = (TextView) item.findViewById(R.id.tv_title);
		final TextView tvValue = (TextView) item.findViewById(R.id.tv_value);

		final View viewClear = item.findViewById(R.id.iv_clear);
		if (viewClear != null) {
			viewClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tvValue.setText("");
					if (filer_mode == ReportFilter.CONSUMER.getValue()) {
						AppCache.removeReportFilterMap("consumerId");
						AppCache.removeReportFilterValueMap(R.id.report_filter_consumer);
					} else if (filer_mode == ReportFilter.AREA.getValue()) {
						AppCache.removeReportFilterMap("areaChain");
						AppCache.removeReportFilterValueMap(R.id.report_filter_area);
					} else if (filer_mode == ReportFilter.BRAND.getValue()) {
						AppCache.removeReportFilterMap("brandId");
						AppCache.removeReportFilterValueMap(R.id.report_filter_brand);
					} else if (filer_mode == ReportFilter.GOOD.getValue()) {
						AppCache.removeReportFilterMap("goodsId");
						AppCache.removeReportFilterValueMap(R.id.report_filter_good);
					} else if (filer_mode == ReportFilter.GOOD_CATALOG.getValue()) {
						AppCache.removeReportFilterMap("inTypeChains");
						AppCache.removeReportFilterValueMap(R.id.report_filter_goodcatalog);
					} else if (filer_mode == ReportFilter.UNVISITDAYS.getValue()) {
						AppCache.removeReportFilterMap("unvisitdays");
						AppCache.removeReportFilterValueMap(R.id.report_filter_unvisitdays);
					} else if (filer_mode == ReportFilter.OTHER_DATE.getValue()) {
						// The date range is stored as two separate query keys, so both are removed
						// together.
						AppCache.removeReportFilterMap("dateStart");
						AppCache.removeReportFilterMap("dateEnd");
						AppCache.removeReportFilterValueMap(R.id.report_filter_otherdate);
					} else if (filer_mode == ReportFilter.OTHER_USER.getValue()) {
						AppCache.removeReportFilterMap("workOperId");
						AppCache.removeReportFilterValueMap(R.id.report_filter_otheruser);
					} else if (filer_mode == ReportFilter.SALESMAN.getValue()) {
						AppCache.removeReportFilterMap("salesman");
						AppCache.removeReportFilterValueMap(R.id.report_filter_salesman);
					}
					viewClear.setVisibility(View.INVISIBLE);
				}
			});
		}

		// title stays empty if filer_mode matches no constant, leaving a blank title and a hint of
		// just the prefix.
		String title = "";
		if (filer_mode == ReportFilter.CONSUMER.getValue()) {
			title = getString(R.string.text_consumer_name);
		} else if (filer_mode == ReportFilter.AREA.getValue()) {
			title = getString(R.string.text_consumer_area);
		} else if (filer_mode == ReportFilter.OTHER_USER.getValue()) {
			title = getString(R.string.text_staff);
		} else if (filer_mode == ReportFilter.BRAND.getValue()) {
			title = getString(R.string.text_good_brand);
		} else if (filer_mode == ReportFilter.GOOD.getValue()) {
			title = getString(R.string.text_good);
		} else if (filer_mode == ReportFilter.GOOD_CATALOG.getValue()) {
			title = getString(R.string.text_good_catalog);
		} else if (filer_mode == ReportFilter.UNVISITDAYS.getValue()) {
			title = getString(R.string.text_unvisitdays);
		} else if (filer_mode == ReportFilter.OTHER_DATE.getValue()) {
			title = getString(R.string.text_date);
		} else if (filer_mode == ReportFilter.CALCULATE.getValue()) {
			title = getString(R.string.text_calu);
			// Only the calculation row gets a value at creation; this label is the one
			// handleCalculate uses for cost type 1.
			tvValue.setText(getString(R.string.text_monthprofit_dsjqpj));
		} else if (filer_mode == ReportFilter.SALESMAN.getValue()) {
			title = getString(R.string.text_salesman);
		}
		tvTitle.setText(title);
		tvValue.setHint("请选择" + title);
	}

	/**
	 * Gives the row the view id that myOnClickListener, the AppCache display map and every
	 * llFilter.findViewById lookup use for this filter; a mode that matches nothing gets id -1.
	 * The whole row, not its value text, receives the click.
	 */
	private void addFilterItemListener(int filer_mode, View item) {
		item.setId(filer_mode == ReportFilter.CONSUMER.getValue() ? R.id.report_filter_consumer
				: filer_mode == ReportFilter.AREA.getValue() ? R.id.report_filter_area : filer_mode == ReportFilter.OTHER_USER.getValue() ? R.id.report_filter_otheruser
						: filer_mode == ReportFilter.BRAND.getValue() ? R.id.report_filter_brand : filer_mode == ReportFilter.GOOD.getValue() ? R.id.report_filter_good
								: filer_mode == ReportFilter.GOOD_CATALOG.getValue() ? R.id.report_filter_goodcatalog
										: filer_mode == ReportFilter.UNVISITDAYS.getValue() ? R.id.report_filter_unvisitdays
												: filer_mode == ReportFilter.OTHER_DATE.getValue() ? R.id.report_filter_otherdate
														: filer_mode == ReportFilter.CALCULATE.getValue() ? R.id.report_filter_calcu: filer_mode == ReportFilter.SALESMAN.getValue() ? R.id.report_filter_salesman: -1);
		item.setOnClickListener(myOnClickListener);
	}

	/**
	 * The pick returns through onActivityResult under CUSTOMER_REQUESTCODE and is applied by
	 * handleRetConsumer.
	 */
	private void goToQueryConsumer() {
		Intent intent = new Intent(this, SelectCustomerActivity.class);
		intent.putExtra("allowUnselect", "allowed");
		startActivityForResult(intent, Constants.CUSTOMER_REQUESTCODE);
	}

	/**
	 * The dialog reports its choice through areaSelectHandler.
	 */
	private void goToQueryArea() {
		AreaSelectDialog.getInstance().show(this, areaSelectHandler);
	}

	/**
	 * Skipped while the activity is finishing. setNoSubmitButton is called after show, and the
	 * choice or reset arrives on otherUserSelectHandler.
	 */
	private void goToQueryOtherUser() {
		if (isFinishing()) {
			return;
		}
		SalesmanSelectDialog salesmanSelectDialog = SalesmanSelectDialog.getInstance();
		salesmanSelectDialog.show(this, otherUserSelectHandler);
		salesmanSelectDialog.setNoSubmitButton();
	}

	/**
	 * Follows the same pattern as goToQueryOtherUser, with results arriving on
	 * brandrSelectHandler.
	 */
	private void goToQueryBrand() {
		if (isFinishing()) {
			return;
		}
		BrandSelectDialog brandSelectDialog = BrandSelectDialog.getInstance();
		brandSelectDialog.show(this, brandrSelectHandler);
		brandSelectDialog.setNoSubmitButton();
	}

	/**
	 * Asks for a single goods pick; handleRetGood reads only the first item of the returned JSON
	 * list.
	 */
	private void goToQueryGood() {
		Intent intent = new Intent(this, SelectGoodsActivity.class);
		intent.putExtra("allowUnselect", "allowed");
		intent.putExtra("isFromFilter", true);
		intent.putExtra("is_multiple_select_good", false);
		startActivityForResult(intent, Constants.GOODS_REQUESTCODE);
	}

	/**
	 * handleRetGoodCatalog reads the chosen text and type chain from the returned data bundle.
	 */
	private void goToQueryGoodCatalog() {
		Intent intent = new Intent(this, BranchSelectActivity.class);
		intent.putExtra("isFromFilter", true);
		startActivityForResult(intent, Constants.BRANCH_SELECT_REQUESTCODE);
	}

	/**
	 * onRet packs the typed text under the key unvisitdays. unvisitdaysHandler reads that key from
	 * a map on message code 2, the same number passed here to ViewUtils.showDialog.
	 */
	private void showUnvisitdaysDialog() {
		View view = getLayoutInflater().inflate(R.layout.list_input_one_item2, null);
		final InputEditText unvisitdays = (InputEditText) view.findViewById(R.id.et_num);
		unvisitdays.setInputType(4098);
		ViewUtils.showDialog(this, getString(R.string.title_unvisitdays), "", view, 2, new ViewUtils.OnPositiveDialogRet() {
			@Override
			public Map onRet() {
				Map map = new HashMap();
				map.put("unvisitdays", unvisitdays.getText().toString());
				return map;
			}
		}, unvisitdaysHandler);
	}

	/**
	 * MSG_SELECTED carries the chosen salesmen, and MSG_RESET clears the row by passing null;
	 * other codes are ignored.
	 */
	MyHandler otherUserSelectHandler = new MyHandler() {
		@Override
		public void onHandleMessage(Message msg) {
			switch (msg.what) {
			case BaseListDialog.MSG_SELECTED:
				List<Salesman> list = (List<Salesman>) msg.obj;
				handleRetOtherUser(list);
				break;
			case BaseListDialog.MSG_RESET:
				handleRetOtherUser(null);
				break;
			}
		}
	};

	/**
	 * Only code 2 is handled. The text is passed on as typed, and handleUnvisitDays stores its
	 * long value in the query map.
	 */
	MyHandler unvisitdaysHandler = new MyHandler() {
		@Override
		public void onHandleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Map<String, String> map = (Map<String, String>) msg.obj;
				String unvisitdays = map.get("unvisitdays");
				handleUnvisitDays(unvisitdays);
				break;
			}
		}
	};

	/**
	 * The last dates confirmed in the date dialog, set in showOtherDate alongside the AppCache
	 * keys.
	 */
	private String dateStart = "";
	private String dateEnd = "";

	/**
	 * Fetches the salesman list and, on code 1, opens the picker with it; Integer.MIN_VALUE shows
	 * a network error toast. The progress dialog is dismissed whatever message code arrives.
	 */
	private void doLoadSalemanList() {

		showProgressDialog();
		// Created on the calling main thread, so handleMessage runs there and may touch views.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (1 == msg.what) {
					List<Salesman> list = (List<Salesman>) msg.obj;
					doShowSalemanDialog(list);
				} else if (Integer.MIN_VALUE == msg.what) {
					showToast(R.string.msg_net_iserr);
				}

				dismissProgressDialog();
			}
		};
		CommonService.getInstance().getSalesmanList(handler);
	}

	/**
	 * Tapping a salesman marks it selected in the adapter. The confirm button writes the
	 * selected salesman to the row and AppCache; the close button just closes the dialog.
	 */
	private void doShowSalemanDialog(final List<Salesman> list) {
		final SalesmanAdapter arrayAdapter = new SalesmanAdapter(this, R.layout.list_salesman_item, list);

		View customeView = LayoutInflater.from(this).inflate(R.layout.list_salesman_list, null);
		View imRight = customeView.findViewById(R.id.lay_right);
		// The right-hand navbar area is hidden, leaving the back text as the only way to close
		// without confirming.
		imRight.setVisibility(View.GONE);
		TextView txtTitle = (TextView) customeView.findViewById(R.id.navbar_title_text);
		TextView tvClose = (TextView) customeView.findViewById(R.id.navbar_back_btn);
		Button btnOrderCancel = (Button) customeView.findViewById(R.id.btn_sure);
		tvClose.setVisibility(View.VISIBLE);

		ListView lvCustomeList = (ListView) customeView.findViewById(R.id.lv_select);
		lvCustomeList.setAdapter(arrayAdapter);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.DialogFullscreen);
		dialogBuilder.setView(customeView);

		txtTitle.setText(getString(R.string.title_salesman_list));

		final AlertDialog dialog = dialogBuilder.create();

		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		btnOrderCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int selectedPosition = arrayAdapter.getSelectedPosition();
				// Only a position inside the list is applied; any other value from
				// getSelectedPosition just closes the dialog.
				if (selectedPosition >= 0 && selectedPosition < list.size()) {
					Salesman salesman = list.get(selectedPosition);
					View v = llFilter.findViewById(R.id.report_filter_salesman);
					TextView tv = (TextView) v.findViewById(R.id.tv_value);
					tv.setText(salesman.getName());
					v.findViewById(R.id.iv_clear).setVisibility(View.VISIBLE);
					// The query key salesman and the salesman row id match what the row's clear
					// icon removes.
					AppCache.addReportFilterMap("salesman", salesman.getId());
					AppCache.addReportFilterValueMap(R.id.report_filter_salesman, tv.getText().toString());
				}
				dialog.dismiss();
			}
		});

		lvCustomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				arrayAdapter.setSelectedPosition(position);
				arrayAdapter.notifyDataSetChanged();
			}
		});

		dialog.show();
	}

	/**
	 * Builds a fresh dialog each time and points tvStartdate and tvEnddate at its fields, so date
	 * picks from showDatePickerDialog land in this dialog.
	 */
	private void showOtherDate() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_querydate, null);
		dialogBuilder.setView(dialogView);
		dialogBuilder.setTitle(getString(R.string.text_querydate));
		tvStartdate = (TextView) dialogView.findViewById(R.id.tv_startdate);
		tvEnddate = (TextView) dialogView.findViewById(R.id.tv_enddate);
		Button btnQuery = (Button) dialogView.findViewById(R.id.btn_query);
		btnQuery.setText(getString(R.string.text_sure));
		tvStartdate.setOnClickListener(onOtherDataClickListner);
		tvEnddate.setOnClickListener(onOtherDataClickListner);

		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();

		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String dateStart = tvStartdate.getText().toString();
				String dateEnd = tvEnddate.getText().toString();

				// Range checks run only when both dates are filled; if either is empty, the values
				// are accepted as they are, including both empty. A start after the end, or either
				// date after today, keeps the dialog open and shows a toast.
				if (StringUtils.isNotEmpty(dateStart) && StringUtils.isNotEmpty(dateEnd)) {
					Date startDate = Utils.parseDateFormat(dateStart, "yyyy-MM-dd");
					Date endDate = Utils.parseDateFormat(dateEnd, "yyyy-MM-dd");
					if (startDate.after(endDate)) {
						showToast(getString(R.string.msg_querydate));
						return;
					}
					Date todayDate = Utils.getTodayDate();
					if (startDate.after(todayDate)) {
						showToast(getString(R.string.msg_query_startdate));
						return;
					}
					if (endDate.after(todayDate)) {
						showToast(getString(R.string.msg_query_enddate));
						return;
					}
					if (startDate.after(endDate)) {
						showToast(getString(R.string.msg_querydate));
						return;
					}
				}
				// Qualified with the outer class because the local variables of the same name
				// shadow these fields.
				ReportFilterActivity.this.dateStart = dateStart;
				ReportFilterActivity.this.dateEnd = dateEnd;
				handleOtherDate(dateStart, dateEnd);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Cost type last picked in the calculation dialog, from 1 to 3; it starts at 1 and is what the
	 * dialog's confirm button applies.
	 */
	private int currentcostType = 1;

	/**
	 * obj is the calculation row's tag, the cost type set by handleCalculate or clear; null is
	 * treated as 1. Types 1 and 2 pre-check a button, while 3 has no case here, so no button is
	 * checked.
	 */
	private void showCalculate(Object obj) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_costtype, null);
		dialogBuilder.setView(dialogView);
		Button btnQuery = (Button) dialogView.findViewById(R.id.btn_query);
		btnQuery.setText(getString(R.string.text_sure));

		RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.rb_costtype);
		RadioButton btn0 = (RadioButton) dialogView.findViewById(R.id.btn_0);
		RadioButton btn1 = (RadioButton) dialogView.findViewById(R.id.btn_1);

		if (obj == null) {
			obj = 1;
		}
		if (obj != null) {
			int i = (Integer) obj;
			switch (i) {
			case 1:
				btn0.setChecked(true);
				break;
			case 2:
				btn1.setChecked(true);
				break;
			}
		}

		final AlertDialog dialog = dialogBuilder.create();
		dialog.show();

		// The listener is attached after the initial setChecked, so restoring the current type
		// does not fire it. Picking a radio button applies that type at once and closes the
		// dialog.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.btn_0:
					currentcostType = 1;
					handleCalculate(currentcostType);
					dialog.dismiss();
					break;
				case R.id.btn_1:
					currentcostType = 2;
					handleCalculate(currentcostType);
					dialog.dismiss();
					break;
				case R.id.btn_2:
					currentcostType = 3;
					handleCalculate(currentcostType);
					dialog.dismiss();
					break;
				}
			}
		});

		// Applies currentcostType, the last radio pick in this activity, rather than the obj
		// passed in.
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleCalculate(currentcostType);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opens a date picker for whichever field was tapped; the chosen date is written back by
	 * showDatePickerDialog.
	 */
	private CommonOnClickListner onOtherDataClickListner = new CommonOnClickListner() {

		@Override
		protected void handleOnClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.tv_startdate:
				showDatePickerDialog(Constants.DateType.OTHER_START.getType());
				break;
			case R.id.tv_enddate:
				showDatePickerDialog(Constants.DateType.OTHER_END.getType());
				break;
			}
		}
	};

	/**
	 * Codes 2 and 3 both deliver a TreeNode list; handleRetArea treats a null or empty list as a
	 * reset.
	 */
	MyHandler areaSelectHandler = new MyHandler() {
		@Override
		public void onHandleMessage(Message msg) {
			switch (msg.what) {
			case 2:
			case 3:
				List<TreeNode> list = (List<TreeNode>) msg.obj;
				handleRetArea(list);
				break;
			}
		}
	};

	/**
	 * MSG_RESET passes null, which handleRetBrand treats as clearing the brand.
	 */
	MyHandler brandrSelectHandler = new MyHandler() {
		@Override
		public void onHandleMessage(Message msg) {
			switch (msg.what) {
			case BaseListDialog.MSG_SELECTED:
				List<ChartVo> list = (List<ChartVo>) msg.obj;
				handleRetBrand(list);
				break;
			case BaseListDialog.MSG_RESET:
				handleRetBrand(null);
				break;
			}
		}
	};

	/**
	 * Dispatches clicks on the navbar back button and the submit and clear buttons, and on filter
	 * rows by the ids given in addFilterItemListener.
	 */
	private CommonOnClickListner myOnClickListener = new CommonOnClickListner() {

		@Override
		protected void handleOnClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.navbar_back_btn:
				goToBack();
				break;
			case R.id.b_submit:
				submit();
				break;
			case R.id.b_clear:
				clear();
				break;
			case R.id.report_filter_consumer:
				goToQueryConsumer();
				break;
			case R.id.report_filter_area:
				goToQueryArea();
				break;
			case R.id.report_filter_otheruser:
				goToQueryOtherUser();
				break;
			case R.id.report_filter_brand:
				goToQueryBrand();
				break;
			case R.id.report_filter_good:
				goToQueryGood();
				break;
			case R.id.report_filter_goodcatalog:
				goToQueryGoodCatalog();
				break;
			case R.id.report_filter_unvisitdays:
				showUnvisitdaysDialog();
				break;
			case R.id.report_filter_otherdate:
				showOtherDate();
				break;
			case R.id.report_filter_calcu:
				// The row's tag holds the current cost type, passed so the dialog can pre-check
				// it.
				TextView tv = (TextView) llFilter.findViewById(R.id.report_filter_calcu).findViewById(R.id.tv_value);
				showCalculate(tv.getTag());
				break;
			case R.id.report_filter_salesman:
				doLoadSalemanList();
				break;
			}
		}
	};

	private void goToBack() {
		finishThis();
	}

	/**
	 * Sends the query map as JSON under DATA and the display-text map under DATA_VALUE with result
	 * code 5000. Neither map is cleared here, so the picks are still in AppCache the next time the
	 * screen opens.
	 */
	private void submit() {
		Intent intent = new Intent();
		String json = Utils.objToJson(AppCache.getReportFilterMap());
		Map<Integer, String> value = AppCache.getReportFilterValueMap();
		intent.putExtra(DATA, json);
		// The cast throws ClassCastException if the map AppCache returns is not Serializable.
		intent.putExtra(DATA_VALUE, (Serializable) value);
		setResult(5000, intent);
		finishThis();
	}

	/**
	 * Empties each row's text, then runs initClearViews so the now-empty rows hide their clear
	 * icons, then empties both AppCache maps. Last, the calculation row is reset to type 1 with
	 * its tag and display entry restored, while its costType query key stays absent.
	 */
	private void clear() {

		for (TextView textView : getFilterValueView()) {
			textView.setText("");
		}

		initClearViews();

		AppCache.getReportFilterValueMap().clear();
		AppCache.getReportFilterMap().clear();
		View v = llFilter.findViewById(R.id.report_filter_calcu);
		if (v != null) {
			TextView tv = (TextView) v.findViewById(R.id.tv_value);
			tv.setText(getString(R.string.text_monthprofit_dsjqpj));
			tv.setTag(1);
			AppCache.addReportFilterValueMap(R.id.report_filter_calcu, tv.getText().toString());
		}
	}

	/**
	 * Applies the returned id and name without checking them, marks the row as set and updates
	 * both maps.
	 */
	private void handleRetConsumer(Intent intent) {
		if (intent == null) {
			return;
		}
		String id = intent.getStringExtra("id");
		String name = intent.getStringExtra("name");

		View v = llFilter.findViewById(R.id.report_filter_consumer);
		TextView tv = (TextView) v.findViewById(R.id.tv_value);
		tv.setText(name);

		View clear = v.findViewById(R.id.iv_clear);
		clear.setVisibility(View.VISIBLE);
		AppCache.addReportFilterMap("consumerId", id);
		AppCache.addReportFilterValueMap(R.id.report_filter_consumer, tv.getText().toString());
	}

	/**
	 * Parses the returned JSON list of goods and uses only the first. A null or empty list clears
	 * the row's text and both map entries, but the clear icon's visibility is left as it was.
	 */
	private void handleRetGood(Intent data) {
		if (data == null) {
			return;
		}
		View v = llFilter.findViewById(R.id.report_filter_good);
		TextView tv = (TextView) v.findViewById(R.id.tv_value);

		String json = data.getStringExtra("json");
		List<Goods> list = (List<Goods>) Utils.jsonToObj(json, new TypeToken<List<Goods>>() {
		}.getType());
		if (list != null && !list.isEmpty()) {
			Goods good = list.get(0);
			tv.setText(good.getName());

			View clear = v.findViewById(R.id.iv_clear);
			clear.setVisibility(View.VISIBLE);
			AppCache.addReportFilterMap("goodsId", good.getId());
			AppCache.addReportFilterValueMap(R.id.report_filter_good, tv.getText().toString());
		} else {
			tv.setText("");
			AppCache.removeReportFilterMap("goodsId");
			AppCache.removeReportFilterValueMap(R.id.report_filter_good);
		}
	}

	/**
	 * Shows the first node's text. Its extra typeChain becomes areaChain, or the literal -99 when
	 * typeChain is empty. When the node has no extra map, areaChain is left unchanged while the
	 * text still updates. A null or empty list clears the text and both entries.
	 */
	private void handleRetArea(List<TreeNode> list) {
		int id = R.id.report_filter_area;
		View v = llFilter.findViewById(id);
		TextView tv = (TextView) v.findViewById(R.id.tv_value);

		if (list != null && !list.isEmpty()) {
			TreeNode node = list.get(0);
			tv.setText(node.getText());

			View clear = v.findViewById(R.id.iv_clear);
			clear.setVisibility(View.VISIBLE);
			AppCache.addReportFilterValueMap(id, tv.getText().toString());
			if (node.getExtra() != null) {
				String typeChain = node.getExtra().get("typeChain");
				if (StringUtils.isNotEmpty(typeChain)) {
					AppCache.addReportFilterMap("areaChain", typeChain);
				} else {
					AppCache.addReportFilterMap("areaChain", "-99");
				}
			}
		} else {
			tv.setText("");
			AppCache.removeReportFilterMap("areaChain");
			AppCache.removeReportFilterValueMap(id);
		}
	}

	/**
	 * Keeps only the first salesman of the result under workOperId; a null or empty list resets
	 * the row and hides its icon.
	 */
	private void handleRetOtherUser(List<Salesman> list) {

		int id = R.id.report_filter_otheruser;
		View view = llFilter.findViewById(id);
		TextView tv = (TextView) view.findViewById(R.id.tv_value);

		if (list != null && !list.isEmpty()) {
			Salesman salesman = list.get(0);
			tv.setText(salesman.getName());

			View clear = view.findViewById(R.id.iv_clear);
			clear.setVisibility(View.VISIBLE);
			AppCache.addReportFilterMap("workOperId", salesman.getId());
			AppCache.addReportFilterValueMap(id, tv.getText().toString());
		} else {
			tv.setText("");

			View clear = view.findViewById(R.id.iv_clear);
			clear.setVisibility(View.INVISIBLE);
			AppCache.removeReportFilterMap("workOperId");
			AppCache.removeReportFilterValueMap(id);
		}
	}

	/**
	 * Same shape as handleRetOtherUser, storing the first brand's id under brandId.
	 */
	private void handleRetBrand(List<ChartVo> list) {
		int id = R.id.report_filter_brand;
		View view = llFilter.findViewById(id);
		TextView tv = (TextView) view.findViewById(R.id.tv_value);
		if (list != null && !list.isEmpty()) {
			ChartVo brand = list.get(0);
			tv.setText(brand.getName());

			View clear = view.findViewById(R.id.iv_clear);
			clear.setVisibility(View.VISIBLE);
			AppCache.addReportFilterMap("brandId", brand.getId());
			AppCache.addReportFilterValueMap(id, tv.getText().toString());
		} else {
			tv.setText("");

			View clear = view.findViewById(R.id.iv_clear);
			clear.setVisibility(View.INVISIBLE);
			AppCache.removeReportFilterMap("brandId");
			AppCache.removeReportFilterValueMap(id);
		}

	}

	/**
	 * Reads branchText and branchTypeChain from the data bundle and stores the type chain under
	 * inTypeChains.
	 */
	private void handleRetGoodCatalog(Intent data) {

		if (data == null) {
			return;
		}
		Bundle bundle = data.getBundleExtra("data");
		String branchText = bundle.getString("branchText");
		String branchTypeChain = bundle.getString("branchTypeChain");

		View view = llFilter.findViewById(R.id.report_filter_goodcatalog);
		TextView tv = (TextView) view.findViewById(R.id.tv_value);
		tv.setText(branchText);

		View clear = view.findViewById(R.id.iv_clear);
		clear.setVisibility(View.VISIBLE);
		AppCache.addReportFilterMap("inTypeChains", branchTypeChain);
		AppCache.addReportFilterValueMap(R.id.report_filter_goodcatalog, tv.getText().toString());
	}

	/**
	 * The text is shown as typed, while the query map gets Utils.parseLong of it; an empty input
	 * still marks the row as set.
	 */
	private void handleUnvisitDays(String unvisitDays) {
		View view = llFilter.findViewById(R.id.report_filter_unvisitdays);
		TextView tv = (TextView) view.findViewById(R.id.tv_value);
		tv.setText(unvisitDays);

		View clear = view.findViewById(R.id.iv_clear);
		clear.setVisibility(View.VISIBLE);
		AppCache.addReportFilterMap("unvisitdays", Utils.parseLong(unvisitDays));
		AppCache.addReportFilterValueMap(R.id.report_filter_unvisitdays, tv.getText().toString());
	}

	/**
	 * Maps a cost type to its label. For example, 2 sets the text_monthprofit_xzjqpj string, tag
	 * 2, costType "2" and that label in the display map. 0 is ignored; any other value outside 1
	 * to 3 keeps the old text but still sets the tag and both cache entries.
	 */
	private void handleCalculate(int costType) {

		if (costType == 0) {
			return;
		}

		View v = llFilter.findViewById(R.id.report_filter_calcu);
		TextView tv = (TextView) v.findViewById(R.id.tv_value);
		switch (costType) {
		case 1:
			tv.setText(getString(R.string.text_monthprofit_dsjqpj));
			break;
		case 2:
			tv.setText(getString(R.string.text_monthprofit_xzjqpj));
			break;
		case 3:
			tv.setText(getString(R.string.text_monthprofit_xzysjj));
			break;
		}
		// This tag is what showCalculate receives the next time the row is tapped.
		tv.setTag(costType);
		AppCache.addReportFilterMap("costType", String.valueOf(costType));
		AppCache.addReportFilterValueMap(R.id.report_filter_calcu, tv.getText().toString());
	}

	/**
	 * Both keys are written even when empty. The label reads start～end when both are set, or
	 * whichever one is set. With both empty, the label keeps its previous text, yet the clear icon
	 * is shown and that text is saved.
	 */
	private void handleOtherDate(String dateStart, String dateEnd) {
		View view = llFilter.findViewById(R.id.report_filter_otherdate);
		TextView tv = (TextView) view.findViewById(R.id.tv_value);
		AppCache.addReportFilterMap("dateStart", dateStart);
		AppCache.addReportFilterMap("dateEnd", dateEnd);
		if (StringUtils.isNotEmpty(dateStart) && StringUtils.isNotEmpty(dateEnd)) {
			tv.setText(dateStart + "～" + dateEnd);
		} else if (StringUtils.isNotEmpty(dateStart)) {
			tv.setText(dateStart);
		} else if (StringUtils.isNotEmpty(dateEnd)) {
			tv.setText(dateEnd);
		}

		View clear = view.findViewById(R.id.iv_clear);
		clear.setVisibility(View.VISIBLE);
		AppCache.addReportFilterValueMap(R.id.report_filter_otherdate, tv.getText().toString());
	}

	/**
	 * On code 1, writes the picked date string into the start field when dateType equals
	 * ViewAllBillActivity.DateType.OTHER_START's type, and into the end field otherwise.
	 */
	private void showDatePickerDialog(final int dateType) {
		ViewUtils.showDatePickerDialog(this, new MyHandler() {
			@Override
			public void onHandleMessage(Message msg) {
				if (msg.what == 1) {
					String date = (String) msg.obj;
					if (dateType == ViewAllBillActivity.DateType.OTHER_START.getType()) {
						tvStartdate.setText(date);
					} else {
						tvEnddate.setText(date);
					}
				}
			}
		});
	}

}
