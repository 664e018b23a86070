/*
 * Shows one employee's day on a map. The screen has a horizontal employee list for a chosen date.
 * For the selected employee it draws store markers, a movement track split into normal and
 * suspended runs, and stay points, and it can replay the track. A date change reloads employees
 * through the presenter, whose answer in updateSalemanDatas picks the current employee and calls
 * startLoadTrackList. That method clears the map and sends three requests, whose answers come back
 * through drawAllVisitPointByMapDatas, drawTrackLineByMapDatas and drawStayPointsByMapDatas.
 * Markers carry their kind and a list index in their title, which the marker click listener parses
 * back to a list entry, and a replay thread posts marker moves to the main-thread handler until
 * playToken changes.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.BitmapUtil;
import com.calnoren.saas.commons.CommonUtil;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MapUtil;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.IMVPBaseActivity;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.maptrack.SalemanAdapter;
import com.calnoren.saas.mvp.maptrack.SalemanTrackContract;
import com.calnoren.saas.mvp.maptrack.SalemanTrackInfoAdapter;
import com.calnoren.saas.mvp.maptrack.SalemanTrackPresenterImpl;
import com.calnoren.saas.mvp.visitorder.LegendIntrDialog;
import com.calnoren.saas.mvp.visitorder.OnShowUnvisitCustomerListener;
import com.calnoren.saas.pojo.RouteStayPoint;
import com.calnoren.saas.pojo.RouteStorePoint;
import com.calnoren.saas.pojo.RouteTrackPoint;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the presenter's view, takes item clicks from both adapters through onIViewClick, and
 * takes the legend dialog's toggle through onShowUnvisitCustomer.
 */
public class SalemanTrackActvity extends IMVPBaseActivity<SalemanTrackContract.SalemanTrackView, SalemanTrackPresenterImpl> implements SalemanTrackContract.SalemanTrackView, OnIViewClickListener, OnShowUnvisitCustomerListener {

    private static final String TAG = "SalemanTrackActvity";
    /**
     * Request code used when opening the employee search screen; the chosen position comes back in
     * onActivityResult.
     */
    public static final int SEARCH_SALEMAN = 1;
    /**
     * Title prefixes that let the marker click listener tell marker kinds apart; visit markers
     * carry only a bare index with no prefix.
     */
    private static final String NEVERVISIT = "NEVERVISIT_POINT";
    private static final String STAY = "STAY_POINT";
    private static final String UNVISIT = "UNVISIT_POINT";
    private LinearLayoutManager linearLayoutManager = null; //职员列表HorizontalLayoutManager
    private SalemanAdapter salemanAdapter;
    private SalemanTrackInfoAdapter trackInfoAdapter;
    private List<Salesman> salesmanList;
    /**
     * Backs trackInfoAdapter, which was built on this same list instance, so it is always cleared
     * and refilled in place rather than reassigned.
     */
    private List<RouteStorePoint> routeStorePoints;
    /**
     * Stay points in the order received; the index written into each STAY marker title is a
     * position in this list.
     */
    private List<RouteStayPoint> routeStayPoints = new ArrayList<>();

    /**
     * Replaced by the list from the latest track answer; the replay copies it before starting its
     * thread.
     */
    private List<RouteTrackPoint.TrackPoint> trackPoints;
    /**
     * Index into salesmanList of the selected employee; reset to 0 when a fresh employee list
     * replaces the old one.
     */
    private int currentPosition = 0;

