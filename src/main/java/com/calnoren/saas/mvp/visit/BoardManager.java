/*
 * Fills a customer-visit board from one JSON response for the current customer, or switches it to
 * a retry state when the fetch failed. The caller passes the response to initData, which makes the
 * board rows visible and hands each sub-object to its own item method. Each item method picks a
 * value, styles it with AbsoluteSizeSpans in two sizes, and sends the name, content and notice
 * text through the initItemData overloads into a row's three TextViews. Most rows then get a
 * BoardItemOnclickListener carrying a BoardItem built from the presenter's consumer.
 * initForGetFail instead shows a tappable no-network text that asks the presenter to refresh.
 */
package com.calnoren.saas.mvp.visit;

import android.app.Activity;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.visit.model.BoardItem;
import com.calnoren.saas.mvp.visit.model.BoardItemOnclickListener;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.ui.ConsumerFinanceActivity;
import com.calnoren.saas.ui.SaleManVisitOrderActivity;
import com.calnoren.saas.view.ClickLineSpan;

import org.json.JSONObject;

/**
 * Holds the hosting activity (used for strings, dimensions and navigation targets), the presenter
 * (consumer data and callbacks) and the root view where every row is looked up. It keeps no other
 * state, so each init call finds its views again and replaces their text and listeners.
 */
public class BoardManager {
	
	/**
	 * 以下是于客户拜访首页面相关的展示
	 */
	private static final String LAST_VISIT = "lastVisit";
	private static final String LAST_SALE = "lastSale";
	private static final String CONSUMER_DEBT = "consumerDebt";
	private static final String CONSUMER_PREPAY = "consumerPrepay";
	private static final String PRE_ORDER_BILL = "preOrderBill";
	private static final String COST_CONTRACT = "costContract";
	public static final String VISIT_DATE = "visitDate";
	public static final String REMARK = "remark";
	private static final String WECHAT_STORE_INFO = "wechatStoreInfo";
	public static final String BILL_COUNT = "billCount";					//单据数量
	public static final String EARLIEST_DAYS = "earliestDays";
	public static final String BETWEEN_DAYS = "betweenDays";
	public static final String DEBT_AMOUNT = "debtAmount";
	public static final String PREPAY_AMOUNT = "prepayAmount";
	public static final String RED_ENVELOPE_AMOUNT = "redEnvelopeAmount";
	public static final String SALE_AMOUNT = "saleAmount";
	public static final String SALE_DATE = "saleDate";
	
	private static final String TAG = "BoardManager";
	
	private Activity mContext;
	private CustomerVisitContract.PresenterInterface mPresenter;
	private View mContentView;
	
	/**
	 * Only stores references and touches no view. contentView must already contain tv_title,
	 * title_2, the first, second and third arrow rows, no_network_text and notice before initData
	 * or initForGetFail runs.
	 */
	public BoardManager(Activity context, CustomerVisitContract.PresenterInterface
			mPresenter, View contentView){
		
		this.mContext = context;
		this.mPresenter = mPresenter;
		this.mContentView = contentView;
	}

    /**
     * Entry point after a successful load. Item methods run in board order, and each one writes
     * only its own row, so their order between rows does not matter.
     */
    public void initData(JSONObject data){
        // A null response leaves the board as it was, including any no-network text left by an
        // earlier failure.
        if(data == null){
            return;
        }

        LinearLayout tvTitle = (LinearLayout) mContentView.findViewById(R.id.tv_title);
        tvTitle.setVisibility(View.VISIBLE);

        LinearLayout title2 = (LinearLayout) mContentView.findViewById(R.id.title_2);
        title2.setVisibility(View.VISIBLE);

        LinearLayout arrow =(LinearLayout) mContentView.findViewById(R.id.first_arrow);
        arrow.setVisibility(View.VISIBLE);

        //显示第一块数据部分
        tvTitle.setVisibility(View.VISIBLE);

        // Hides the retry text that initForGetFail shows, so a successful reload after a failure
        // clears it.
        TextView textView = (TextView) mContentView.findViewById(R.id.no_network_text);
        textView.setVisibility(View.GONE);

        initLastVisit(JsonUtils.getJSONObject(data, LAST_VISIT));
        initLastSale(JsonUtils.getJSONObject(data, LAST_SALE));
        initConsumerDebt(JsonUtils.getJSONObject(data, CONSUMER_DEBT));

        initPrePayItem(JsonUtils.getJSONObject(data, CONSUMER_PREPAY));
        // The pre-order row reads the contractPreOrderBill key, not the PRE_ORDER_BILL constant.
        initPreOrderItem(JsonUtils.getJSONObject(data, "contractPreOrderBill"));
        initCostContractItem(JsonUtils.getJSONObject(data, COST_CONTRACT));

        initWechatStoreInfoItem(JsonUtils.getJSONObject(data, WECHAT_STORE_INFO));

        // The remark is taken from the same lastVisit object that feeds the first row.
        initRemark(JsonUtils.getJSONObject(data, LAST_VISIT));
    }
    
