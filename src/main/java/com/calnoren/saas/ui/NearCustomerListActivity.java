/*
 * Lists customers either sorted by distance from the device's last known position or belonging to
 * one visit route, and opens a visit flow when one is tapped. onCreate binds views, loads the
 * route list and DAOs, restores the mode from a saved preference, does a first load, then requests
 * location. Location fixes arrive through onChanged, which stores the coordinates and reloads
 * through loadData. Pull-to-refresh, the scroll-end callback and the GPS button all feed the same
 * loaders, which share dataList, page, curModeType, routeId and the coordinate fields.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectRouteAdapter;
import com.calnoren.saas.adaptor.ViewNearCustomerAdaptor;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.VisitRecordDao;
import com.calnoren.saas.mvp.visit.CustomerVisitActivity;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.RouteService;
import com.calnoren.saas.view.ActionItem;
import com.calnoren.saas.view.SwipyListView;
import com.calnoren.saas.view.TitlePopup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearCustomerListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener,
        Observer<BDLocation>, OnPhoneNumberDialogListener {
    /**
     * Request code used when the user picks a customer from the full customer list; the returned
     * Intent carries the customer as JSON under "SELECTED_CONSUMER".
     */
    private final static int REQUEST_CODE_OTHER_CONSUMER = 100;//"访问其他客户"后，从客户列表选择的consumer
    /**
     * Request code for the visit screen; a RESULT_OK reply makes this screen finish as well.
     */
    private final static int REQUEST_CODE_VISIT_CONSUMER = 101;//访问其他客户"时的结束拜访（建档保存后），选择了结束拜访，所有Visit页面finish
    @BindView(R.id.rl_bottom)
    View bottomLayout;
    @BindView(R.id.swipyrefreshlayout)
    SwipyRefreshLayout swipyrefreshlayout;
    @BindView(R.id.listView)
    SwipyListView listView;
    @BindView(R.id.refresh_gps)
    ImageButton refreshBtn;

    /**
     * Created once in initView and handed to the adapter; every loader changes this same list in
     * place and then calls notifyDataSetChanged, so it is never reassigned.
     */
    private List<Consumer> dataList;

    private TitlePopup titlePopup;

    private ViewNearCustomerAdaptor adapter;
    private VisitRecordDao visitRecordDao;

    //title中操作
    private int curModeType;//0-附近客户 1-线路模式

    /**
     * Id of the route shown in route mode; 0 stands for no route and is what nearby mode keeps
     * here.
     */
    private Long routeId;
    private String routeName;
    private RouteService routeService;
    private ConsumerDao consumerDao;

    /**
     * 1-based page index passed to the DAO queries; full reloads reset it to 1 and the next-page
     * loader increments it before querying.
     */
    private int page = 1;
    /**
     * Current position, first copied from LocationHelper when the activity is constructed; a
     * latitude and longitude that are both 0.0 are treated as "no position", so nearby mode loads
     * nothing.
     */
    Double pAddrLat = LocationHelper.getInstance().getCurLat();
    Double pAddrLng = LocationHelper.getInstance().getCurLng();

    private Gson gson = new Gson();
    private List<Route> routeList = null;

    /**
     * Call order matters: views must be bound before initView uses them, and initDao must run
     * before setModeType (which reads routeList) and loadConsumers (which uses consumerDao).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_customer_near));
        setContentView(R.layout.activity_near_customer_list);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(NearCustomerListActivity.this);
        initView();
        initDao();
        visitRecordDao = DaoSessionUtil.getDaoSession().getVisitRecordDao();
        setModeType();
        switchController();
        // This first load uses the coordinates captured at construction, so a previous fix can
        // show results before a new location arrives.
        loadConsumers();
        // Location is refreshed only when fine location is granted and, from Android 10 on,
        // background location too; otherwise the matching permissions are requested and
        // onRequestPermissionsResult resumes the flow.
        if (ActivityCompat.checkSelfPermission(NearCustomerListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED))
        ) {
            // The coordinates are cleared so that onChanged is what sets them from the fresh fix;
            // this activity is passed in as the Observer that receives it.
            pAddrLat = 0.0;
            pAddrLng = 0.0;
            LocationHelper.getInstance().refreshLocationASync(this);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(NearCustomerListActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, Constants.ACCESS_FINE_LOCATION_CODE);
            } else {
                ActivityCompat.requestPermissions(NearCustomerListActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.ACCESS_FINE_LOCATION_CODE);
            }
        }
    }

    /**
     * If a visit record without a sign-out exists, this list is closed on every resume, including
     * the return from a visit screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(null != visitRecordDao && null != visitRecordDao.getNoSignoutRecord()){
            finishthis();
        }
    }

    /**
     * Restores the mode from the "last_route_select" preference, which is read as "day:routeId";
     * the day is compared with today's date in yyyyMMdd form. A missing value, a value without a
     * colon, an id that does not parse, or an id not found in routeList all fall back to nearby
     * mode with routeId 0.
     */
    private void setModeType() {
        curModeType = 0;
        routeId = 0L;

        String routeMsg = SharedPreferenceUtil.getString(this, "last_route_select", "");
        if (null == routeMsg || "".equals(routeMsg)) {
            curModeType = 0;  //附近客户列表
            routeId = 0L;
        } else {
            String[] args = routeMsg.split(":");
            if (args == null || args.length <= 1) {
                curModeType = 0;  //附近客户列表
                routeId = 0L;
            } else {
                routeId = Utils.parseLongNodefault(args[1]);
                if (routeId == null) {
                    curModeType = 0;  //附近客户列表
                    routeId = 0L;
                } else {
                    // Only set when the stored id matches a route in routeList; without a match
                    // the mode is reset to nearby below.
                    boolean isok = false;
                    String day = Utils.parseDate(new Date(), "yyyyMMdd");
                    curModeType = 1;
                    if (null != routeList && routeList.size() > 0) {
                        int i = 0;
                        Route route;
                        for (; i < routeList.size(); i++) {
                            route = routeList.get(i);
                            if (null != route && null != route.getId() && routeId.longValue() == route.getId().longValue()) {
                                isok = true;
                                // Same day keeps the stored route; on another day the route after
                                // it is chosen, wrapping to the first. Example: route ids [5, 7,
                                // 9] with stored id 9 from an earlier day give i = 2, the last
                                // index, so routeId becomes 5.
                                if (args[0].equals(day)) {
                                    routeName = route.getName();
                                } else {
                                    if (i == routeList.size() - 1 && null != routeList.get(0)) {
                                        routeId = routeList.get(0).getId();
                                        routeName = routeList.get(0).getName();
                                    } else {
                                        if (null != routeList.get(i + 1)) {
                                            routeId = routeList.get(i + 1).getId();
                                            routeName = routeList.get(i + 1).getName();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                    if (!isok) {
                        curModeType = 0;
                        routeId = 0L;
                    }
                }
            }
        }
    }

    /**
     * Caches the RouteService singleton, its current route list and the consumer DAO; the route
     * list is not refreshed again here, so later changes need updateRouteList or a new activity.
     */
    private void initDao() {
        routeService = RouteService.getInstance();
        routeList = routeService.getRouteList();
        consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
    }

    /**
     * Rebuilds the title popup with two entries each time it is called: position 0 switches to
     * nearby mode, position 1 opens the route picker.
     */
    private void switchController() {
        titlePopup.cleanAction();
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_customer_near), R.drawable.icon_nearcustomer));
        titlePopup.addAction(new ActionItem(this, getString(R.string.text_path_selector), R.drawable.icon_path_selector));
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            public void onItemClick(ActionItem item, int position) {
                if (position == 0) {
                    curModeType = 0;
                    // Nearby mode reloads at once with LocationHelper's cached position, then asks
                    // for a new fix so the distances can be updated later.
                    getLastLocation();
                    loadConsumers();
                    LocationHelper.getInstance().refreshLocationAsync();
                } else if (1 == position) {
                    UMonEventValue("visite_consumer_select_routes",93);
                    selectRouteDialog(1);
                }
            }
        });
    }

    /**
     * Full reload from page 1 for the current mode; nearby mode also restores the default title,
     * route mode shows routeName in the title.
     */
    private void loadConsumers() {
        if (dataList != null) {
            dataList.clear();
            page = 1;
        }
        List<Consumer> tempList;

        if (curModeType == 0) {
            // With both coordinates at 0.0 nothing is queried, so nearby mode shows an empty list
            // until a fix arrives.
            if ((pAddrLat != 0.0 || pAddrLng != 0.0) && dataList != null) {
                dataList.addAll(consumerDao.loadDataByDistance(pAddrLat, pAddrLng, page));
            }

            setNavTitle(R.string.text_customer_near);
        } else {
            if (titleTv != null) {
                titleTv.setText(routeName);
            }
            // The route query takes longitude before latitude, the opposite order to
            // loadDataByDistance.
            tempList = consumerDao.getConsumerByRoute(routeId, pAddrLng, pAddrLat, page);
            removeInvalidConsumer(tempList);
            if (dataList != null && tempList != null) {
                dataList.addAll(tempList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads only the position LocationHelper already holds; it does not start a location request.
     */
    private void getLastLocation() {
        pAddrLng = LocationHelper.getInstance().getCurLng();
        pAddrLat =LocationHelper.getInstance().getCurLat();
    }

    /**
     * Appends the next page for the current mode instead of clearing, then stops the refresh
     * spinner started by the scroll-end or bottom-pull trigger.
     */
    private void loadNextPageConsumers() {
        page ++;
        if (curModeType == 0) {
            if ((pAddrLat != 0.0 || pAddrLng != 0.0) && dataList != null) {
                dataList.addAll(consumerDao.loadDataByDistance(pAddrLat, pAddrLng, page));
            }

            setNavTitle(R.string.text_customer_near);
        } else {
            if (titleTv != null) {
                titleTv.setText(routeName);
            }
            List<Consumer> tempList = consumerDao.getConsumerByRoute(routeId, pAddrLng, pAddrLat, page);
            removeInvalidConsumer(tempList);
            if (dataList != null && tempList != null) {
                dataList.addAll(tempList);
            }
        }
        adapter.notifyDataSetChanged();
        if (null != swipyrefreshlayout && swipyrefreshlayout.isRefreshing()) {
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    /**
     * Removes, in place, every customer whose id is 0. Matches are gathered first and removed
     * afterwards so the list is not changed while it is being indexed; empty or null input returns
     * at once.
     */
    private void removeInvalidConsumer(List<Consumer> consumers) {
        if (consumers == null || consumers.isEmpty()) return;
        List<Consumer> tempList = new ArrayList<Consumer>();
        for (int index = 0; index < consumers.size(); index++) {
            Consumer consumer = consumers.get(index);
            if (consumer.getId().equals(0L)) {
                tempList.add(consumer);
            }
        }

        for (int index = 0; index < tempList.size(); index++) {
            consumers.remove(tempList.get(index));
        }
    }

    /**
     * Sets up views and listeners only; it loads no data, which onCreate does later.
     */
    private void initView() {

        refreshBtn.setVisibility(View.VISIBLE);
        backUp.setVisibility(View.VISIBLE);
        titlePopup = new TitlePopup(this, -2, -2);
        rightMore.setVisibility(View.VISIBLE);
        rightMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titlePopup.show(v, 10);
            }
        });
        swipyrefreshlayout.setOnRefreshListener(this);
        swipyrefreshlayout.setColorSchemeResources(R.color.pub_refresh_color);

        // The bottom bar with the other-customer and add-customer buttons is shown only when
        // RightManger allows checking customer files.
        if (RightManger.getInstance(this).canCheckCustomFiles()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        dataList = new ArrayList<Consumer>();

        adapter = new ViewNearCustomerAdaptor(NearCustomerListActivity.this, dataList);
        adapter.setOnPhoneNumberDialogListener(this);
        listView.setAdapter(adapter);

        // Reaching the end of the list shows the spinner and appends the next page;
        // loadNextPageConsumers hides the spinner again.
        listView.setOnEnd(new SwipyListView.OnScrollEndInterface() {
            @Override
            public void onEnd() {
                swipyrefreshlayout.setRefreshing(true);
                loadNextPageConsumers();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes dataList directly, so the adapter must show dataList in
                // the same order.
                Consumer consumer = dataList.get(position);
                toVisitCustomer(consumer);

            }
        });
    }

    /**
     * 客户拜访流程
     */
    private void toVisitCustomer(Consumer consumer) {
        // The route id is passed only in route mode, so visits started from nearby mode carry
        // null. A null intent means the visit screen cannot be opened, and nothing happens.
        Intent intent = CustomerVisitActivity.getCustomerVisitActivityIntent(this, consumer, curModeType == 1?routeId:null);
        if(intent == null) return;
        startActivityForResult(intent, REQUEST_CODE_VISIT_CONSUMER);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @OnClick(R.id.goback_btn)
    public void goBack() {
        finishthis();
    }

    /**
     * posts to the layout so the spinner is set after the view is laid out, then runs the same
     * path as a top pull: a location refresh plus a route list update when the list is empty.
     */
    @OnClick(R.id.refresh_gps)
    public void refreshGps() {
        Toast.makeText(this, R.string.update_distance, Toast.LENGTH_SHORT).show();
        swipyrefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swipyrefreshlayout.setRefreshing(true);
                onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * Every exit from this screen goes through here so the slide-right animation is applied.
     */
    private void finishthis() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        finishthis();
    }

    @OnClick(R.id.view_other_custom_btn)
    public void toOtherCustom() {
        // CLEAR_TOP plus "from"="Near" opens the customer list in picking mode; the choice comes
        // back in onActivityResult under REQUEST_CODE_OTHER_CONSUMER.
        Intent intent = new Intent(NearCustomerListActivity.this, CustomerFilesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from", "Near");
        startActivityForResult(intent, REQUEST_CODE_OTHER_CONSUMER);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_OTHER_CONSUMER == requestCode) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("SELECTED_CONSUMER")) {
                Consumer consumer = gson.fromJson(data.getExtras().getString("SELECTED_CONSUMER"), Consumer.class);

                boolean onRoute = false;
                // A picked customer counts as off-route only in route mode with a positive routeId
                // and when no row in the loaded dataList has the same id; only loaded pages are
                // checked.
                if(curModeType == 1 && null != routeId && routeId > 0){
                    onRoute = true;
                }


                if(onRoute){ // 拜访线路针对非线路客户的判断
                    if(null != dataList && !dataList.isEmpty() && null != consumer) {
                        for (Consumer model : dataList) {
                            if(null != model && null != model.getId() && model.getId().equals(consumer.getId())){
                                onRoute = false;
                                break;
                            }
                        }
                    }
                }

                // Off-route customers get an offer to join the current route; all other cases go
                // straight to the visit.
                if(onRoute){
                    showAddToRouteDialog(consumer);
                }else{
                    toVisitCustomer(consumer);
                }

            }
        } else if (REQUEST_CODE_VISIT_CONSUMER == requestCode && resultCode == RESULT_OK) {
            finishthis();
        }
    }

    /**
     * Confirm adds the customer to the current route and visits after the server reply; cancel
     * visits without adding and closes this list.
     */
    private void showAddToRouteDialog(final Consumer consumer){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String strmsg = getString(R.string.msg_addconsumerToRoute, consumer.getName(), routeName);
        builder.setMessage(strmsg);
        builder.setPositiveButton(R.string.text_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                addConsumerToRoute(consumer, routeId);
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                toVisitCustomer(consumer);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns the buttons only after show, so the colours are set after the dialog
        // is displayed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.titleback));
    }

    /**
     * Two handlers are chained: the first receives the add-customer result and, on 3, refreshes
     * the route list with the second; the second starts the visit on 1 or shows an error on 2.
     * Both use the "info" string from the message data as the error text when it is not empty,
     * else a generic failure text.
     */
    private void addConsumerToRoute(final Consumer consumer, final Long routeId) {
        showProgressDialog();
        // The customer is assigned to exactly this one route before the request is sent.
        consumer.setRouteId(new Long[]{routeId});
        final CommonHandler routeHandler = new CommonHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // 更新成功
                    toVisitCustomer(consumer);
                    finish();
                    // Applied after finish so the closing animation matches finishthis.
                    NearCustomerListActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                } else if (msg.what == 2) {
                    // 更新数据库异常
                    String errMsg = getString(R.string.msg_result_failed);
                    if (msg.getData() != null) {
                        String tmp = msg.getData().getString("info");
                        if (StringUtils.isNotEmpty(tmp)) {
                            errMsg = tmp;
                        }
                    }
                    showToast(errMsg);
                }
                // Each handler drops any other queued message with the same code and object and
                // hides the progress dialog, whatever the result.
                removeMessages(msg.what, msg.obj);
                dismissProgressDialog();
            }
        };
        CommonHandler handler = new CommonHandler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3) {
                    // 需要更新数据库
                    RouteService.getInstance().updateRouteList(routeHandler);
                } else if (msg.what == 4) {
                    // 添加时报错
                    String errMsg = getString(R.string.msg_result_failed);
                    if (msg.getData() != null) {
                        String tmp = msg.getData().getString("info");
                        if (StringUtils.isNotEmpty(tmp)) {
                            errMsg = tmp;
                        }
                    }
                    showToast(errMsg);
                }
                removeMessages(msg.what, msg.obj);
                dismissProgressDialog();
            }
        };
        RouteService.getInstance().addConsumer(consumer, handler);
    }

    /**
     * The add-customer screen gets routeId 0 in nearby mode and the current route id in route
     * mode.
     */
    @OnClick(R.id.add_consumer_line)
    public void toAddCustomer() {
        UMonEventValue("visite_consumer_add",91);
        Intent intent = new Intent(NearCustomerListActivity.this, ViewCustomerActivity.class);
        if (0 == curModeType) {
            intent.putExtra("routeId", 0l);
        } else {
            intent.putExtra("routeId", routeId);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

//===================================================定位相关====================================================================


    private void loadData(boolean bLoc) {

        if (curModeType == 0) {

            // Unlike loadConsumers, nearby mode here queries even with 0.0 coordinates and does
            // not reset the title.
            dataList.clear();
            page = 1;
            dataList.addAll(consumerDao.loadDataByDistance(pAddrLat, pAddrLng, page));
            adapter.notifyDataSetChanged();
        } else {
            loadConsumers();
            if (bLoc) {
                // Route queries may not carry distances, so each is recomputed from the new fix;
                // -1 marks an unknown distance when any coordinate is null or zero. Example: a
                // customer with latitude 0 gets -1 even when the device has a fix.
                for (int i=0; i<dataList.size(); i++) {
                    Consumer consumer = dataList.get(i);
                    if (consumer.getAddrLat() == null || consumer.getAddrLng() == null ||
                            Utils.isZero(pAddrLat) || Utils.isZero(pAddrLng) ||
                            Utils.isZero(consumer.getAddrLat()) || Utils.isZero(consumer.getAddrLng())) {
                        consumer.setDistance(-1);
                    } else {
                        consumer.setDistance(Utils.getDistance(pAddrLat, pAddrLng, consumer.getAddrLat(), consumer.getAddrLng()));
                    }
                }
                // dataList is passed to the adapter again before notifying, so the adapter shows
                // this list.
                adapter.setDataList(dataList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Observer callback for a location result; it hides the progress dialog and spinner for both
     * success and failure.
     */
    @Override
    public void onChanged(BDLocation bdLocation) {
        dismissProgressDialog();

        if (null != swipyrefreshlayout && swipyrefreshlayout.isRefreshing()) {
            swipyrefreshlayout.setRefreshing(false);
        }

        // GPS, network and offline fixes count as success; any other type keeps the old
        // coordinates and reloads without recomputing route distances.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {

            Log.e("baiduMap", "location success->locType:" + bdLocation.getLocType());
            pAddrLat = bdLocation.getLatitude();
            pAddrLng = bdLocation.getLongitude();

            loadData(true);
        } else {
            Log.e("baiduMap", "location Error, ErrCode:" + bdLocation.getLocType());
            loadData(false);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case Constants.ACCESS_FINE_LOCATION_CODE:
                // Only the first result, fine location, decides; a denied or empty result shows
                // the no-permission dialog and no location refresh starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LocationHelper.getInstance().refreshLocationASync(this);
                } else {
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                }
                break;
        }
    }

    /**
     * Dialog对话框提示用户选择路线
     */
    public void selectRouteDialog(final int idx) {
        if (null == routeList || routeList.size() == 0) {
            showToast(R.string.msg_visit_route_empty);
            return;
        }

        ViewGroup layout = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_route, null);
        TextView tvClose = layout.findViewById(R.id.tvClose);
        ListView listview = layout.findViewById(R.id.listview);

        listview.setAdapter(new SelectRouteAdapter(routeList, this));
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(layout).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //附近客户->路线客户
                routeId = routeList.get(position).getId();
                routeName = routeList.get(position).getName();
                curModeType = 1;
                getLastLocation();
                loadConsumers();
                LocationHelper.getInstance().refreshLocationAsync();
                dialog.cancel();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Empty numbers are ignored. Confirming the dialog (message 2) opens the dialer with the
     * number filled in; ACTION_DIAL lets the user place the call, so no call permission is used.
     */
    @Override
    public void onDial(final String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber)) return; //同程序对异常情况的容错

        ViewUtils.showDialog(NearCustomerListActivity.this, getString(R.string.msg_dial_phone, phoneNumber), "", 2, new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                if (msg.what == 2) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // 如果当前的线路列表为空,先更新线路列表
        if (dataList == null || dataList.isEmpty() || swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            LocationHelper.getInstance().refreshLocationASync(this);
            updateRouteList();
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            loadNextPageConsumers();
        }
    }

    /**
     * The route list is refreshed only while dataList is empty; on success (1) and on failure (2)
     * the customers are reloaded and the progress dialog is dismissed.
     */
    private void updateRouteList() {
        // 如果当前的线路列表为空,先更新线路列表
        if (dataList == null || dataList.isEmpty()) {
            CommonHandler handler = new CommonHandler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        // 更新成功
                        loadConsumers();

                    } else if (msg.what == 2) {
                        loadConsumers();
                    }
                    removeMessages(msg.what, msg.obj);
                    dismissProgressDialog();
                }
            };
            RouteService.getInstance().updateRouteList(handler);
        }
    }
}
