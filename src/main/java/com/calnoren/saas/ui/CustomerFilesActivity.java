/*
 * Shows a searchable, paged list of customer records read from the local database through
 * ConsumerDao, ordered by distance from the device when no text or area filter is set. Startup
 * either asks for the chosen worker's area tree, whose child ids become mAreaIds for later
 * queries, or starts the location client, whose callback stores coordinates and loads page one.
 * Text, area, creation-time and worker filters, pull-to-refresh and scroll-to-end mostly lead into
 * loadLocalData, getLoclData or getLocalDataByDistance. These share the mutable queryCondition,
 * the page counter and dataList behind the adapter. Tapping a row either returns that customer to
 * the caller or opens the customer editor.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectCoustomAdaptor;
import com.calnoren.saas.adaptor.common.OnNavigateListener;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants.HandlerMessageCode;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.report.BaseReportActivity;
import com.calnoren.saas.report.ReportFilterActivity;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.AreaService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.MapHelper;
import com.calnoren.saas.view.SwipyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类描述的是：客户档案view
 */
public class CustomerFilesActivity extends BaseReportActivity implements
        BDLocationListener, View.OnClickListener,
        SwipyRefreshLayout.OnRefreshListener, OnPhoneNumberDialogListener, AdapterView.OnItemClickListener, OnNavigateListener {

    @BindView(R.id.ll_selecttime)
    View selectTime;

    @BindView(R.id.ll_sele_coustom)
    LinearLayout mSelectCustomer;

    @BindView(R.id.tv_select_worker)
    TextView mWorkerTxt;
    @BindView(R.id.tv_selecttime)
    TextView tvSelectTime;
    @BindView(R.id.tv_customer)
    EditText tvCustomer;
    @BindView(R.id.tv_selectarea)
    TextView tvSelectArea;
    @BindView(R.id.tv_total_count)
    TextView tv_total_count;
    @BindView(R.id.ll_selectarea)
    View selectArea;
    @BindView(R.id.ll_select_worker)
    LinearLayout selectWorker;
    @BindView(R.id.refresh_gps)
    ImageButton refreshBtn;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    private DaoSession daoSession;
    private ConsumerDao consumerDao;
    /**
     * listView listView.
     */
    private SwipyListView listView;
    /**
     * adapter adapter.
     */
    private SelectCoustomAdaptor adapter;
    /**
     * dataList dataList.
     */
    private List<Consumer> dataList;
    /**
     * Request codes for onActivityResult: the creation-time filter screen and the add/edit
     * customer screen; the worker filter uses the literal 5000.
     */
    private static final int REQUEST_CREATE_TIME_CODE = 1001;
    private static final int REQUEST_CREATE_CUSTOMER_CODE = 1002;
    private Gson gson = new Gson();
    // 业务员识别码
    private String mWorkOpreId;
    private AreaService areaService;

    // 业务员名字
    private String mWorkerName;
    // 开始日期
    private String mStartTime;
    // 结束日期
    private String mEndTime;
    // 返回按钮
    private View backUp;
    // 显示的时间区间
    private String mTimeTxt;
    /**
     * Next page to fetch, starting at 1; each loader uses the current value and then increments
     * it, so any reload must reset it to 1 and clear dataList first.
     */
    private int page = 1;
    // 当前定位坐标
    Double pAddrLat = 0.0, pAddrLng = 0.0;

    /**
     * One condition object reused by every query method, which overwrite its coordinates, query
     * text and area before each DAO call.
     */
    Consumer queryCondition = new Consumer();
    private LocationClient mLocationClient = null;
    /**
     * Ids gathered from the worker's area tree in the OK branch of areaSelectHandler and passed to
     * the DAO's load and count calls; the end-of-list and refresh handlers use an empty value to
     * decide the areas still have to be fetched.
     */
    private String mAreaIds;

    /**
     * Read from the "from" extra; when it equals "Near", a row tap returns the customer instead of
     * opening the editor.
     */
    String from;

    /**
     * Builds the launch intent under the extra keys onCreate reads back; it never sets "from", so
     * this route always opens the editor on row tap.
     */
    public static Intent getCustomFilesIntent(Context context, String workerName, String workerId, String dateKey, String dateStart, String dateEnd) {
        Intent intent = new Intent(context, CustomerFilesActivity.class);
        intent.putExtra("WORK_SALESMAN", workerName);
        intent.putExtra("worker_id", workerId);
        intent.putExtra("start_time", dateStart);
        intent.putExtra("end_time", dateEnd);
        intent.putExtra("date_time", dateKey);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_custom_doc));
        setContentView(R.layout.activity_custom_files);

        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        areaService = new AreaService(this);
        areaService.initSelectAreaDialog();
        Intent intent = getIntent();
        from = intent.getStringExtra("from");// 为 "Near" 时点击客户返回所选客户
        mWorkOpreId = intent.getStringExtra("worker_id");
        mWorkerName = intent.getStringExtra("WORK_SALESMAN");
        mStartTime = intent.getStringExtra("start_time");
        mEndTime = intent.getStringExtra("end_time");
        mTimeTxt = intent.getStringExtra("date_time");

        mLocationClient = new LocationClient(getApplicationContext());
        // 注册定位监听
        mLocationClient.registerLocationListener(this);

        // On Android Q and above, location counts as granted only when both fine and background
        // location are granted; on older versions fine location alone is enough.
        boolean hasLocationPermission = false;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    hasLocationPermission = true;
                }
            } else {
                hasLocationPermission = true;
            }
        }

        // The permission result arrives in onRequestPermissionsResult, which starts location when
        // the first entry is granted.
        if (!hasLocationPermission) {
            //requestPermissions
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Constants.ACCESS_FINE_LOCATION_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.ACCESS_FINE_LOCATION_CODE);
            }
        }

        initView();
        initDao();
        RightManger.getInstance(this).loadRight(this);

        // With a worker id, loading waits for that worker's area list, handled in
        // areaSelectHandler; without one, the list is filled once the location callback fires.
        if (!StringUtils.isEmpty(mWorkOpreId)) {
            showProgressDialog();
            CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkOpreId), areaSelectHandler);
        } else {
            if (!mLocationClient.isStarted()) {
                showProgressDialog();
                // Coordinates are zeroed so nothing from an earlier fix is used before
                // onReceiveLocation sets them.
                pAddrLat = 0.0;
                pAddrLng = 0.0;
                initLocation();
            }
        }
    }

    /**
     * Shows a toast, then posts to the refresh layout's queue so the spinner is turned on and
     * location restarted on the UI thread; the new fix reloads the list in onReceiveLocation.
     */
    @OnClick(R.id.refresh_gps)
    public void refreshGps() {
        Toast.makeText(this, R.string.update_distance, Toast.LENGTH_SHORT).show();
        swipyrefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(true);
                initLocation();
            }
        });
    }

    /**
     * Exposes the inherited rightBtn under the ButtonRight ids;
     * RightManger.getInstance(this).loadRight(this) is called in onCreate.
     */
    @ButtonRight(id = "268", rightId = "64")
    public View getRight_save() {
        return rightBtn;
    }

    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        consumerDao = daoSession.getConsumerDao();
    }

    private void initView() {
        setNavTitle(R.string.text_custom_doc);
        refreshBtn.setVisibility(View.VISIBLE);
        // The back arrow and the add button both route to onClick, which switches on the view id.
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);
        backUp.setOnClickListener(this);

        setRightMore(R.drawable.icon_add);
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(this);

        listView = (SwipyListView) findViewById(R.id.listView);
        // adatper
        dataList = new ArrayList<Consumer>();
        // The adapter keeps a reference to dataList, so loaders change that same list and then
        // call notifyDataSetChanged instead of replacing it.
        adapter = new SelectCoustomAdaptor(this, dataList, 0);
        listView.setAdapter(adapter);

        // Scrolling to the end: if a worker is chosen but its area ids have not arrived, it asks
        // for them again; otherwise it shows the spinner and appends the next page via
        // loadLocalData.
        listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {
            @Override
            public void onEnd() {
                if (!StringUtils.isEmpty(mWorkOpreId) && StringUtils.isEmpty(mAreaIds)) {
                    CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkOpreId), areaSelectHandler);
                } else {
                    swipyrefreshlayout.setRefreshing(true);
                    loadLocalData();

                }
            }
        });
        listView.setOnItemClickListener(this);

        adapter.setOnPhoneNumberDialogListener(this);
        adapter.setOnNavigateListener(this);

        tvSelectTime.setText(mTimeTxt);
        if (!StringUtils.isEmpty(mWorkerName)) {
            mWorkerTxt.setText(mWorkerName);
        }

        User user = AppCache.getInstance().getUser();
        // The worker picker shows only for users whose switch is on; INVISIBLE still keeps its
        // space in the layout.
        if (user != null && user.isShowWorkoperSwitch()) {
            selectWorker.setVisibility(View.VISIBLE);
        } else {
            selectWorker.setVisibility(View.INVISIBLE);
        }

        // 配置加载刷新图盘样式
        swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);
        swipyrefreshlayout.setOnRefreshListener(this);

        tvCustomer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and reloads from page one; returning false
                // lets the default editor handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 关闭软键盘
                    InputMethodManager imm = (InputMethodManager) tvCustomer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    firstLoad();
                }
                return false;
            }
        });

        // 输入监听事件
        tvCustomer.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Typed text containing any character from either class (the ASCII &, \, <, >,
                // quotes and |, or the full-width dot, ellipsis, dash and curly quotes) is
                // rejected.
                if (StringUtils.isNotEmpty(s)) {
                    String strInput = s.toString().trim();
                    Pattern pattern = Pattern.compile("[&|\\\\|<|>|\"|']");
                    Pattern p = Pattern.compile("[·|…|—|“|”|‘|’]");
                    Matcher m = pattern.matcher(strInput);
                    Matcher matcher = p.matcher(strInput);
                    if (m.find() || matcher.find()) {
                        // 去掉刚输入的字符
                        String etstring = s.toString().substring(0, arg1) + s.toString().substring(arg1 + arg3);
                        tvCustomer.setText(etstring);
                        tvCustomer.setSelection(etstring.length());
                        return;
                    }
                }


                // Each accepted change restarts from page one and queries with the current text
                // and the area tag, which holds the area id set by setArea.
                String strContent = StringUtils.isNotEmpty(s) ? s.toString() : "";
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                String areaId = tvSelectArea.getTag() != null ? tvSelectArea.getTag().toString() : "";
                getLoclData(strContent, areaId);

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    /**
     * Full reload: resets the page, empties the shown list, then loadLocalData chooses a filtered
     * or distance query.
     */
    private void firstLoad() {
        page = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadLocalData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navbar_back_btn:
                finishthis();
                break;
            case R.id.navbar_right_more:
                // Opens an empty customer editor; when it returns RESULT_OK, onActivityResult
                // reloads the list.
                UMonEventValue("consumer_doc_add", 4);
                Intent intent = new Intent();
                intent.setClass(this, ViewCustomerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_CREATE_CUSTOMER_CODE);
                this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;

        }
    }

    private void finishthis() {
        finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        finishthis();
    }

    @OnClick(R.id.ll_selectarea)
    public void selectArea() {
        UMonEventValue("consumer_doc_arear", 1);
        // The dialog reports through areaSelectHandler with what 2 (chosen area tree) or 3
        // (cleared).
        AreaSelectDialog.getInstance().show(mWorkOpreId, this, areaSelectHandler);
    }

    @OnClick(R.id.ll_selecttime)
    public void selectTime() { // 创建时间
        Intent intent = new Intent(this,
                CustomerCreateTimeFilterActivity.class);
        startActivityForResult(intent, REQUEST_CREATE_TIME_CODE);
    }

    @OnClick(R.id.ll_select_worker)
    public void selectWorker() {
        Intent intent = new Intent();
        intent.setClass(this, ReportFilterActivity.class);
        intent.putExtra("filter_mode", ReportFilterActivity.ReportFilter.OTHER_USER.getValue());
        // Worker picker; its reply is matched in onActivityResult on both request code and result
        // code 5000.
        startActivityForResult(intent, 5000);
    }

    /**
     * Every message first closes the progress dialog, since each sender shows one before the
     * request.
     */
    MyHandler areaSelectHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                // What 2: the first tree node becomes the selected area shown in tvSelectArea, and
                // the list is rebuilt from page one; an empty list or a null area falls back to
                // clearArea.
                case 2: {
                    List<TreeNode> areaSourceList = (List<TreeNode>) msg.obj;
                    if (areaSourceList != null && !areaSourceList.isEmpty()) {
                        Area area = getArea(areaSourceList);
                        if (area != null) {
                            setArea(area);
                            initData();
                        } else {
                            clearArea();
                        }
                    } else {
                        clearArea();
                    }
                    break;
                }
                case 3: {
                    clearArea();
                    break;
                }
                // OK: ids of the first node's children are collected into a builder; substring(1)
                // drops the first character of what getEachTreeNodeId appended before storing
                // mAreaIds. An empty result only empties the list.
                case HandlerMessageCode.OK: {
                    if (swipyrefreshlayout != null && swipyrefreshlayout.isRefreshing()) {
                        swipyrefreshlayout.setRefreshing(false);
                    }
                    List<TreeNode> areaSourceList = (List<TreeNode>) msg.obj;
                    if (areaSourceList != null && !areaSourceList.isEmpty()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        CommonService.getEachTreeNodeId(stringBuilder, areaSourceList.get(0).getChildren());
                        if (stringBuilder.length() > 0) {
                            mAreaIds = stringBuilder.substring(1);
                            firstLoad();
                            // Location is started only when the client is idle, so a fix already
                            // under way is not restarted; the fix then reloads by distance.
                            if (!mLocationClient.isStarted()) {
                                pAddrLat = 0.0;
                                pAddrLng = 0.0;
                                initLocation();
                            }
                        }
                    } else {
                        page = 1;
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Converts only the first tree node into an Area, id and text as name; the other nodes are
     * ignored.
     */
    private Area getArea(List<TreeNode> areaSourceList) {
        if (areaSourceList == null || areaSourceList.isEmpty()) return null;
        TreeNode treeNode = areaSourceList.get(0);
        Area area = new Area();
        area.setId(treeNode.getId());
        area.setName(treeNode.getText());
        return area;
    }

    /**
     * The area id is kept as the view's tag, the value the query methods read back as the area
     * filter.
     */
    private void setArea(Area area) {
        if (area == null) {
            clearArea();
        } else {
            tvSelectArea.setText(area.getName());
            tvSelectArea.setTag(area.getId());
        }
    }

    /**
     * With a worker chosen, the worker's areas are requested again; otherwise the list is reloaded
     * locally. After that the area label and tag are emptied.
     */
    private void clearArea() {
        if (!StringUtils.isEmpty(mWorkOpreId)) {
            showProgressDialog();
            CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkOpreId), areaSelectHandler);
        } else {
            loadLocalData();
        }
        tvSelectArea.setText(null);
        tvSelectArea.setTag(null);
    }

    /**
     * Resets the DAO session, then replaces the list with the first page from queryBycondition
     * called with an empty id string.
     */
    private void initData() {
        daoSession.clear();
        dataList.clear();
        dataList.addAll(queryBycondition(""));
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the search button and on focus changes of the area label, refilling the list from
     * page one with mAreaIds.
     */
    @OnClick(R.id.tv_search)
    @OnFocusChange(R.id.tv_selectarea)
    public void onSearch() {
        dataList.clear();
        dataList.addAll(queryBycondition(mAreaIds));
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies coordinates, text and area to queryCondition, loads page 1, shows the total count,
     * and leaves page at 2 so the next scroll-load fetches page 2. Query text is written only when
     * the text is non-empty or both filters are empty.
     */
    private List<Consumer> queryBycondition(String countUserId) {
        // 条件设置
        queryCondition.setAddrLat(pAddrLat);
        queryCondition.setAddrLng(pAddrLng);

        String strInput = "";
        if (tvCustomer.getText() != null) {
            strInput = tvCustomer.getText().toString();
        }
        String areaId = "";
        if (tvSelectArea.getTag() != null) {
            areaId = tvSelectArea.getTag().toString();
        }
        // Both empty clears the text and area filters; with text only, the area is set to null;
        // with an area, an Area holding only the parsed id is attached.
        if (StringUtils.isNotEmpty(strInput) || StringUtils.isNotEmpty(areaId)) {
            if (StringUtils.isNotEmpty(strInput)) { // 客户名或电话
                queryCondition.setQueryText(strInput);
            }
            if (StringUtils.isNotEmpty(areaId)) { // 客户区域
                Area area = new Area();
                area.setId(Utils.parseLong(areaId));
                queryCondition.setArea(area);
            } else {
                queryCondition.setArea(null);
            }

        } else {
            queryCondition.setQueryText("");
            queryCondition.setArea(null);
        }

        page = 1;
        // 从第一页重新加载数据
        List<Consumer> list = consumerDao.loadByCondition(queryCondition,
                mStartTime, mEndTime, countUserId, 1);
        Long lTotalCount = (long) consumerDao.getCount(queryCondition, mStartTime, mEndTime, countUserId);
        tv_total_count.setText(String.valueOf(lTotalCount));
        page++;
        return list;

    }

    /**
     * Waits one second on a main-thread Handler before acting; with a worker whose areas are still
     * missing it fetches them, otherwise BOTTOM appends the next page and TOP resets the page and
     * relocates, and the new fix reloads the list.
     */
    @Override
    public void onRefresh(final SwipyRefreshLayoutDirection direction) {
        // swipe下拉刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomerFilesActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isEmpty(mWorkOpreId) && StringUtils.isEmpty(mAreaIds)) {
                            CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkOpreId), areaSelectHandler);
                        } else {
                            if (direction == SwipyRefreshLayoutDirection.BOTTOM) { // 加载数据
                                loadLocalData();
                            } else if (direction == SwipyRefreshLayoutDirection.TOP) { // 重新加载，定位一次
                                page = 1;
                                initLocation();
                            }
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * 加载本地
     */
    private void loadLocalData() {
        // Any text or area filter goes to the paged condition query; with neither, the filters are
        // cleared and the distance query is used.
        String strInput = "";
        if (tvCustomer.getText() != null) {
            strInput = tvCustomer.getText().toString();
        }
        String areaId = "";
        if (tvSelectArea.getTag() != null) {
            areaId = tvSelectArea.getTag().toString();
        }
        if (StringUtils.isNotEmpty(strInput) || StringUtils.isNotEmpty(areaId)) {
            getLoclData(strInput, areaId);
        } else {
            queryCondition.setQueryText("");
            queryCondition.setArea(null);
            getLocalDataByDistance();
        }
    }

    /**
     * Appends the current page to dataList, advances page, stops the spinner and shows the total
     * for the same condition; it never clears the list, so callers that start over must clear it
     * and reset page first.
     */
    private void getLoclData(String strInput, String areaId) {
        UMonEventValue("consumer_doc_save", 2);

        // 条件设置
        queryCondition.setAddrLat(pAddrLat);
        queryCondition.setAddrLng(pAddrLng);
        // 输入参数和结果
        if (StringUtils.isNotEmpty(strInput) || StringUtils.isNotEmpty(areaId)) {
            if (StringUtils.isNotEmpty(strInput)) {
                queryCondition.setQueryText(strInput);
            } else {
                queryCondition.setQueryText("");
            }
            if (StringUtils.isNotEmpty(areaId)) { // 客户区域
                Area area = new Area();
                area.setId(Utils.parseLong(areaId));
                queryCondition.setArea(area);
            } else {
                queryCondition.setArea(null);
            }
        } else {
            queryCondition.setQueryText("");
            queryCondition.setArea(null);
        }

        // Unlike queryBycondition, this passes mAreaIds and the live page counter, so repeated
        // calls walk through pages 1, 2, 3.
        List<Consumer> list = consumerDao.loadByCondition(queryCondition,
                mStartTime, mEndTime, mAreaIds, page);
        page++;
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
        swipyrefreshlayout.setRefreshing(false);
        tv_total_count.setText(String.valueOf(consumerDao.getCount(queryCondition, mStartTime, mEndTime, mAreaIds)));
    }

    /**
     * Empty numbers are ignored; the dial intent is sent only when the confirm dialog reports what
     * 2, and ACTION_DIAL opens the dialer with the number filled in without placing the call.
     */
    @Override
    public void onDial(final String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber))
            return;
        ViewUtils.showDialog(this, getString(R.string.msg_dial_phone, phoneNumber), "",
                2, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        if (msg.what == 2) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Appends the next page ordered by distance from pAddrLat and pAddrLng, then advances page,
     * stops the spinner and updates the total.
     */
    public void getLocalDataByDistance() {
        List<Consumer> consumers = consumerDao.loadDataByDistance(page, pAddrLat, pAddrLng, queryCondition, mStartTime, mEndTime, mAreaIds);
        dataList.addAll(consumers);
        adapter.notifyDataSetChanged();
        page++;
        swipyrefreshlayout.setRefreshing(false);
        tv_total_count.setText(String.valueOf(consumerDao.getCount(queryCondition, mStartTime, mEndTime, mAreaIds)));
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // Any result clears the shown list first, because both branches reload from page one.
        dismissProgressDialog();
        dataList.clear();
        adapter.notifyDataSetChanged();
        // GPS, network and offline fixes count as success; the coordinates are kept and the client
        // is stopped, so one fix serves until the next refresh.
        if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
            Log.d("baiduMap", "location success");
            //接收成功通知
            pAddrLat = location.getLatitude();
            pAddrLng = location.getLongitude();
            mLocationClient.stop();
            if (swipyrefreshlayout.isRefreshing()) {
                swipyrefreshlayout.setRefreshing(false);
            }
            page = 1;
            getLocalDataByDistance();
        } else {
            // On failure the client is still stopped and fixed fallback coordinates are used;
            // loadLocalData then picks the filtered or distance query.
            Log.e("baiduMap", "location Error, ErrCode:" + location.getLocType());
            //定位失败，使用默认坐标
            mLocationClient.stop();
            pAddrLat = 31.984264;
            pAddrLng = 118.771266;
            page = 1;
            loadLocalData();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.ACCESS_FINE_LOCATION_CODE: {
                // Only the first result is checked; in both request forms that entry is fine
                // location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initLocation();
                } else {
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                }
                break;
            }
            default:
                break;
        }
    }


    /**
     * 获取坐标
     */
    private void initLocation() {
        //百度定位
        LocationClientOption option = new LocationClientOption();
        //        设置locationClientOption
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinates come back in the bd09ll system, the one stored in pAddrLat and pAddrLng and
        // passed to the distance query.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // 可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        // 可选，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIsNeedLocationPoiList(true);
        // 可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认杀死
        option.setIgnoreKillProcess(false);
        // 可选，默认false，设置是否收集CRASH信息，默认收集
        option.SetIgnoreCacheException(false);
        // 可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        // Results arrive later in onReceiveLocation, the listener registered in onCreate.
        mLocationClient.start();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that come too quickly after the last one are dropped, so the editor does not open
        // twice.
        if (Utils.isFastDoubleClick()) {
            return;// 防止按钮连点
        }
        Consumer consumer = dataList.get(position);
        // Caller mode: the tapped customer goes back as JSON under SELECTED_CONSUMER with
        // RESULT_OK, and this screen closes.
        if ("Near".equals(from)) {
            Intent intent = new Intent();
            intent.putExtra("SELECTED_CONSUMER", gson.toJson(consumer));
            setResult(RESULT_OK, intent);
            this.finish();
        } else {
            Intent intent = new Intent(this, ViewCustomerActivity.class);
            // Only the id is passed, and the editor loads the record itself; RESULT_OK on return
            // triggers firstLoad.
            intent.putExtra("id", dataList.get(position).getId());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_CREATE_CUSTOMER_CODE);
            this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }


    @Override
    public void onNavigate(Double lat, Double lng, String name) {
        MapHelper.showMapAppList(this, lat, lng, name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_CUSTOMER_CODE) {
            // 新增或进入客户档案修改
            if (RESULT_OK == resultCode) {
                firstLoad();
            }
        } else if (requestCode == REQUEST_CREATE_TIME_CODE) {
            // 时间区间
            if (RESULT_OK == resultCode && data != null) {
                mTimeTxt = data.getStringExtra("choose_time");
                tvSelectTime.setText(mTimeTxt);
                mStartTime = data.getStringExtra("start_time");
                mEndTime = data.getStringExtra("end_time");
            } else {
                mTimeTxt = "";
                tvSelectTime.setText(mTimeTxt);
                mStartTime = "";
                mEndTime = "";
            }
            firstLoad();
        } else if (5000 == requestCode) {
            // The worker id comes from the inherited filterMap, not from the returned intent; the
            // name is read from the DATA_VALUE map under the picker's view id.
            if (resultCode == 5000) {
                if (data != null) {
                    if (filterMap != null) {
                        mWorkOpreId = (String) filterMap.get("workOperId");
                    }

                    // A chosen worker triggers a fetch of that worker's areas, and the handler
                    // reloads the list; an empty id or no data clears worker, name and area ids
                    // and reloads unfiltered.
                    if (!StringUtils.isEmpty(mWorkOpreId)) {
                        Map<Integer, String> shiftlistmap = (Map<Integer, String>) data.getSerializableExtra("DATA_VALUE");
                        if (shiftlistmap != null) {
                            mWorkerName = shiftlistmap.get(R.id.report_filter_otheruser);
                        }
                        showProgressDialog();
                        CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkOpreId), areaSelectHandler);
                    } else {
                        mWorkOpreId = "";
                        mWorkerName = "";
                        mAreaIds = "";
                        firstLoad();
                    }
                } else {
                    mWorkOpreId = "";
                    mWorkerName = "";
                    mAreaIds = "";
                    firstLoad();
                }
                // The label is updated in every branch, so after a reset it shows an empty string.
                mWorkerTxt.setText(mWorkerName);
            }
        }
    }
}