    /**
     * Failure state: keeps the title, hides the first row's contents and offers a tap-to-retry
     * text. title_2 and the other rows are left unchanged.
     */
    public void initForGetFail(){
    	
    	LinearLayout tvTitle = (LinearLayout)mContentView.findViewById(R.id.tv_title);
    	
    	LinearLayout arrow =(LinearLayout)mContentView.findViewById(R.id.first_arrow);
    	// INVISIBLE rather than GONE keeps the first row's space in the layout.
    	arrow.setVisibility(View.INVISIBLE);
    	
    	tvTitle.setVisibility(View.VISIBLE);
    	
        TextView textView = (TextView) mContentView.findViewById(R.id.no_network_text);
        textView.setVisibility(View.VISIBLE);
        
        // Each call installs a new listener that replaces the previous one. A tap only asks the
        // presenter to refreshData.
        textView.setOnClickListener(new View.OnClickListener() {
      	   @Override
      	   public void onClick(View v) {
      		  mPresenter.refreshData();
      	   }
      	});
    }

    /**
     * 上次拜访
     * @param data
     */
    private void initLastVisit(JSONObject data) {

        // The row is looked up inside first_arrow because the second and third arrow rows reuse
        // the same first_item, second_item and third_item ids.
        LinearLayout lastVisitLayout = ((LinearLayout) ((LinearLayout)mContentView.findViewById(R.id.first_arrow)).findViewById(R.id.first_item));
        String itemName = mContext.getString(R.string.last_visit);

        Integer betweenDays = null;
        String visitDate = "";
        if(data != null){
        	betweenDays = JsonUtils.getInt(data, BETWEEN_DAYS);
        	visitDate = JsonUtils.getString(data, VISIT_DATE);
        }

        // Both the day count and the date are required. If either is missing, the row shows the
        // "nothing" text with the notice hidden.
        if(betweenDays != null && !StringUtils.isEmpty(visitDate)) {
            String itemContent = mContext.getString(R.string.days_ago_with_date, String.valueOf(betweenDays), visitDate);
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            // The text before "(" gets 14sp and the bracketed date gets 12sp. For example, with
            // "(" at index 4, the first span covers 0–5 and the second covers 4 to the end, so
            // both spans include the bracket.
            spannableString.setSpan(ourDemoSizeSpan, 0, itemContent.indexOf("(") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan ourDemoSizeSpan1 = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));

            spannableString.setSpan(ourDemoSizeSpan1, itemContent.indexOf("("), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Integer billCount = JsonUtils.getInt(data, BILL_COUNT);
            
            String itemNotice = "";
            // A missing or non-positive bill count counts as no deal on that visit. Any positive
            // count picks the has_deal notice.
            if(billCount == null || billCount <= 0){
            	itemNotice = mContext.getString(R.string.no_deal);
            }else{
            	itemNotice = mContext.getString(R.string.has_deal);
            }

            initItemData(lastVisitLayout, itemName, spannableString, itemNotice);
        } else {
            initItemData(lastVisitLayout, itemName, mContext.getString(R.string.nothing),"");
        }
        
        // The click target is attached whether or not data was present. The date is read from data
        // again, and the item carries the REPORT_20 bill-right result for the listener to use.
        BoardItem item = new BoardItem();
        item.setKey(LAST_VISIT);
        item.setConsumer(mPresenter.getConsumer());
        item.setDate(JsonUtils.getString(data, VISIT_DATE));
        item.setTargetActivity(SaleManVisitOrderActivity.class);
        item.setType(BoardItem.BoardEventLog.LAST_VISIT);
        item.setHasRight(AllRights.getInstance().checkUserHasBillRight(AllRights.RightId.REPORT_20));
        lastVisitLayout.setOnClickListener(new BoardItemOnclickListener(item, mContext));
    }

