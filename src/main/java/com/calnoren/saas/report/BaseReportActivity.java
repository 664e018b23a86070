/*
 * Base screen for reports that holds the current query state, a custom date range in
 * dateStart/dateEnd and a filter map returned by ReportFilterActivity, and lets subclasses build
 * their query from it. A subclass builds the "more" popup with createMoreMenu; its filter item
 * opens the filter screen with request code 5000, and onActivityResult parses the returned JSON
 * into filterMap and calls loadReportData. Subclasses merge addFilterParams and addOtherDateParams
 * into their request. In the date popup, the "other" item opens a dialog that validates and stores
 * the range, then calls handleOnOtherDatePick and loadReportData. Any other item clears the range
 * and goes to handleOnDateItemClick. Cached report filters in AppCache are dropped on create and
 * on destroy unless needClearCacheData returns false.
 */
package com.calnoren.saas.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.DatePopItemListener;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.CommonOnClickListner;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.ui.BasePrintActivity;
import com.calnoren.saas.ui.ViewAllBillActivity;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.TitleChartPopup;
import com.calnoren.saas.view.TitlePopup;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class BaseReportActivity extends BasePrintActivity implements View.OnClickListener {
    private static final String TAG = "BaseReportActivity";
    /**日期选择对话框*/
    private TextView tvFixedDate;
    private TextView tvStartdate;
    private TextView tvEnddate;

    /**
     * Dates are "yyyy-MM-dd" strings; empty means no custom range, and choosing a preset date item
     * resets both to empty.
     */
    public String dateStart = "";
    public String dateEnd = "";

    /**
     * filterData is the raw JSON from the filter screen and filterMap its parsed form; filterMap
     * stays null until the first filter result arrives.
     */
    public String filterData;
    public Map<String, Object> filterMap;

    private TitlePopup moreMenu;
    private TitleChartPopup dateMenu;
    /**
     * Sent to the filter screen as "filter_mode"; it is 0 until createMoreMenu(int) or
     * createMoreMenuForCustom sets it.
     */
    private int filterMode;

    @Override
    protected Object initCurrentObject() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing on entry means a report does not open with filter values cached by an earlier
        // report screen.
        if(needClearCacheData()){
            AppCache.removeReportFilterValueMap();
            AppCache.removeReportFilterMap();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(needClearCacheData()){
            AppCache.removeReportFilterValueMap();
            AppCache.removeReportFilterMap();
        }
    }

    /**
     * Subclasses return false to keep the AppCache filter values when this screen is created and
     * destroyed.
     */
    protected boolean needClearCacheData(){
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without a result intent nothing changes, so the previous filterMap and date range stay
        // in effect.
        if(data==null){
            return;
        }
        // 5000 is the request code used by goToFilterActivity.
        if (requestCode == 5000) {// 筛选
            filterData = data.getStringExtra("data");
            filterMap = (Map<String, Object>) Utils.jsonToObj(filterData, new TypeToken<Map<String, Object>>() {}.getType());
            // Failures in the subclass query are logged and swallowed so returning from the filter
            // screen cannot crash here.
            try {
                loadReportData();
            } catch (Exception e) {
                Log.e(TAG, "error = " + e.getMessage());
            }
        }
    }

    /**
     * Hook that subclasses override to run the report query; it is called after a filter result
     * and after a custom date is confirmed.
     */
    protected void loadReportData(){

    }

    /**
     * Copies every filter entry into params, overwriting equal keys: filterMap {a:1} with params
     * {a:0, b:2} gives {a:1, b:2}. Nothing happens before the first filter result or when params
     * is null.
     */
    protected void addFilterParams(Map params) {
        if (filterMap != null && params != null) {
            Set<Entry<String, Object>> entrySet = filterMap.entrySet();
            Iterator<Entry<String, Object>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Entry<String, Object> next = iterator.next();
                params.put(next.getKey(), next.getValue());
            }
        }
    }

    /**
     * 更多菜单步骤
     * 1. 调用createMoreMenu方法
     * 2. 在handleOnMoreMenuItemClick中实现非筛选事件
     * 3. 在loadReportData中实现调用查询接口
     */

    protected void addMoreMenu(String title, int icon){
        // The popup is created on first use and later calls append, so items appear in call order.
        if(moreMenu==null){
            moreMenu = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        moreMenu.addAction(new ActionItem(this, title, icon));
    }

    protected void addMoreMenu(String title){
        if(moreMenu==null){
            moreMenu = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        moreMenu.addAction(new ActionItem(this, title));
    }

    protected void addDateMenu(String title){
        // Lazily created like moreMenu; the position passed to item listeners is the index in the
        // order items were added.
        if(dateMenu==null){
            dateMenu = new TitleChartPopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dateMenu.addAction(new ActionItem(this, title));
    }

    protected void addDateMenuListener(DatePopItemListener listener){
        // Does nothing if no date item was added yet, so call it after addDateMenu.
        if(dateMenu!=null){
            dateMenu.setItemOnClickListener(listener);
        }
    }

    private DatePopItemListener datePopItemListener;
    /**
     * The listener is built once and cached; items are routed by title, with "other" opening the
     * start/end range dialog.
     */
    protected DatePopItemListener getDatePopItemListener(){
        if(datePopItemListener==null){
            datePopItemListener = new DatePopItemListener(){
                @Override
                public void onItemClick(ActionItem item, int position) {
                    // Matching is against the localized string, so the menu item must be created
                    // from the same R.string.text_other resource.
                    if (item.mTitle.equals(getString(R.string.text_other))) {
                        handleOnOtherDateItemClick(item, position);
                    } else {
                        // A preset choice clears any custom range first, so addOtherDateParams
                        // sends no dates for it.
                        removeOtherDateValue();
                        handleOnDateItemClick(item, position);
                    }
                }
            };
        }
        return datePopItemListener;
    }

    /**
     * Same routing as getDatePopItemListener, except "other" opens the single-day dialog.
     */
    protected DatePopItemListener getFixedDatePopItemListener(){
        if(datePopItemListener==null){
            datePopItemListener = new DatePopItemListener(){
                @Override
                public void onItemClick(ActionItem item, int position) {
                    if (item.mTitle.equals(getString(R.string.text_other))) {
                        handleOnFixedOtherDateItemClick(item, position);
                    } else {
                        removeOtherDateValue();
                        handleOnDateItemClick(item, position);
                    }
                }
            };
        }
        return datePopItemListener;
    }

    private void handleOnFixedOtherDateItemClick(ActionItem item, int position) {
        showFixedOtherDatePicker();
    }

    private void handleOnOtherDateItemClick(ActionItem item, int position) {
        showOtherDatePickerWithStart();
    }

    /**
     * Hook for preset date items; position is the item's index in dateMenu.
     */
    protected void handleOnDateItemClick(ActionItem item, int position){

    }

    /**
     * Called after dateStart/dateEnd are stored but before loadReportData, so a subclass can
     * update labels or state its query reads.
     */
    protected void handleOnOtherDatePick(){

    }

    protected void showDateMenu(View view, int width){
        // dateMenu is null until addDateMenu has run, so this must follow at least one addDateMenu
        // call.
        dateMenu.show(view, width);
    }

    protected void showDateMenu(View view, int width, int fixWidth){
        dateMenu.show(view, width, fixWidth);
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    /**
     * Adds "dateStart" and "dateEnd" only when non-empty; after a preset click both are empty and
     * the params are left unchanged.
     */
    protected void addOtherDateParams(Map param) {
        if(param==null){
            return;
        }

        if (StringUtils.isNotEmpty(dateStart)) {
            param.put("dateStart", dateStart);
        }
        if (StringUtils.isNotEmpty(dateEnd)) {
            param.put("dateEnd", dateEnd);
        }
    }

    /**
     * Shows the right-hand "more" button and routes its clicks to onClick. A new popup replaces
     * any existing one, so items from earlier addMoreMenu calls are lost; add extra items after
     * this. The filter item is always first.
     */
    private TitlePopup createMoreMenu(){
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        moreMenu = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenu.addAction(new ActionItem(this, getString(R.string.text_filter), R.drawable.icon_item_salesman_menu));

        moreMenu.setItemOnClickListener(new TitlePopup.OnItemOnClickListener(){
            @Override
            public void onItemClick(ActionItem item, int position) {
                // The filter item opens the filter screen; every other item goes to the subclass
                // hook.
                if (item.mTitle.equals(getString(R.string.text_filter))) {// 筛选
                    goToFilterActivity();
                } else {
                    handleOnMoreMenuItemClick(item, position);
                }
            }

        });
        return moreMenu;
    }

    /**
     * filterMode is only read later, when the filter screen is opened.
     */
    protected void createMoreMenu(int filterMode){
        createMoreMenu();
        this.filterMode = filterMode;
    }


    protected void handleOnMoreMenuItemClick(ActionItem item, int position){
    }

    /**
     * Builds the same filter menu only when the cached user has the workoper switch on; otherwise
     * the button is hidden and moreMenu is left as it was. filterMode is stored in both cases.
     */
    protected void createMoreMenuForCustom(int mode) {
        User user = AppCache.getInstance().getUser();
        if (user != null && user.isShowWorkoperSwitch()) {
            rightMore.setVisibility(View.VISIBLE);
            rightMore.setOnClickListener(this);

            moreMenu = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenu.addAction(new ActionItem(this, getString(R.string.text_filter), R.drawable.icon_item_salesman_menu));

            moreMenu.setItemOnClickListener(new TitlePopup.OnItemOnClickListener(){
                @Override
                public void onItemClick(ActionItem item, int position) {
                    if (item.mTitle.equals(getString(R.string.text_filter))) {// 筛选
                        goToFilterActivity();
                    } else {
                        handleOnMoreMenuItemClick(item, position);
                    }
                }

            });
        } else {
            rightMore.setVisibility(View.GONE);
        }
        this.filterMode = mode;
    }

    protected void showMoreMenu(View view, int width){
        // moreMenu must have been created by createMoreMenu, createMoreMenuForCustom or
        // addMoreMenu.
        moreMenu.show(view, width);
    }

    private void removeOtherDateValue() {
        dateStart = "";// 开始时间
        dateEnd = "";// 结束时间
    }

    protected void goToFilterActivity() {
        Intent intent = new Intent();
        intent.setClass(this, ReportFilterActivity.class);
        intent.putExtra("filter_mode", filterMode);
        // The result comes back through onActivityResult with request code 5000.
        startActivityForResult(intent, 5000);
    }

    /**
     * Single-day dialog: the chosen day becomes both the start and the end of the range.
     */
    protected void showFixedOtherDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View parent = inflater.inflate(R.layout.dialog_query_fixeddate, null);
        builder.setView(parent);
        builder.setTitle(getString(R.string.text_querydate));
        tvFixedDate = parent.findViewById(R.id.tv_fixdate);
        Button btnQuery = parent.findViewById(R.id.btn_query);
        // Tapping the field opens the date picker with the OTHER type, which writes the pick back
        // into tvFixedDate.
        tvFixedDate.setOnClickListener(onOtherDataClickListner);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnQuery.setOnClickListener(new View.OnClickListener() {// 查询

            @Override
            public void onClick(View v) {
                String fixedDate = tvFixedDate.getText().toString();

                // An empty field shows a toast and keeps the dialog open.
                if(StringUtils.isNotEmpty(fixedDate)){
                    Date startDate = Utils.parseDateFormat(fixedDate, "yyyy-MM-dd");
                    Date now = Utils.getTodayDate();

                    // A day later than today is rejected and the dialog stays open.
                    if(startDate.after(now)){
                        showToast(getString(R.string.msg_query_date));
                        return;
                    }

                    // Equal start and end limit the query to that one day.
                    dateStart = fixedDate;
                    dateEnd = fixedDate;
                    handleOnOtherDatePick();

                    loadReportData();
                    dialog.dismiss();
                }else{
                    showToast(getString(R.string.msg_select_tdate));
                }
            }

        });
    }

    /**
     * Range dialog where either end may be left blank; blanks get defaults before the range is
     * stored.
     */
    protected void showOtherDatePickerWithStart() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View parent = inflater.inflate(R.layout.dialog_querydate, null);
        builder.setView(parent);
        builder.setTitle(getString(R.string.text_querydate));
        tvStartdate = parent.findViewById(R.id.tv_startdate);
        tvEnddate = parent.findViewById(R.id.tv_enddate);
        Button btnQuery = parent.findViewById(R.id.btn_query);
        tvStartdate.setOnClickListener(onOtherDataClickListner);
        tvEnddate.setOnClickListener(onOtherDataClickListner);
        final AlertDialog dialog = builder.create();
        dialog.show();
        btnQuery.setOnClickListener(new View.OnClickListener() {// 查询

            @Override
            public void onClick(View v) {
                String startDate = tvStartdate.getText().toString();
                String endDate = tvEnddate.getText().toString();

                // With both dates set, the start may not be after the end, and neither may be
                // later than today.
                if(StringUtils.isNotEmpty(startDate) && StringUtils.isNotEmpty(endDate)){
                    Date sDate = Utils.parseDateFormat(startDate, "yyyy-MM-dd");
                    Date eDate = Utils.parseDateFormat(endDate, "yyyy-MM-dd");
                    if(sDate.after(eDate)){
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }

                    Date now = Utils.getTodayDate();
                    if(sDate.after(now)){
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }

                    if(eDate.after(now)){
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }

                    if(sDate.after(eDate)){
                        showToast(getString(R.string.msg_querydate));
                        return;
                    }

                }else if(StringUtils.isNotEmpty(startDate)){
                    Date sDate = Utils.parseDateFormat(startDate, "yyyy-MM-dd");
                    Date now = Utils.getTodayDate();
                    if(sDate.after(now)){
                        showToast(getString(R.string.msg_query_startdate));
                        return;
                    }
                    // Start only: the range runs from the start through today, taken as a string
                    // from getTodayDate2.
                    endDate = Utils.getTodayDate2();
                }else if(StringUtils.isNotEmpty(endDate)){
                    Date now = Utils.getTodayDate();
                    Date eDate = Utils.parseDateFormat(endDate, "yyyy-MM-dd");
                    if(eDate.after(now)){
                        showToast(getString(R.string.msg_query_enddate));
                        return;
                    }
                    // End only: the range starts at "1970-01-01", so it covers everything up to
                    // the end date.
                    startDate = "1970-01-01";
                }else{
                    // Both blank: the range covers "1970-01-01" through today.
                    endDate = Utils.getTodayDate2();
                    startDate = "1970-01-01";
                }

                dateStart = startDate;// 开始时间
                dateEnd = endDate;// 结束时间
                // The right button is relabelled "other" and its tag cleared before the query
                // runs.
                rightBtn.setText(getString(R.string.text_other));
                rightBtn.setTag("");
                handleOnOtherDatePick();
                loadReportData();
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps each dialog field's view id to the date type the picker reports back with.
     */
    private CommonOnClickListner onOtherDataClickListner = new CommonOnClickListner() {
        @Override
        protected void handleOnClick(View view) {
            switch (view.getId()) {
                case R.id.tv_startdate:// 开始日期
                    showDatePickerDialog(Constants.DateType.OTHER_START.getType());
                    break;
                case R.id.tv_enddate:// 结束日期
                    showDatePickerDialog(Constants.DateType.OTHER_END.getType());
                    break;
                case R.id.tv_fixdate:// 固定日期
                    showDatePickerDialog(Constants.DateType.OTHER.getType());
                    break;
            }
        }
    };

    private void showDatePickerDialog(final int dateType) {
        // The picker reports through the handler: what == 1 carries the chosen date string in obj,
        // and other messages are ignored.
        ViewUtils.showDatePickerDialog(this, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 1) {
                    String value = (String) msg.obj;
                    // OTHER_START fills the start field and OTHER fills the fixed-date field; any
                    // other type, such as OTHER_END, fills the end field.
                    if (dateType == ViewAllBillActivity.DateType.OTHER_START.getType()) {// 设置开始日期
                        tvStartdate.setText(value);
                    } else if (dateType == ViewAllBillActivity.DateType.OTHER.getType()) {// 固定日期
                        tvFixedDate.setText(value);
                    } else {// 设置结束日期
                        tvEnddate.setText(value);
                    }
                }
            }
        });
    }

    public TitlePopup getMoreMenu() {
        return moreMenu;
    }

    /**
     * Only the navbar "more" button is handled; it opens the more popup with a width argument of
     * 10.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.navbar_right_more:
               showMoreMenu(v, 10);
               break;
            default:
                break;
        }
    }


}