    private MapUtil mapUtil = null;
    private BaiduMap mBaiduMap;
    private BitmapDescriptor startBitmap;
    private BitmapDescriptor endBitmap;
    private BitmapDescriptor carBitmap;
    private BitmapDescriptor visitBitmap;
    private BitmapDescriptor stayBitmap;
    private BitmapDescriptor noVisitBitmap;
    private BitmapDescriptor salemanBitmap;
    private BitmapDescriptor signInExcepBitmap;
    /**
     * Employee id joined with device number, for example id 12 and device "A7" give "12A7"; used
     * to find the same employee again after the list reloads for another date.
     */
    private String currSalemanUniqId;
    /**
     * Set while a replay runs so a second tap does not start another one.
     */
    private boolean isPlayingTrack;
    /**
     * Incremented by startLoadTrackList; a replay thread compares it with the value it captured
     * and stops on mismatch, and volatile lets that thread see the new value.
     */
    private volatile int playToken;
    private Handler mHandler;
    /**
     * Sent as the page number of the employee request.
     */
    private int mPage = 1;
    private List<RouteStorePoint> visitedTodayConsumerList;//轨迹坐标，签到记录，当天签到，定位异常
    private List<RouteStorePoint> noVisitedInSomeDaysConsumerList;//一段时间内未拜访
    private List<RouteStorePoint> neverVisitedConsumerList;//从未拜访
    /**
     * Positions of every drawn store marker, used to frame the map when no track was drawn.
     */
    private List<LatLng> allStoresLatLngs = new ArrayList<>();
    /**
     * Positions of today's visited stores that have coordinates, in list order; the scroll
     * listener and the card arrows index it by track-card position.
     */
    private List<LatLng> visitLatLngs = new ArrayList<>();//当天已签到门店坐标
    /**
     * Points of the drawn track, used to frame the map around it.
     */
    private List<LatLng> trackLatLngs = new ArrayList<>();
    /**
     * Zoom level used when the map centres on a single visit.
     */
    private float zoom = 15f;
    /**
     * Cleared when a replayed employee's user type contains the sales label, so the person icon is
     * not turned along the heading.
     */
    private boolean isNeedRotate = true;
    @BindView(R.id.layout_stay)
    View layout_stay;
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.ry_saleman)
    RecyclerView ry_saleman;
    @BindView(R.id.ry_track)
    RecyclerView ry_track;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_time_rang)
    TextView tv_time_rang;
    @BindView(R.id.iv_map_play)
    ImageView iv_map_play;

    /**
     * Kept so onShowUnvisitCustomer can dismiss the dialog after applying its toggle.
     */
    LegendIntrDialog legendIntrDialog;

    @Override
    protected SalemanTrackPresenterImpl createPresenter() {
        return new SalemanTrackPresenterImpl();
    }


    /**
     * Runs before initView; it builds the marker icons, the map helper and both adapters, binding
     * the adapters to salesmanList and routeStorePoints so later code must change those lists in
     * place.
     */
    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        setmNameForMobclickAgent(getString(R.string.text_consumer_track));
        // Paired with BitmapUtil.clear in onDestroy.
        BitmapUtil.init();
        // Bound to the main looper so the replay thread can hand marker updates to the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        signInExcepBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_sign_excep);
        visitBitmap = BitmapDescriptorFactory.fromResource(R.drawable.iv_today_visit_new);
        startBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_loaction_start_new);
        endBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_end_new);
        carBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car_new);
        salemanBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_saleman_map_new);

        stayBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_orign_new);
        noVisitBitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_unvisit_new);

        mapUtil = MapUtil.getInstance();
        mapUtil.init(mMapView);
        mBaiduMap = mMapView.getMap();

        salesmanList = new ArrayList<>();
        routeStorePoints = new ArrayList<>();
        salemanAdapter = new SalemanAdapter(mContext, R.layout.item_saleman, salesmanList);

        trackInfoAdapter = new SalemanTrackInfoAdapter(mContext, R.layout.item_saleman_track, routeStorePoints);
    }

    /**
     * Sets up the two horizontal lists, applies a date and employee passed in by another screen,
     * then starts the employee request.
     */
    @Override
    protected void initView() {
        linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_transp_5dp));

        ry_saleman.addItemDecoration(dividerItemDecoration);
        ry_saleman.setLayoutManager(linearLayoutManager);
        ry_saleman.setAdapter(salemanAdapter);

        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ry_track.setLayoutManager(manager);
        ry_track.setAdapter(trackInfoAdapter);
        ry_track.setNestedScrollingEnabled(false);
        // Snaps the track cards so a scroll settles on a card, which the scroll listener then maps
        // to a visit position.
        new LinearSnapHelper().attachToRecyclerView(ry_track);

        // Today is the default date until an intent extra replaces it.
        tv_date.setText(Utils.getTodayDate2());

        //从其他页面带入指定职员和日期
        Long workOperId = getIntent().getLongExtra("workOperId", -1);
        String stringExtra = getIntent().getStringExtra("visitDate");
        String deviceNo = getIntent().getStringExtra("deviceNo");
        // All three extras are required; only then does the passed date replace today and the
        // joined id get stored so updateSalemanDatas selects that employee.
        if (workOperId != -1 && StringUtils.isNotEmpty(stringExtra) && StringUtils.isNotEmpty(deviceNo)) {
            tv_date.setText(stringExtra);
            currSalemanUniqId = workOperId + deviceNo;
        }
        // Employees are requested once any date from the intent has been applied.
        startLoadSalemans();
    }

    /**
     * Requests employees for the date currently shown in tv_date, so every caller sets the text
     * first; the answer arrives in updateSalemanDatas.
     */
    private void startLoadSalemans() {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", AppCache.getInstance().getUser().getCid());
        map.put("visitDate", tv_date.getText().toString());
        map.put("page", mPage);
        mPresenter.loadSalemanList(map);
    }

    /**
     * Resets everything tied to the previous employee before asking for new data, so overlays and
     * lists from an earlier employee or date never mix with the new answers.
     */
    private void startLoadTrackList() {
        // Removes every overlay, including a replay marker still on the map.
        mBaiduMap.clear();
        if (trackPoints != null) trackPoints.clear();
        if (routeStayPoints != null) routeStayPoints.clear();
        if (visitedTodayConsumerList != null) visitedTodayConsumerList.clear();
        if (noVisitedInSomeDaysConsumerList != null) noVisitedInSomeDaysConsumerList.clear();
        if (neverVisitedConsumerList != null) neverVisitedConsumerList.clear();
        if (visitLatLngs != null) visitLatLngs.clear();
        if (trackLatLngs != null) trackLatLngs.clear();
        ry_track.setVisibility(View.GONE);
        layout_stay.setVisibility(View.GONE);

        iv_map_play.setImageResource(R.drawable.ic_map_play_new);
        isPlayingTrack = false;
        // Ends any running replay: its thread sees a token different from the one it captured and
        // returns, and its final callback skips cleanup.
        playToken++;
        // With no employees the screen is left cleared and nothing is requested.
        if (salesmanList == null || salesmanList.isEmpty()) {
            showToast("暂未获取到业务员送货员数据");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cid", AppCache.getInstance().getUser().getCid());
        map.put("visitDate", tv_date.getText().toString());
        map.put("deviceNo", salesmanList.get(currentPosition).getDeviceNo());
        map.put("workOperId", salesmanList.get(currentPosition).getId());
        // 门店、轨迹、停留点
        mPresenter.loadStorePoints(map, salesmanList.get(currentPosition).isShowNoRecentVisit());
        // The employee's show-no-recent-visit flag, passed with the store request above, decides
        // whether not-recently-visited stores are included.
        mPresenter.loadTrackPoints(map);
        mPresenter.loadStayPoints(map);
    }


    /**
     * Requests one consumer's visit details for the given date, using the selected employee;
     * called when a not-recently-visited marker is tapped.
     */
    private void startLoadUnVisitAndNeverInfo(String visitDate, Long consumerId, boolean isNoRecentVIsit) {
        Map<String, Object> map = new HashMap<>();
        map.put("cid", AppCache.getInstance().getUser().getCid());
        map.put("visitDate", visitDate);
        map.put("workOperId", salesmanList.get(currentPosition).getId());
        map.put("consumerId", consumerId);
        mPresenter.loadSalemanVisitInfo(map, isNoRecentVIsit);
    }

    @Override
    protected void initViewData() {
        // Centres the map on the device position until track or store data frames it.
        mapUtil.setCurrentPositionCenter(MainApplication.getInstance(), true);
    }

    @Override
    protected void initListener() {
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Custom map styling is switched on once the map has loaded and switched off again
                // in onDestroy.
                MapView.setMapCustomEnable(true);
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                String title = marker.getTitle();
                if (StringUtils.isNotEmpty(title)) {
                    // Title format is "UNVISIT_POINT;<consumerId>;<lastVisitDate>", written by
                    // drawUnVisitStorePoints.
                    if (title.contains(UNVISIT)) {
                        //点击的是未拜访标记，请求该客户的拜访情况
                        layout_stay.setVisibility(View.GONE);
                        // Field 1 is the consumer id and field 2 the last visit date, which
                        // becomes the visitDate of the detail request.
                        Long consumerId = Long.parseLong(title.split(";")[1]);
                        String visitDate = title.split(";")[2];
                        startLoadUnVisitAndNeverInfo(visitDate, consumerId, false);
                    } else if (title.contains(NEVERVISIT)) {
                        layout_stay.setVisibility(View.GONE);
                        //点击的是从未拜访标记，展示该客户信息
                        try {
                            // Field 1 is an index into neverVisitedConsumerList; the size check
                            // and the catch keep a bad title from reaching get.
                            int parseInt = Integer.parseInt(title.split(";")[1]);
                            if (parseInt < neverVisitedConsumerList.size()) {
                                // Narrows the track cards to this one consumer.
                                showSalemanVisitInfo(neverVisitedConsumerList.get(parseInt));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parseint exception =" + e.getMessage());
                        }
                    } else if (title.contains(STAY)) {
                        //点击的是停留点 ，展示停留点数据
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.map_anim);
                        // The panel animates on every stay tap, even when it is already visible.
                        layout_stay.startAnimation(animation);
                        ry_track.setVisibility(View.GONE);

                        if (layout_stay.getVisibility() == View.GONE) {
                            layout_stay.setVisibility(View.VISIBLE);
                        }

                        // The index counts skipped points too, so it matches the position in
                        // routeStayPoints as drawStayPointsByMapDatas numbered it.
                        int parseInt = Integer.parseInt(title.split(";")[1]);
                        RouteStayPoint routePoint = routeStayPoints.get(parseInt);

                        String startTime = routePoint.getStartTime();
                        String endTime = routePoint.getEndTime();
                        // An empty start or end time is shown as an empty string rather than
                        // parsed.
                        String formatStartTime = StringUtils.isNotEmpty(startTime) ? Utils.parseDate(Utils.parseStr(startTime), "HH:mm") : "";
                        String formatEndTime = StringUtils.isNotEmpty(endTime) ? Utils.parseDate(Utils.parseStr(endTime), "HH:mm") : "";
                        // The duration is divided by 60 before display, for example 1500 is shown
                        // as 25.
                        tv_time.setText(String.format(mContext.getString(R.string.msg_map_10), String.valueOf(routePoint.getDuration() / 60)));
                        tv_time_rang.setText(String.format(mContext.getString(R.string.msg_map_9), formatStartTime, formatEndTime));

                    } else {
                        layout_stay.setVisibility(View.GONE);
                        //签到点和异常点，列表滚动至该点
                        int parseInt = Integer.parseInt(title);
                        // Rebuilds the full visited list because showSalemanVisitInfo may have
                        // narrowed the cards to a single consumer.
                        if (routeStorePoints != null) routeStorePoints.clear();
                        if (visitedTodayConsumerList != null && !visitedTodayConsumerList.isEmpty())
                            routeStorePoints.addAll(visitedTodayConsumerList);

                        trackInfoAdapter.notifyDataSetChanged();

                        if (routeStorePoints != null && !routeStorePoints.isEmpty()) {
                            if (ry_track.getVisibility() != View.VISIBLE)
                                ry_track.setVisibility(View.VISIBLE);
                            // Brings the tapped store's card into view.
                            ry_track.scrollToPosition(parseInt);

                        } else {
                            showTips("暂无数据");
                        }
                    }
                }
                return false;
            }
        });

        //列表滑动停止后，地图定位到对应签到点
        ry_track.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                // Any scroll hides the stay panel; only a settled scroll moves the map.
                super.onScrollStateChanged(mRecyclerView, newState);
                if (layout_stay.getVisibility() == View.VISIBLE) {
                    layout_stay.setVisibility(View.GONE);
                }

                if (visitLatLngs == null || visitLatLngs.isEmpty()) {
                    return;
                }
                // Once scrolling stops, the first visible card's position picks the visit to
                // centre on, for example card 2 centres on visitLatLngs.get(2) at zoom 15.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int position = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    if (position < visitLatLngs.size() && position >= 0) {
                        mapUtil.setCenter(visitLatLngs.get(position), zoom);
                    }
                }
            }
        });

        // Tapping empty map closes both the card list and the stay panel.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (ry_track.getVisibility() == View.VISIBLE) ry_track.setVisibility(View.GONE);
                if (layout_stay.getVisibility() == View.VISIBLE) layout_stay.setVisibility(View.GONE);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });

        mBaiduMap.setOnPolylineClickListener(new BaiduMap.OnPolylineClickListener() {
            @Override
            public boolean onPolylineClick(Polyline polyline) {

                // Only dotted lines, which onDrawLine makes for suspended runs, respond here.
                if (polyline.isDottedLine()) {
                    Bundle extraInfo = polyline.getExtraInfo();
                    if (extraInfo != null) {
                        // BUNDLE_END is the last point of the suspended run; its ext field holds a
                        // JSON object with a "ps" code.
                        RouteTrackPoint.TrackPoint trackPoint = (RouteTrackPoint.TrackPoint) extraInfo.getSerializable("BUNDLE_END");
                        String ext = trackPoint.getExt();
                        if (!TextUtils.isEmpty(ext)) {
                            try {
                                JSONObject jsonObject = new JSONObject(ext);
                                // A missing "ps" key makes getInt throw JSONException, which is
                                // caught below.
                                int ps = jsonObject.getInt("ps");
                                String suspendDesc = null;
                                if (ps == 5) {
                                    suspendDesc = "GPS关闭，导致坐标未上报";
                                } else if (ps == 4) {
                                    suspendDesc = "应用关闭，导致坐标未上报";
                                } else if (ps == 3) {
                                    suspendDesc = "应用掉线，导致坐标上报骤减";
                                }
                                // Codes other than 3, 4 and 5 have no message, so the tap is
                                // consumed without showing the panel.
                                if (suspendDesc == null) return true;

                                tv_time.setText(suspendDesc);
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.map_anim);
                                layout_stay.startAnimation(animation);

                                if (layout_stay.getVisibility() == View.GONE)
                                    layout_stay.setVisibility(View.VISIBLE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Dotted lines report the tap as handled even when no message was shown; solid
                    // lines return false.
                    return true;
                }
                return false;
            }
        });

        // Both adapters report clicks to onIViewClick, which switches on the clicked view's id.
        salemanAdapter.setOnIViewClickListener(this);
        trackInfoAdapter.setOnIViewClickListener(this);
    }

    /**
     * Receives the employee list; isLoadMore appends, otherwise the list is replaced and the
     * selection starts at the first employee.
     */
    @Override
    public void updateSalemanDatas(boolean isLoadMore, List<Salesman> datas) {
        // Answers that arrive after the view detached are dropped.
        if (!mPresenter.isViewAttached()) return;
        if (!isLoadMore) {
            salesmanList.clear();
            currentPosition = 0;
        }
        salesmanList.addAll(datas);
        salemanAdapter.notifyDataSetChanged();

        if (!salesmanList.isEmpty()) {
            // A stored id, from the intent or an earlier pick, reselects the same employee in the
            // new list; if none matches, the position set above is kept.
            if (StringUtils.isNotEmpty(currSalemanUniqId)) {
                for (int i = 0; i < salesmanList.size(); i++) {
                    String uniqId = salesmanList.get(i).getId() + salesmanList.get(i).getDeviceNo();
                    if (uniqId.equals(currSalemanUniqId)) {
                        currentPosition = i;
                        break;
                    }
                }
            }
            // Track data is requested once the preselected employee has been found.
            startLoadTrackList();
            // Scrolls the employee list to the selection and marks it in the adapter.
            linearLayoutManager.scrollToPosition(currentPosition);
            salemanAdapter.setSelectPosition(currentPosition);
            salemanAdapter.notifyDataSetChanged();
        }
        salemanAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the stay points and draws one marker per point that has coordinates.
     */
    @Override
    public void drawStayPointsByMapDatas(List<RouteStayPoint> data) {
        if (!mPresenter.isViewAttached()) return;
        if (routeStayPoints != null) routeStayPoints.clear();
        if (data != null && !data.isEmpty()) {
            routeStayPoints.addAll(data);
        }
        // With no stay points nothing is drawn.
        if (routeStayPoints == null || routeStayPoints.isEmpty()) return;

        List<OverlayOptions> options = new ArrayList<>();
        int i = 0;
        for (RouteStayPoint routePoint : routeStayPoints) {
            Double latitude = routePoint.getLatitude();
            Double longitude = routePoint.getLongitude();
            // A null or zero coordinate skips the marker but still advances i, so for three points
            // where the middle one lacks coordinates the titles are "STAY_POINT;0" and
            // "STAY_POINT;2".
            if (latitude != null && latitude != 0 && longitude != null && longitude != 0) {
                LatLng gpsLatLng = new LatLng(latitude, longitude);
                OverlayOptions option = new MarkerOptions().position(gpsLatLng).zIndex(2)
                        .animateType(MarkerOptions.MarkerAnimateType.grow).title(STAY + ";" + String.valueOf(i)).icon(stayBitmap);
                options.add(option);
            }
            i++;
        }

        mBaiduMap.addOverlays(options);
    }

    /**
     * Draws the track in two passes: the first groups consecutive point pairs into solid normal
     * runs and dotted suspended runs, and the second lays grey segments over pairs marked as
     * exceptions. Start and end markers follow, and the map is then framed on the track.
     */
    @Override
    public void drawTrackLineByMapDatas(RouteTrackPoint data) {
        if (!mPresenter.isViewAttached()) return;
        if (trackPoints != null && !trackPoints.isEmpty()) {
            trackPoints.clear();
            trackLatLngs.clear();
        }

        if (data == null || data.getPoints() == null || data.getPoints().isEmpty()) {
            return;
        }
        // A pair counts as suspended when the loc_time gap between its points exceeds this value,
        // in the same unit as loc_time.
        int suspendTime = data.getSuspendTime();
        trackPoints = data.getPoints();
        LatLng startPoint, endPoint;

        // A single point gives start and end markers at the same place and no lines.
        if (trackPoints.size() == 1) {
            startPoint = new LatLng(trackPoints.get(0).getLatitude(), trackPoints.get(0).getLongitude());
            endPoint = new LatLng(trackPoints.get(0).getLatitude(), trackPoints.get(0).getLongitude());
        } else {
            // toLatLng maps missing coordinates to 0,0, which the marker checks below then skip.
            startPoint = toLatLng(trackPoints.get(0));
            endPoint = toLatLng(trackPoints.get(trackPoints.size() - 1));

            List<LatLng> latLngList = new ArrayList<>();
            List<LatLng> tempLatLngList = null;
            LatLng tempLatLng2 = null;
            RouteTrackPoint.TrackPoint prePoint_suspend = null, nextPoint_suspend = null;
            // Stays null until the first pair with coordinates sets the kind of the opening run.
            Boolean isPrePointSuspend = null;
            for (int p = 0; p < trackPoints.size() - 1; p++) {
                RouteTrackPoint.TrackPoint prePoint = trackPoints.get(p);
                RouteTrackPoint.TrackPoint nextPoint = trackPoints.get(p + 1);
                if (prePoint.getLatitude() != null && prePoint.getLongitude() != null && nextPoint.getLongitude() != null && nextPoint.getLatitude() != null) {
                    LatLng tempLatLng1 = new LatLng(prePoint.getLatitude(), prePoint.getLongitude());
                    trackLatLngs.add(tempLatLng1);
                    tempLatLng2 = new LatLng(nextPoint.getLatitude(), nextPoint.getLongitude());
                    // For example, with suspendTime 300, times 1000 and 1400 differ by 400 and the
                    // pair is suspended, while 1000 and 1200 differ by 200 and it is normal.
                    boolean suspend = (nextPoint.getLoc_time() - prePoint.getLoc_time()) > suspendTime;

                    //第一个点，取本段是否休眠
                    if (isPrePointSuspend == null) isPrePointSuspend = suspend;

                    if (suspend) {
                        // A switch from normal to suspended closes the normal run at this pair's
                        // first point; the same point then opens the suspended run so the two
                        // lines join.
                        if (!isPrePointSuspend) {  //变动
                            //画休眠前的正常轨迹线
                            if (latLngList.size() > 0) {
                                latLngList.add(tempLatLng1);
                                onDrawLine(false, latLngList, null, null);
                                latLngList.clear();
                            }
                            isPrePointSuspend = true;
                            // Cleared so the new suspended run records its own first point below.
                            prePoint_suspend = null;
                        }
                        latLngList.add(tempLatLng1);
                        // prePoint_suspend stays at the run's first point while nextPoint_suspend
                        // follows its latest end; both go into the dotted line's bundle.
                        if (prePoint_suspend == null) prePoint_suspend = prePoint;
                        nextPoint_suspend = nextPoint;

                    } else {
                        // A switch from suspended to normal closes the dotted run at this pair's
                        // first point, which then opens the normal run.
                        if (isPrePointSuspend) {   //变动
                            //画休眠段的虚线
                            if (latLngList.size() > 0) {
                                latLngList.add(tempLatLng1);
                                onDrawLine(true, latLngList, prePoint_suspend, nextPoint_suspend);
                                latLngList.clear();
                            }
                            isPrePointSuspend = false;
                        }
                        latLngList.add(tempLatLng1);
                    }
                }

            }
            // The final point of the last valid pair closes the open run. If no pair had both
            // coordinates, tempLatLng2 stays null and no run is drawn.
            if (tempLatLng2 != null) {
                // Trace with points A, B, C and D, gaps 100, 500 and 100, and suspendTime 300: AB
                // leaves [A]; BC draws A-B solid and leaves [B]; CD draws B-C dotted and leaves
                // [C]; here D is added and C-D is drawn solid.
                latLngList.add(tempLatLng2);
                trackLatLngs.add(tempLatLng2);
                if (isPrePointSuspend) {
                    onDrawLine(true, latLngList, prePoint_suspend, nextPoint_suspend);
                } else {
                    onDrawLine(false, latLngList, prePoint_suspend, nextPoint_suspend);
                }
            }


            // The second pass runs after all runs are drawn, so grey exception segments are added
            // on top of the blue and red lines.
            LatLng preLatLng = null, nextLatLng = null;
            for (int p = 0; p < trackPoints.size() - 1; p++) {
                RouteTrackPoint.TrackPoint prePoint = trackPoints.get(p);
                RouteTrackPoint.TrackPoint nextPoint = trackPoints.get(p + 1);
                if (prePoint.getLatitude() != null && prePoint.getLongitude() != null && nextPoint.getLongitude() != null && nextPoint.getLatitude() != null) {
                    preLatLng = new LatLng(prePoint.getLatitude(), prePoint.getLongitude());
                    trackLatLngs.add(preLatLng);
                    nextLatLng = new LatLng(nextPoint.getLatitude(), nextPoint.getLongitude());
                    // A nonzero hasException on either end of a pair marks the whole two-point
                    // segment.
                    if ((prePoint.getHasException() != null && prePoint.getHasException() != 0) || (nextPoint.getHasException() != null && nextPoint.getHasException() != 0)) {
                        // One list is reused for every grey segment and refilled with exactly two
                        // points each time.
                        if (tempLatLngList == null) {
                            tempLatLngList = new ArrayList<>();
                        }
                        tempLatLngList.clear();
                        tempLatLngList.add(preLatLng);
                        tempLatLngList.add(nextLatLng);
                        onDrawLineGray(tempLatLngList);
                    }
                }
            }

        }

        List<OverlayOptions> options = new ArrayList<>();
        // Start and end markers use zIndex 4, above visit markers at 3, stay markers at 2 and
        // store markers at 0, and are skipped at the zero point.
        if (!CommonUtil.isZeroPoint(startPoint.latitude, startPoint.longitude)) {
            OverlayOptions startOption = new MarkerOptions().position(startPoint).zIndex(4)
                    .animateType(MarkerOptions.MarkerAnimateType.grow).icon(startBitmap);
            options.add(startOption);
        }

        if (!CommonUtil.isZeroPoint(endPoint.latitude, endPoint.longitude)) {
            OverlayOptions endOption = new MarkerOptions().position(endPoint).zIndex(4)
                    .animateType(MarkerOptions.MarkerAnimateType.grow).icon(endBitmap);
            options.add(endOption);
        }
        mBaiduMap.addOverlays(options);
        // Frames the map around every collected track point.
        if (trackLatLngs != null && !trackLatLngs.isEmpty()) {
            mapUtil.setCenterByPoints(trackLatLngs, mMapView);
        }
    }

    // A point without coordinates stands at 0,0, which is drawn as no position.
    private static LatLng toLatLng(RouteTrackPoint.TrackPoint point) {
        return point.getLatitude() == null || point.getLongitude() == null ? new LatLng(0, 0)
                : new LatLng(point.getLatitude(), point.getLongitude());
    }

    //异常轨迹段，画灰线
    private void onDrawLineGray(List<LatLng> points) {

        // The width is 5 dp converted to pixels, the same as the main track lines.
        OverlayOptions mOptions = new PolylineOptions().width(Utils.dip2px(mContext, 5)).color(0x5CBFBFBF).points(points);
        Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(mOptions);
        mPolyline.setColor(0xffBFBFBF);
        mPolyline.setDottedLine(false);
    }

    //画轨迹线，休眠段为红色虚线
    private void onDrawLine(boolean isSuspend, List<LatLng> points, RouteTrackPoint.TrackPoint prePoint, RouteTrackPoint.TrackPoint nextPoint) {
        // Every run is first added with the normal colour, then restyled when it is a suspended
        // run.
        OverlayOptions mOptions = new PolylineOptions().width(Utils.dip2px(mContext, 5)).color(0xFF27A0FE).points(points);
        Polyline mPolyline = (Polyline) mBaiduMap.addOverlay(mOptions);

        if (isSuspend) {
            // The bundle is attached only when both ends are known; the polyline click listener
            // reads BUNDLE_END from it.
            if (prePoint != null && nextPoint != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("BUNDLE_START", prePoint);
                bundle.putSerializable("BUNDLE_END", nextPoint);
                mPolyline.setExtraInfo(bundle);
            }
            mPolyline.setDottedLine(true);
            mPolyline.setColor(0xFFFF0000); //红色
        } else {
            mPolyline.setColor(0xFF27A0FE); //蓝色
            mPolyline.setDottedLine(false);
        }
    }

    /**
     * Shows a single consumer's card; with one entry, the first and last are the same card, so
     * both arrows are hidden.
     */
    @Override
    public void showSalemanVisitInfo(RouteStorePoint routePoint) {
        if (!mPresenter.isViewAttached()) return;
        if (routePoint == null) return;

        ry_track.setVisibility(View.VISIBLE);
        routeStorePoints.clear();
        routeStorePoints.add(routePoint);
        routeStorePoints.get(0).setHideLeftArrow(true);
        routeStorePoints.get(routeStorePoints.size() - 1).setHideRightArrow(true);
        trackInfoAdapter.notifyDataSetChanged();
    }

    @Override
    public void drawAllVisitPointByMapDatas(Map<String, List<RouteStorePoint>> mapDatas) {
        if (!mPresenter.isViewAttached()) return;

        routeStorePoints.clear();
        visitLatLngs.clear();

        if (allStoresLatLngs != null) allStoresLatLngs.clear();
        if (!mapDatas.isEmpty()) {
            // Each key may be absent, leaving its list null, which the draw methods below treat as
            // nothing to draw.
            visitedTodayConsumerList = mapDatas.get("signInInfoShowList");
            noVisitedInSomeDaysConsumerList = mapDatas.get("noVisitedInSomeDaysConsumerList");
            neverVisitedConsumerList = mapDatas.get("neverVisitedConsumerList");
            if (visitedTodayConsumerList != null && !visitedTodayConsumerList.isEmpty())
                routeStorePoints.addAll(visitedTodayConsumerList);
        }
        // Hides the outer arrows, for example with three visits card 0 loses its left arrow and
        // card 2 its right arrow, while card 1 keeps both.
        if (!routeStorePoints.isEmpty()) {
            routeStorePoints.get(0).setHideLeftArrow(true);
            routeStorePoints.get(routeStorePoints.size() - 1).setHideRightArrow(true);
        }

        trackInfoAdapter.notifyDataSetChanged();
        // Visited stores are drawn first, so their positions lead allStoresLatLngs and
        // visitLatLngs is rebuilt before any card scroll uses it.
        drawVisitStorePoints();
        drawUnVisitStorePoints();
        drawNeverVisitStorePoints();
        // Framing prefers the track, then all stores, then the device position.
        if (trackLatLngs != null && !trackLatLngs.isEmpty()) {
            mapUtil.setCenterByPoints(trackLatLngs, mMapView);
        } else if (allStoresLatLngs != null && !allStoresLatLngs.isEmpty()) {
            mapUtil.setCenterByPoints(allStoresLatLngs, mMapView);
        } else {
            mapUtil.setCurrentPositionCenter(MainApplication.getInstance(), true);
        }
    }

    //已签到信息 ，以及定位异常信息
    private void drawVisitStorePoints() {
        // Draws today's visits, choosing the exception icon for a sign-in or position exception;
        // each title is the entry's index in visitedTodayConsumerList.
        if (visitedTodayConsumerList == null || visitedTodayConsumerList.isEmpty()) return;

        List<OverlayOptions> optionList = new ArrayList<>();
        int i = 0;
        for (RouteStorePoint routePoint : visitedTodayConsumerList) {
            RouteStorePoint.ConsumerInfo consumerInfo = routePoint.getConsumerInfo();
            if (consumerInfo != null) {
                Double lat = consumerInfo.getAddrLat();
                Double lng = consumerInfo.getAddrLng();
                // A null or zero coordinate skips the marker but still advances i, so titles keep
                // matching list positions.
                if (lat != null && lat != 0 && lng != null && lng != 0) {
                    LatLng gpsLatLng = new LatLng(lat, lng);

                    //需要地图显示已签到的信息
                    visitLatLngs.add(gpsLatLng);

                    OverlayOptions optionVisit;
                    if (routePoint.getHasSignInException() || routePoint.isHasPointException()) {
                        optionVisit = new MarkerOptions().position(gpsLatLng).zIndex(3)
                                .animateType(MarkerOptions.MarkerAnimateType.grow).title(String.valueOf(i)).icon(signInExcepBitmap);
                    } else {
                        optionVisit = new MarkerOptions().position(gpsLatLng).zIndex(3)
                                .animateType(MarkerOptions.MarkerAnimateType.grow).title(String.valueOf(i)).icon(visitBitmap);
                    }
                    optionList.add(optionVisit);

                }
            }
            i++;
        }
        // Visit positions are added only after the loop, once visitLatLngs is complete.
        allStoresLatLngs.addAll(visitLatLngs);
        mBaiduMap.addOverlays(optionList);
    }

    //超时未拜访信息
    private void drawUnVisitStorePoints() {
        // Draws stores not visited for some time; each title carries the consumer id and last
        // visit date, which the click listener sends back in the detail request.
        if (noVisitedInSomeDaysConsumerList == null || noVisitedInSomeDaysConsumerList.isEmpty())
            return;

        List<OverlayOptions> optionList = new ArrayList<>();
        for (RouteStorePoint routePoint : noVisitedInSomeDaysConsumerList) {
            RouteStorePoint.ConsumerInfo consumerInfo = routePoint.getConsumerInfo();
            if (consumerInfo != null) {
                Double lat = consumerInfo.getAddrLat();
                Double lng = consumerInfo.getAddrLng();
                if (lat != null && lat != 0 && lng != null && lng != 0) {
                    LatLng gpsLatLng = new LatLng(lat, lng);
                    // zIndex 0 keeps these markers beneath visit, stay and track markers.
                    OverlayOptions optionVisit = new MarkerOptions().position(gpsLatLng).zIndex(0)
                            .animateType(MarkerOptions.MarkerAnimateType.grow)
                            .title(UNVISIT + ";" + routePoint.getConsumerInfo().getId() + ";" + routePoint.getVisitRecord().getLastVisitDate()).icon(noVisitBitmap);
                    optionList.add(optionVisit);
                    allStoresLatLngs.add(gpsLatLng);
                }
            }
        }

        mBaiduMap.addOverlays(optionList);
    }

    //从未拜访信息
    private void drawNeverVisitStorePoints() {
        // Draws never-visited stores with the same icon as not-recently-visited ones; only the
        // title prefix and the index into neverVisitedConsumerList tell them apart.
        if (neverVisitedConsumerList == null || neverVisitedConsumerList.isEmpty()) return;

        List<OverlayOptions> optionList = new ArrayList<>();
        int i = 0;
        for (RouteStorePoint routePoint : neverVisitedConsumerList) {
            RouteStorePoint.ConsumerInfo consumerInfo = routePoint.getConsumerInfo();
            if (consumerInfo != null) {
                Double lat = consumerInfo.getAddrLat();
                Double lng = consumerInfo.getAddrLng();
                if (lat != null && lat != 0 && lng != null && lng != 0) {
                    LatLng gpsLatLng = new LatLng(lat, lng);
                    OverlayOptions optionVisit = new MarkerOptions().position(gpsLatLng).zIndex(0)
                            .animateType(MarkerOptions.MarkerAnimateType.grow).title(NEVERVISIT + ";" + i).icon(noVisitBitmap);
                    optionList.add(optionVisit);
                    allStoresLatLngs.add(gpsLatLng);
                }
            }
            i++;
        }

        mBaiduMap.addOverlays(optionList);
    }

    /**
     * param[0] is the adapter position of the clicked item in either list.
     */
    @Override
    public void onIViewClick(View view, Object... param) {
        int position = (int) param[0];
        switch (view.getId()) {
            //业务员显示
            case R.id.layout_item_bg:
                // Picking an employee stores the joined id so later reloads keep this selection,
                // then reloads that employee's data.
                if (position >= 0 && position < salesmanList.size()) {
                    currentPosition = position;
                    currSalemanUniqId = salesmanList.get(currentPosition).getId() + salesmanList.get(currentPosition).getDeviceNo();
                    salemanAdapter.setSelectPosition(currentPosition);
                    salemanAdapter.notifyDataSetChanged();
                    //请求数据
                    startLoadTrackList();
                }
                break;

            //查看当天拜访记录
            case R.id.layout_visit_more:
                // The card's child visit records go to CurrentDayVisitRecordActivity as a
                // Serializable list; an empty or null list shows a toast instead.
                List<RouteStorePoint.ChildItem> childList = routeStorePoints.get(position).getChildList();
                if (childList == null || childList.isEmpty()) {
                    showToast("暂无更多拜访记录");
                    return;
                }
                Intent intent = new Intent(this, CurrentDayVisitRecordActivity.class);
                intent.putExtra("CHILE_LIST", (Serializable) childList);
                startActivity(intent);
                break;

            //拜访列表点击上一个
            case R.id.layout_left:
                // Moves one card back and centres on that visit, for example from card 2 the map
                // centres on visitLatLngs.get(1) and the list scrolls to 1.
                if (position != 0) {
                    position--;
                    mapUtil.setCenter(visitLatLngs.get(position), zoom);
                    ry_track.scrollToPosition(position);
                } else {
                    showToast("暂无更多数据");
                }
                break;
            //拜访列表点击下一个
            case R.id.layout_right:
                // The last card is at visitLatLngs.size() - 1; any other card moves one forward.
                if (position != visitLatLngs.size() - 1) {
                    position++;
                    mapUtil.setCenter(visitLatLngs.get(position), zoom);
                    ry_track.scrollToPosition(position);
                } else {
                    showToast("暂无更多数据");
                }
                break;
        }
    }


    /**
     * Handles the toolbar, date arrows, legend, replay and search buttons, all bound by
     * annotation.
     */
    @OnClick({R.id.layout_back, R.id.tv_date, R.id.layout_left, R.id.layout_right, R.id.layout_search, R.id.iv_map_intr, R.id.iv_map_play})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;

            case R.id.iv_map_intr:
                // A fresh dialog each time; the toggle listener is set only when there is a
                // current employee.
                legendIntrDialog = new LegendIntrDialog();
                if (salesmanList != null && currentPosition < salesmanList.size()) {
                    legendIntrDialog.setShowNoRecentVisit(salesmanList.get(currentPosition).isShowNoRecentVisit());
                    legendIntrDialog.setOnShowUnvisitCustomerListener(this);
                }

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(legendIntrDialog, "LegendIntrDialog");
                transaction.commitAllowingStateLoss();
                break;

            // Steps the date forward, then checks the date shown before the step: moving from
            // yesterday to today reloads, while stepping from today shows a toast and puts today
            // back without reloading.
            case R.id.layout_right:
                String nextDate = tv_date.getText().toString();
                tv_date.setText(DateUtils.getSpecifiedDayAfter(nextDate));
                if (StringUtils.isNotEmpty(nextDate)) {
                    Long currentTime = Utils.parseDateFormat(nextDate, "yyyy-MM-dd").getTime();
                    Long now = Utils.parseDateFormat(Utils.getTodayDate2(), "yyyy-MM-dd").getTime();
                    if (currentTime >= now) {
                        showToast(getString(R.string.msg_query_startdate2));
                        tv_date.setText(Utils.getTodayDate2());
                        return;
                    }
                }
                startLoadSalemans();
                break;

            // Steps one day back with no lower bound and reloads employees.
            case R.id.layout_left:
                String preTime = tv_date.getText().toString();
                tv_date.setText(DateUtils.getSpecifiedDayBefore(preTime));
                startLoadSalemans();
                break;

            case R.id.iv_map_play:
                startPlayHistoryTrack();
                break;

            case R.id.layout_search:
                if (salesmanList == null || salesmanList.isEmpty()) {
                    showToast("员工数据获取中，请稍候...");
                    return;
                }
                Intent intent = new Intent(this, SalemanSearchActvity.class);
                Bundle bundle = new Bundle();
                // The selected employee's id goes to the search screen, with the first employee's
                // id used when there is no valid selection.
                if (salemanAdapter.getSelectPosition() != -1 && salemanAdapter.getSelectPosition() < salesmanList.size()) {
                    bundle.putString("SERIAL_OBJ2", salesmanList.get(salemanAdapter.getSelectPosition()).getId());
                } else {
                    bundle.putString("SERIAL_OBJ2", salesmanList.get(0).getId());
                }
                // The whole list is passed; the search screen returns a position into it, read in
                // onActivityResult.
                bundle.putSerializable("SERIAL_OBJ", (Serializable) salesmanList);
                intent.putExtras(bundle);
                startActivityForResult(intent, SEARCH_SALEMAN);
                break;

            case R.id.tv_date:
                // The picker reports a chosen date as a message with what == 1 and the date string
                // as obj.
                ViewUtils.showDatePickerDialog(SalemanTrackActvity.this, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        if (msg.what == 1) {
                            String time = (String) msg.obj;
                            Utils.getDateTime();
                            if (StringUtils.isNotEmpty(time)) {
                                Date start = Utils.parseDateFormat(time, "yyyy-MM-dd");
                                // A date after today is refused and the shown date is kept.
                                if (Utils.getTodayDate().before(start)) {
                                    showToast(getString(R.string.msg_query_startdate2));
                                    return;
                                }
                            }
                            tv_date.setText(time);
                            startLoadSalemans();
                        }
                    }
                });
                break;
        }
    }

    //播放历史轨迹
    private void startPlayHistoryTrack() {
        if (trackPoints == null || trackPoints.isEmpty()) {
            showToast("暂无轨迹");
            return;
        }

        // A replay already in progress is not restarted.
        if (isPlayingTrack) {
            return;
        }

        isPlayingTrack = true;
        iv_map_play.setImageResource(R.drawable.ic_map_stop_new);
        LatLng startPoint = toLatLng(trackPoints.get(0));
        MarkerOptions startOption = new MarkerOptions().position(startPoint).icon(carBitmap);

        // A user type containing the sales label gets the person icon at zIndex 5 and no rotation.
        if (salesmanList.get(currentPosition).getUserType().contains("销售")) {
            startOption = new MarkerOptions().position(startPoint).zIndex(5).icon(salemanBitmap);
            isNeedRotate = false;
        }
        final Marker mMoveMarker = (Marker) mBaiduMap.addOverlay(startOption);
        // The captured token lets the loop and its final callback detect that startLoadTrackList
        // ran meanwhile.
        final int token = playToken;
        // Works on a copy so a reload that clears trackPoints does not change the list under the
        // running loop.
        final List<RouteTrackPoint.TrackPoint> points = new ArrayList<>(trackPoints);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < points.size() - 1; i++) {
                    // Checked before every pair, so a detach or reload stops the replay within one
                    // segment.
                    if (!mPresenter.isViewAttached() || token != playToken) {
                        return;
                    }
                    RouteTrackPoint.TrackPoint start = points.get(i);
                    RouteTrackPoint.TrackPoint end = points.get(i + 1);
                    // Pairs missing any coordinate are skipped.
                    if (start.getLatitude() == null || start.getLongitude() == null || end.getLatitude() == null || end.getLongitude() == null) continue;
                    final LatLng startPoint = new LatLng(start.getLatitude(), start.getLongitude());
                    final LatLng endPoint = new LatLng(end.getLatitude(), end.getLongitude());
                    mMoveMarker.setPosition(startPoint);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mMapView == null)
                                return;
                            if (isNeedRotate)
                                mMoveMarker.setRotate((float) mapUtil.getAngle(startPoint, endPoint));
                        }
                    });
                    // The segment is treated as a straight line in latitude and longitude, with
                    // slope and intercept used below to find the longitude for each latitude step.
                    double slope = mapUtil.getSlope(startPoint, endPoint);
                    boolean isItemAdd = false;
                    // isItemAdd is true when the segment heads to lower latitude; the step then
                    // stays positive and j -= step walks downward, and otherwise the step is
                    // negated so j climbs.
                    if (startPoint.latitude > endPoint.latitude) {
                        isItemAdd = true;
                    }
                    double intercept = mapUtil.getInterception(slope, startPoint);
                    double xMoveDistance;
                    xMoveDistance = isItemAdd ? mapUtil.getXMoveDistance(slope) : -1 * mapUtil.getXMoveDistance(slope);
                    // A zero step would never end the loop, so the marker is placed at the start
                    // point instead.
                    if (xMoveDistance == 0) {
                        resetPosition(mMoveMarker, startPoint);
                    } else {
                        // Continues while (j > end) equals isItemAdd, for example start 30.0, end
                        // 29.99 and step 0.001 walk down about ten steps until j is no longer
                        // above the end.
                        for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isItemAdd); j -= xMoveDistance) {
                            LatLng latLngTemp;
                            // A slope of Double.MAX_VALUE stands for a line with no longitude
                            // change, so the longitude is kept fixed.
                            if (slope == Double.MAX_VALUE) {
                                latLngTemp = new LatLng(j, startPoint.longitude);
                            } else {
                                // Solves latitude = slope × longitude + intercept for longitude.
                                latLngTemp = new LatLng(j, (j - intercept) / slope);
                            }
                            resetPosition(mMoveMarker, latLngTemp);
                        }
                    }
                }
                // When the loop ends normally, the main thread removes the marker and restores the
                // play button, unless a reload already changed the token.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (token != playToken) return;
                        mMoveMarker.remove();
                        iv_map_play.setImageResource(R.drawable.ic_map_play_new);
                        isPlayingTrack = false;
                        showToast("轨迹播放完毕");
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the new marker position to the main thread, then sleeps 10 ms on the caller's thread,
     * which in the replay is the background thread, so each step takes at least that long.
     */
    private void resetPosition(final Marker mMoveMarker, final LatLng newLatlng) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMapView == null)
                    return;
                mMoveMarker.setPosition(newLatlng);
            }
        });
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Log.e(TAG, "error = " + e.getMessage());
        }
    }

    /**
     * A returned position from the search screen selects that employee, stores its joined id and
     * reloads its data; a missing intent or -1 changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        int position = data.getIntExtra("position", -1);
        if (position != -1) {
            currentPosition = position;
            currSalemanUniqId = salesmanList.get(currentPosition).getId() + salesmanList.get(currentPosition).getDeviceNo();
            linearLayoutManager.scrollToPosition(position);
            salemanAdapter.setSelectPosition(currentPosition);
            salemanAdapter.notifyDataSetChanged();
            startLoadTrackList();
        }
    }

    /**
     * Back first closes the track cards and only leaves the screen when they are hidden.
     */
    @Override
    public void onBackPressed() {
        if (ry_track.getVisibility() == View.VISIBLE) {
            ry_track.setVisibility(View.GONE);
            return;
        }
        finishThis();
    }

    @Override
    public void showTips(String text) {
        showToast(text);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    protected void initRight() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_saleman_track;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After detaching, late answers fail their isViewAttached checks and a running replay
        // returns at its next check.
        mPresenter.detachView();
        MapView.setMapCustomEnable(false);//禁用个性化地图
        // Releases the icons created in initData.
        signInExcepBitmap.recycle();
        visitBitmap.recycle();
        startBitmap.recycle();
        endBitmap.recycle();
        carBitmap.recycle();
        salemanBitmap.recycle();
        stayBitmap.recycle();
        noVisitBitmap.recycle();
        mMapView.onDestroy();
        mBaiduMap.clear();
        BitmapUtil.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void startNewActivity(int requestCode, Object extra) {

    }

    @Override
    public void startNewActivityForResult(Object extra) {

    }

    /**
     * Stores the toggle on the current employee, where startLoadTrackList reads it for the store
     * request, then reloads and closes the dialog.
     */
    @Override
    public void onShowUnvisitCustomer(boolean isShow) {
        // An out-of-range selection leaves everything unchanged and the dialog open.
        if (currentPosition < 0 || currentPosition >= salesmanList.size()) return;
        salesmanList.get(currentPosition).setShowNoRecentVisit(isShow);
        currSalemanUniqId = salesmanList.get(currentPosition).getId() + salesmanList.get(currentPosition).getDeviceNo();
        salemanAdapter.setSelectPosition(currentPosition);
        salemanAdapter.notifyDataSetChanged();
        //请求数据
        startLoadTrackList();
        if (legendIntrDialog != null) {
            legendIntrDialog.dismiss();
        }

    }
}