    /**
     * 上次交易
     * @param data
     */
    private void initLastSale(JSONObject data) {
        // Second row of the first arrow. This method sets text only and attaches no click
        // listener.
        LinearLayout lastDealLayout = ((LinearLayout)((LinearLayout)mContentView.findViewById(R.id.first_arrow)).findViewById(R.id.second_item));
        String itemName = mContext.getString(R.string.last_deal);

        Double salesAmount = null;
        if(data != null)salesAmount = JsonUtils.getDouble(data, SALE_AMOUNT);

        // A null data object or a missing saleAmount both end here and show "nothing" with no
        // notice.
        if(salesAmount == null){
            initItemData(lastDealLayout, itemName,mContext.getString(R.string.nothing),"");
        } else {
            String itemContent = mContext.getString(R.string.money_str, Utils.formatDoubleByPlan(salesAmount));
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            // Three overlapping spans split the money text. 12sp covers the money prefix plus one
            // character, 14sp runs from index 1 through the decimal point, and 12sp covers the
            // fraction. For a one-character prefix and content X12.50, they cover 0–2, 1–4 and
            // 3–6.
            spannableString.setSpan(ourDemoSizeSpan, 0, mContext.getResources().getString(R.string.money).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            spannableString.setSpan(ourDemoSizeSpan, 1, itemContent.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, itemContent.indexOf("."), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Integer betweenDays = null ;
            if(data != null)betweenDays = JsonUtils.getInt(data, BETWEEN_DAYS);
            String itemNotice = "";
            // 0 days shows the fixed text for today, and a positive count uses days_ago. A
            // negative or missing count leaves the notice empty, so initItemData hides it.
            if(betweenDays != null){
                if(betweenDays == 0){
                    itemNotice = "今天";
                }else if(betweenDays > 0) {
                    itemNotice = mContext.getString(R.string.days_ago, String.valueOf(betweenDays));
                }
            }
            
            initItemData(lastDealLayout, itemName,spannableString, itemNotice);
        }
    }

    /**
     * 赊账
     * @param data
     */
    private void initConsumerDebt(JSONObject data) {
        // Third row of the first arrow. It uses the same three-span money styling as the last-sale
        // row.
        LinearLayout consumerDebtLayout = ((LinearLayout)((LinearLayout)mContentView.findViewById(R.id.first_arrow)).findViewById(R.id.third_item));
        String itemName = mContext.getString(R.string.last_overdraft);

        Double debtAmount = null;
        if(data != null)debtAmount = JsonUtils.getDouble(data, DEBT_AMOUNT);

        // This row gets no click listener in this method, so a missing amount leaves it showing
        // "nothing" and not clickable.
        if(debtAmount == null){
        	/**
             * data为空时，也要显示“无”，整个布局不可点击
             */
            initItemData(consumerDebtLayout, itemName,mContext.getString(R.string.nothing),"");
        } else {
            String itemContent = mContext.getString(R.string.money_str, Utils.formatDoubleByPlan(debtAmount));
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, 0, mContext.getResources().getString(R.string.money).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            spannableString.setSpan(ourDemoSizeSpan, 1, itemContent.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, itemContent.indexOf("."), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Integer earliestDays = null;

            if(data != null) earliestDays = JsonUtils.getInt(data, EARLIEST_DAYS);

            // Unlike the other rows, a missing earliestDays still shows a notice: the "nothing"
            // text in the notice slot.
            String itemNotice = earliestDays != null ? mContext.getString(R.string.long_ago_draft, String.valueOf(earliestDays)) : mContext.getString(R.string.nothing);

            initItemData(consumerDebtLayout, itemName,spannableString, itemNotice);
        }
        BoardItem item = new BoardItem();
        item.setKey(CONSUMER_DEBT);
        item.setConsumer(mPresenter.getConsumer());
        item.setTargetActivity(ConsumerFinanceActivity.class);
        item.setType(BoardItem.BoardEventLog.CONSUMER_DEBT);
        item.setHasRight(RightManger.getInstance(mContext).hasDebtReportRight());
    }
    
    /**
     * 预收款
     * @param data
     */
    private void initPrePayItem(JSONObject data){
    	// First row of the second arrow.
    	LinearLayout payAdvancedLayout = ((LinearLayout)((LinearLayout)mContentView.findViewById(R.id.second_arrow)).findViewById(R.id.first_item));
        String itemName = mContext.getString(R.string.pay_advaced);

        Double prepayAmount = null;
        
        if(data != null)prepayAmount = JsonUtils.getDouble(data, PREPAY_AMOUNT);
        
        // The money styling matches the sale and debt rows. The notice is always empty, so the
        // notice view is hidden in both branches.
        if(prepayAmount != null) {
            String itemContent = mContext.getString(R.string.money_str, Utils.formatDoubleByPlan(prepayAmount));
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, 0, mContext.getResources().getString(R.string.money).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            spannableString.setSpan(ourDemoSizeSpan, 1, itemContent.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, itemContent.indexOf("."), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String itemNotice = "";

            initItemData(payAdvancedLayout, itemName, spannableString, itemNotice);
        } else {
            initItemData(payAdvancedLayout, itemName,mContext.getString(R.string.nothing),"");
        }

        // The listener is attached even when no amount came back. This item sets the PAY_ADVANCE
        // bill type but no event type or right flag.
        BoardItem item = new BoardItem();
        item.setKey(CONSUMER_PREPAY);
        item.setConsumer(mPresenter.getConsumer());
        item.appBillType = Constants.BillType.PAY_ADVANCE.getValue();
        payAdvancedLayout.setOnClickListener(new BoardItemOnclickListener(item, mContext));
    }
    
    /**
     * 预订单
     * @param data
     */
    private void initPreOrderItem(JSONObject data){
    	// Second row of the second arrow.
    	LinearLayout preOrderBillLayout = ((LinearLayout)((LinearLayout)mContentView.findViewById(R.id.second_arrow)).findViewById(R.id.second_item));
        String itemName = mContext.getString(R.string.pre_order_bill);

        Integer billNum = null;
        if(data != null)  billNum = JsonUtils.getInt(data, BILL_COUNT);
        
        // A null, zero or negative count shows "nothing". Only a positive count is formatted with
        // num_bill.
        if(billNum == null || billNum <= 0){
            initItemData(preOrderBillLayout, itemName,mContext.getString(R.string.nothing),"");
        }else{
            String itemContent = mContext.getString(R.string.num_bill, String.valueOf(billNum));
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            // The count and the first character of the bill word get 14sp, and the bill word
            // onward gets 12sp. For example, with the bill word at index 2 after a two-digit
            // count, the spans cover 0–3 and 2 to the end.
            spannableString.setSpan(ourDemoSizeSpan, 0, itemContent.indexOf(mContext.getResources().getString(R.string.bill)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan ourDemoSizeSpan1 = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan1, itemContent.indexOf(mContext.getResources().getString(R.string.bill)), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String itemNotice = "";

            initItemData(preOrderBillLayout, itemName, spannableString, itemNotice);
        }
        BoardItem item = new BoardItem();
        item.setKey(PRE_ORDER_BILL);
        item.setConsumer(mPresenter.getConsumer());
        item.setType(BoardItem.BoardEventLog.PRE_ORDER_BILL);
        item.appBillType = Constants.BillType.PRE_ORDER.getValue();
        // The listener is attached in both branches and carries the PRE_ORDER bill type.
        preOrderBillLayout.setOnClickListener(new BoardItemOnclickListener(item, mContext));
    }
    
    /**
     * 费用兑付
     * @param data
     */
    private void initCostContractItem(JSONObject data){
    	// Third row of the second arrow. Its name is a literal string, not a resource.
    	LinearLayout costContractLayout = ((LinearLayout)((LinearLayout)mContentView.findViewById(R.id.second_arrow)).findViewById(R.id.third_item));
        String itemName = "费用兑付";

        // Starts at 0, but JsonUtils.getInt can replace it with null, so the check below tests
        // both null and non-positive.
        Integer billNum = 0;
        if(data != null)  billNum = JsonUtils.getInt(data, BILL_COUNT);

        if(billNum != null && billNum > 0){
            String itemContent = mContext.getString(R.string.num_bill, String.valueOf(billNum));
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            spannableString.setSpan(ourDemoSizeSpan, 0, itemContent.indexOf(mContext.getResources().getString(R.string.bill)) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan ourDemoSizeSpan1 = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan1, itemContent.indexOf(mContext.getResources().getString(R.string.bill)), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            String itemNotice = "";

            initItemData(costContractLayout, itemName, spannableString, itemNotice);
        }else{
            initItemData(costContractLayout, itemName,mContext.getString(R.string.nothing),"");
        }

        // Reuses the pre-order key and event type. Only appBillType COST_AGREE sets this click
        // target apart from the pre-order row.
        BoardItem item = new BoardItem();
        item.setKey(PRE_ORDER_BILL);
        item.setConsumer(mPresenter.getConsumer());
        item.setType(BoardItem.BoardEventLog.PRE_ORDER_BILL);//要用哪种
        item.appBillType = Constants.BillType.COST_AGREE.getValue();
        costContractLayout.setOnClickListener(new BoardItemOnclickListener(item, mContext));
    }
    
    private void initWechatStoreInfoItem(JSONObject jsonObject){
    	
    	// The third arrow row holds the store red-envelope amount, and only its first slot is
    	// used.
    	LinearLayout thirdArrow = (LinearLayout)mContentView.findViewById(R.id.third_arrow);
    	LinearLayout firstItem = ((LinearLayout)thirdArrow.findViewById(R.id.first_item));
    	LinearLayout secondItem = ((LinearLayout)thirdArrow.findViewById(R.id.second_item));
    	LinearLayout thirdItem = ((LinearLayout)thirdArrow.findViewById(R.id.third_item));
    	
    	// Without the store-info object, the whole third row is removed from the layout.
    	if(jsonObject == null){
    		thirdArrow.setVisibility(View.GONE);
    		firstItem.setVisibility(View.GONE);
    		return ;
    	}
    	
    	// INVISIBLE keeps the two unused slots' space, so the first slot keeps the same width and
    	// position as the first slot in the rows above.
    	secondItem.setVisibility(View.INVISIBLE);
    	thirdItem.setVisibility(View.INVISIBLE);
    	
    	// 添加门店红包的显示及点击
    	String itemName = mContext.getString(R.string.redEnvelope);
    	// The amount gets the same three-span money styling as the other money rows, and no notice
    	// is shown.
    	Double redEnvelopeAmount = JsonUtils.getDouble(jsonObject, RED_ENVELOPE_AMOUNT);
    	if(redEnvelopeAmount != null){
            String itemContent = mContext.getString(R.string.money_str, Utils.formatDoubleByPlan(redEnvelopeAmount));
            SpannableString spannableString = new SpannableString(itemContent);
            AbsoluteSizeSpan ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, 0, mContext.getResources().getString(R.string.money).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_14_sp));
            spannableString.setSpan(ourDemoSizeSpan, 1, itemContent.indexOf(".") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ourDemoSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.txt_12_sp));
            spannableString.setSpan(ourDemoSizeSpan, itemContent.indexOf("."), itemContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            initItemData(firstItem, itemName,spannableString,"");
    	}else{
    		initItemData(firstItem, itemName, mContext.getString(R.string.nothing),"");
    	}
        // The listener is attached whether the amount was found or not, with the RED_ENVELOPE
        // event type.
        BoardItem item = new BoardItem();
        item.setKey(WECHAT_STORE_INFO);
        item.setConsumer(mPresenter.getConsumer());
        item.setType(BoardItem.BoardEventLog.RED_ENVELOPE);
        firstItem.setOnClickListener(new BoardItemOnclickListener(item, mContext));
    }

    /**
     * 提醒
     * @param data
     */
    private void initRemark(JSONObject data){
        // Shows the last-visit remark, cut to a resource-defined number of lines and ending in a
        // show-all link when longer.
        final TextView remarkView = (TextView) mContentView.findViewById(R.id.notice);

        final String remarkStr = JsonUtils.getString(data, REMARK);

        // A null object or empty remark hides the notice view. An earlier remark's text and
        // listener are left on the hidden view.
        if(data == null || StringUtils.isEmpty(remarkStr)){
            remarkView.setVisibility(View.GONE);
            return;
        }
        remarkView.setVisibility(View.VISIBLE);
        remarkView.setText(remarkStr);

        // Line counts and the Layout exist only after the view is laid out, so the truncation
        // waits for the next global layout pass.
        ViewTreeObserver vto = remarkView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                Log.i(TAG, "onGlobalLayout");
                // Removed first so the check runs once. Without this, the setText below would
                // trigger another layout and run the truncation again on the already-cut text.
                remarkView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int txtLength = mContext.getResources().getInteger(R.integer.txt_length);

                int counterTextViewLineCount = remarkView.getLineCount();
                if(counterTextViewLineCount > txtLength) {
                	Layout layout = remarkView.getLayout();
                    // getLineEnd gives the character offset just past the last allowed line, since
                    // txt_length lines means the last index is txt_length-1.
                    int lineEndIndex = layout.getLineEnd(txtLength-1);
                    String intendStr = "";
                    String showAllStr = mContext.getResources().getString(R.string.show_all_text);
                    String replaceStr = mContext.getResources().getString(R.string.show_all_text_link);

                    // Cuts showAllStr.length characters before that offset and appends showAllStr,
                    // so the result ends where the allowed lines end. For example, with line end
                    // 120 and a 4-character showAllStr, 116 characters are kept and the result is
                    // 120 long. If the offset is not larger than showAllStr, the full text is
                    // kept.
                    if((lineEndIndex - showAllStr.length()) > 0){
                        try{
                            intendStr = remarkView.getText().subSequence(0, lineEndIndex - showAllStr.length()) + showAllStr;
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }else{
                        intendStr = remarkView.getText().toString();
                    }
                    SpannableString spannableString = new SpannableString(intendStr);

                    ClickLineSpan linkSpan = new ClickLineSpan(
                            mContext,
                            mContext.getResources().getColor(R.color.white)) {
                        @Override
                        public void onClick(View view) {
                            Log.i(TAG, "spannableString onclick");
                        }
                    };

                    // The link span covers the last replaceStr.length characters, which assumes
                    // showAllStr ends with replaceStr. Its own onClick only logs, so taps are
                    // handled by the view listener below.
                    spannableString.setSpan(linkSpan, intendStr.length() - replaceStr.length(), intendStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    remarkView.setText(spannableString);

                    remarkView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Passes the full, uncut remark to the presenter, not the truncated
                            // text shown.
                            mPresenter.onRemarkClick(remarkStr);
                        }
                    });
                }else{
                	// Clears any listener from an earlier long remark, so a short remark is not
                	// clickable.
                	remarkView.setOnClickListener(null);
                }

            }

        });
    }

    /**
     * Plain-text overload: non-empty strings become SpannableStrings and empty ones become null.
     * An empty content therefore clears the content view, and an empty notice hides the notice
     * view.
     */
    private void initItemData(LinearLayout itemLayout, String nameText, String contentText, String noticeText){
        SpannableString nameString = null;
        SpannableString noticeString = null;

        if(!StringUtils.isEmpty(contentText)) nameString = new SpannableString(contentText);
        if(!StringUtils.isEmpty(noticeText)) noticeString = new SpannableString(noticeText);

        initItemData(itemLayout, nameText, nameString, noticeString);
    }

    /**
     * Core overload that every other overload ends in. It finds the name, content and notice views
     * inside the given row and overwrites all three, so earlier values never remain.
     */
    private void initItemData(LinearLayout itemLayout, String nameText, SpannableString contentString, SpannableString noticeString){
        TextView nameTextView = (TextView) itemLayout.findViewById(R.id.item_name);
        TextView contentTextView = (TextView) itemLayout.findViewById(R.id.item_content);
        TextView noticeTextView = (TextView) itemLayout.findViewById(R.id.item_notice);

        nameTextView.setText(nameText);
        // A null content is passed straight to setText, and TextView shows it as empty text.
        contentTextView.setText(contentString);

        // The notice view is shown only for a non-empty notice. Otherwise it is set to GONE, so
        // the row takes no space for it.
        if(StringUtils.isNotEmpty(noticeString)){
            noticeTextView.setText(noticeString);
            noticeTextView.setVisibility(View.VISIBLE);
        } else {
            noticeTextView.setVisibility(View.GONE);
        }

    }

    /**
     * Mixed overload for styled content with a plain notice. An empty notice becomes null and is
     * hidden by the core overload.
     */
    private void initItemData(LinearLayout itemLayout, String nameText, SpannableString contentString, String noticeText){
        SpannableString noticeString = null;
        if(!StringUtils.isEmpty(noticeText)) noticeString = new SpannableString(noticeText);

        initItemData(itemLayout, nameText, contentString, noticeString);
    }
}
