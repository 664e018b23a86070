/*
 * Creates or edits one customer record and keeps an unsaved form as a draft. With no "id" extra
 * (or 0) the screen is in add mode: it restores draft rows from DataTempDao, or else fills from
 * intent extras, and starts a location fix to fill the address. Otherwise it loads the customer
 * from the server (falling back to the local ConsumerDao) and asks the server for edit rights and
 * cloud status. Selected area, group, level and routes are held in the tags of their TextViews,
 * and each change is mirrored into the draft through insertOrUpdateDataTemp. Saving validates the
 * form, checks the phone number with the server, posts the customer, stores it locally, clears the
 * draft and then returns a result or opens the visit screen. Map drags move the saved point
 * (destLat/destLng) away from the located point (addrLat/addrLng), and reverse geocoding turns
 * that point into address text.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.CommonHandler;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.MapUtil;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.commons.okhttp.AbstractResult;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.DataTempDao;
import com.calnoren.saas.dao.RouteDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.visit.CustomerVisitActivity;
import com.calnoren.saas.pojo.DataTemp;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.Level;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.right.annotation.ButtonRight;
import com.calnoren.saas.service.AreaService;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.service.GroupService;
import com.calnoren.saas.service.LevelService;
import com.calnoren.saas.service.MapHelper;
import com.calnoren.saas.service.RouteService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 客户信息
 */
public class ViewCustomerActivity extends BaseActivity {
    private static final String TAG = "ViewCustomerActivity";

    /**
     * Extra keys written by getViewCustomerIntent and read back in initAuthCustomerData to prefill
     * name, contact and phone.
     */
    private static final String CUSTOMER_NAME = "CUSTOMER_NAME";
    private static final String CUSTOMER_PHONE = "CUSTOMER_PHONE";
    private static final String NAME = "name";
    /**
     * Result extra that carries the customer id back to the caller, both after a successful save
     * and after the server reports the record gone.
     */
    public static final String CUSTOMER_ID = "CUSTOMER_ID";

    /**
     * Set to true by getViewCustomerIntent; goToActivity then finishes with a result instead of
     * opening the visit screen.
     */
    public static final String REQUEST_FROM_SELECT = "REQUEST_FROM_SELECT";
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_contactname)
    EditText etContactName;
    @BindView(R.id.et_consumerCode)
    EditText consumerCode;
    @BindView(R.id.et_consumerlicence)
    EditText consumerlicence;
    @BindView(R.id.et_contacttel)
    EditText contactTel;
    @BindView(R.id.et_address)
    EditText etAddress;
    @BindView(R.id.switch_state)
    SwitchCompat sState;
    @BindView(R.id.tv_selectarea)
    TextView tvSelectArea;
    @BindView(R.id.ll_selectarea)
    View selectArea;
    @BindView(R.id.tv_selectgroup)
    TextView tvSelectGroup;
    @BindView(R.id.ll_selectgroup)
    View selectGroup;
    @BindView(R.id.tv_select_level)
    TextView tvSelectLevel;
    @BindView(R.id.ll_select_level)
    View selectLevel;
    @BindView(R.id.tv_addrlocation)
    TextView tvAddrLocation;
    @BindView(R.id.ll_addrlocation)
    LinearLayout llAddrlocation;
    @BindView(R.id.et_showRemark)
    EditText etShowRemark;
    @BindView(R.id.et_printRemark)
    EditText etPrintRemark;
    @BindView(R.id.tv_route)
    TextView tvRoute;
    @BindView(R.id.ll_route)
    LinearLayout llRoute;
    @BindView(R.id.iv_qr_code)
    TextView mIvQrCode;

    @BindView(R.id.create_time)
    EditText mCreateTimeTxt;

    /**
     * Starts from the "canModify" intent extra (default true). In edit mode getIsModify may
     * overwrite it, and save refuses to run while it is false.
     */
    boolean canModify = true;

    private AlertDialog routeDialog;
    /**
     * Comes from the "routeId" extra; 0 or null means route mode is off (see isRouteMode). In
     * route mode doSetRoute replaces it with the first selected route id.
     */
    private Long routeId;
    /**
     * Comes from the "id" extra; null or 0 selects add mode through isAdd. inertSqlite also checks
     * it to decide whether to take the server-assigned id.
     */
    private Long id;
    private AreaService areaService;
    private GroupService groupService;
    private LevelService levelService;
    private RouteDao routeDao;
    private ConsumerDao consumerDao;
    private DaoSession daoSession;
    /**
     * In edit mode it is filled by initConsumer; otherwise save creates it on first use. The same
     * object is then sent to the server and written to the local table.
     */
    private Consumer consumer;
    /**
     * Draft rows loaded in add mode. setRouteDefaultText checks it so that a drafted route
     * selection is not replaced by today's route.
     */
    Map<String, String> draftMap;
    private DataTempDao dataTempDao;


    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * destLat/destLng are the coordinates that are saved. They start equal to addrLat/addrLng, the
     * located or stored point, and map drags can move them.
     */
    private double destLat;
    private double destLng;
    private double addrLat;
    private double addrLng;
    /**
     * Label passed to the map app picker in guideRoute.
     */
    private String addrName;
    GeoCoder mSearch;
    private int seq;
    /**
     * Receives the area dialog result: what 2 carries a List<TreeNode> selection, and what 3 means
     * the selection was cleared.
     */
    MyHandler areaSelectHandler = new MyHandler() {
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    if (msg.obj != null) {
                        List<TreeNode> selectNodeList = (List<TreeNode>) msg.obj;
                        Area area = getArea(selectNodeList);
                        setArea(area);
                    }
                    break;
                case 3:
                    clearArea();
                    break;
            }
        }
    };

    /**
     * Only the element at index 0 is used. For a selection [A, B] the result is an Area with A's
     * id and text. A null or empty list gives null, which setArea ignores.
     */
    private Area getArea(List<TreeNode> selectNodeList) {
        if (selectNodeList == null || selectNodeList.isEmpty()) {
            return null;
        }

        TreeNode lastNode = selectNodeList.get(0);

        Area area = new Area();
        area.setId(lastNode.getId());
        area.setName(lastNode.getText());

        return area;
    }

    /**
     * The tag holds the area id as a Long here, but initDraftData restores it as a String.
     * saveToService reads it through toString and parseLong, so both forms work.
     */
    private void setArea(Area area) {
        if (area == null) {
            return;
        }
        tvSelectArea.setText(area.getName());
        tvSelectArea.setTag(area.getId());
        insertOrUpdateDataTemp(Keys.AREAID.getKey(), String.valueOf(area.getId()));
        insertOrUpdateDataTemp(Keys.AREANAME.getKey(), area.getName());

    }

    /**
     * Both draft keys are deleted as well, so a later draft restore cannot bring the cleared area
     * back.
     */
    private void clearArea() {
        tvSelectArea.setText(null);
        tvSelectArea.setTag(null);
        List<String> keys = new ArrayList<>();
        keys.add(Keys.AREAID.getKey());
        keys.add(Keys.AREANAME.getKey());
        dataTempDao.deleteByTypeAndKeys(Constants.DataTempType.CONSUMER.getType(), keys);
    }

    /**
     * Working selection while the route dialog is open. selectRoute resets it to an empty list
     * before showing the dialog, and the handler sets it to null on cancel or clear.
     */
    private List<Route> checkedRouteList = null;
    private List<Route> routeList = null;
    /**
     * Blocks a second submit while the phone check or the save request is in flight. Each callback
     * path resets it.
     */
    private volatile boolean isSendingToService = false;
    /**
     * Static, so it is shared by every instance of this screen. The location callback and
     * onDestroy reset it.
     */
    private static boolean isLocating = false;

    /***
     *
     * @param context 上下文
     * @param name 客户名
     * @param CustomerName 联系人
     * @param CustomerPhone 客户联系方式
     */
    public static Intent getViewCustomerIntent(Context context, String name, String CustomerName, String CustomerPhone) {
        // No "id" extra is added, so the opened screen runs in add mode and prefills from these
        // extras.
        Intent intent = new Intent(context, ViewCustomerActivity.class);
        intent.putExtra(NAME, name);
        intent.putExtra(CUSTOMER_NAME, CustomerName);
        intent.putExtra(CUSTOMER_PHONE, CustomerPhone);
        intent.putExtra(REQUEST_FROM_SELECT, true);
        return intent;
    }

    @ButtonRight(id = "268", rightId = "64")
    public View getRight_add() {
        return rightBtn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class already sees the content view
        // when it runs.
        setContentView(R.layout.activity_view_customer);
        super.onCreate(savedInstanceState);
        // A recreated instance finishes at once instead of rebuilding the form. Add-mode draft
        // rows stay in DataTempDao and are restored the next time the screen opens.
        if (null != savedInstanceState) {
            finish();
            return;
        }

        // Views must be bound before the services, initView and the draft restore touch them.
        ButterKnife.bind(this);
        initDao();

        // The three selection dialogs are prepared here; selectArea, selectGroup and
        // setSelectLevel only attach listeners and show them later.
        areaService = new AreaService(this);
        areaService.initSelectAreaDialog();

        groupService = new GroupService(this);
        groupService.initSelectGroupDialog();

        levelService = new LevelService(this);
        levelService.initSelectLevelDialog();

        // initView must run before the mode branch, because startLocationClient and showLocation
        // use mBaiduMap, which is set up there.
        initView();
        routeId = getIntent().getLongExtra("routeId", 0L);
        id = getIntent().getLongExtra("id", 0L);
        canModify = getIntent().getBooleanExtra("canModify", true);
        if (isAdd()) {
            // A null map means no draft exists, so the form is filled from the intent extras
            // instead.
            Map<String, String> tempMap = dataTempDao.loadMapByType(Constants.DataTempType.CONSUMER.getType());

            draftMap = tempMap;
            if (null != tempMap) {
                initDraftData(tempMap);
            } else {
                initAuthCustomerData();
            }
            // Add mode starts locating right away, without the permission check done in
            // positioning.
            startLocationClient();
            mCreateTimeTxt.setEnabled(false);
            llAddrlocation.setVisibility(View.VISIBLE);
        } else {
            // Both requests are asynchronous. The form fills when initConsumer's handler runs, and
            // canModify may change after the form is already visible.
            initConsumer(id);
            getIsModify(id);
            if (RightManger.getInstance(this).hasPushRight(false)) {//本租户有推送功能的数据权限
                checkCustomerWhetherOpenCloud(id);
                initQrCode();
            }

        }

        // Runs for both modes. The default route text is applied only in add mode, because edit
        // mode fills routes in setRouteOnMod.
        initData();
        RightManger.getInstance(this).loadRight(this);

    }

    /**
     * Handler codes: -1 shows the server message in a dialog that cannot be cancelled, and
     * confirming it deletes the local row and finishes with CUSTOMER_ID. Code 11 uses the server
     * object. Codes MIN_VALUE, 12, 99999 and 100000 fall back to the local row. Any other code
     * leaves consumer unchanged, and setConsumerInfo then does nothing while it is null.
     */
    private void initConsumer(final Long id) {
        showProgressDialog();
        CommonService.getInstance().getConsumerById(id.toString(), new CommonHandler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case -1:
                        dismissProgressDialog();
                        String content = (String) msg.obj;
                        new DialogChooseView()
                                .setMessage(content)
                                .setPos("确定")
                                .setPosListener(view -> {
                                    consumer = getConsumerByLocal(id);
                                    consumerDao.delete(consumer);

                                    Intent intent = new Intent();
                                    intent.putExtra(CUSTOMER_ID, id);
                                    setResult(Activity.RESULT_OK, intent);

                                    finishThis();
                                })
                                .setCancel(false)
                                .setNeedHideButtonWhenEmpty(true)
                                .showFast(mContext);
                        // Returns instead of breaking, so the form is not filled and the progress
                        // dialog is already gone.
                        return;
                    case 11:
                        consumer = (Consumer) msg.obj;
                        break;
                    // 其余失败情况取本地数据
                    case Integer.MIN_VALUE:
                    case 12:
                    case 99999:
                    case 100000:
                        consumer = getConsumerByLocal(id);
                        break;
                    default:
                        break;
                }
                setConsumerInfo(consumer);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 检查客户是否已开通云客户
     */
    public void checkCustomerWhetherOpenCloud(Long cosumerid) {
        if (!Utils.checkNetWork(MainApplication.getContext())) {
            onGetApproveSateUpdateFail();
            return;
        }
        Api.ACTION action = Api.ACTION.WHETERH_CONSUMEROPENED;
        Map<String, Object> param = new TreeMap<>();
        param.put("consumerId", cosumerid);

        HttpUtils.postNew(action, param, new AbstractResult(MainApplication.getContext()) {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter() {
            }

            @Override
            public void onFailure(Call call, Exception e) {
                onGetApproveSateUpdateFail();
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                if (null != rsp && rsp.isResult()) {
                    onGetApproveSateUpdateSuc(true);
                } else {
                    onGetApproveSateUpdateSuc(false);
                }

            }
        }, null, false, null);

    }

    /**
     * 根据客户是否已开通云客户设置二维码的文字和图标
     */
    public void onGetApproveSateUpdateSuc(boolean isINCloud) {
        if (isINCloud) {
            mIvQrCode.setText(R.string.has_aprroved);
        } else {
            mIvQrCode.setText(R.string.not_aprroved);
        }
        mIvQrCode.setCompoundDrawablesWithIntrinsicBounds(null,
                getResources().getDrawable(R.drawable.ic_qr_code_light), null, null);
        mIvQrCode.setVisibility(View.VISIBLE);
    }

    /**
     * Failure look: no text, no compound drawables, and the QR icon used as the background
     * instead.
     */
    public void onGetApproveSateUpdateFail() {
        // 更新二维码状态
        mIvQrCode.setText("");
        mIvQrCode.setCompoundDrawables(null, null, null, null);
        mIvQrCode.setBackgroundResource(R.drawable.ic_qr_code_light);
        mIvQrCode.setVisibility(View.VISIBLE);
    }

    private Consumer getConsumerByLocal(Long id) {
        return consumerDao.load(id);
    }

    /**
     * Fills every field from the record. State 0 means enabled, so the switch is checked only for
     * 0.
     */
    private void setConsumerInfo(Consumer consumer) {
        if (consumer == null) return;
        etName.setText(consumer.getName());
        etContactName.setText(consumer.getContactName());
        consumerCode.setText(StringUtils.isEmpty(consumer.getConsumerCode()) ? "" : consumer.getConsumerCode());
        consumerlicence.setText(StringUtils.isEmpty(consumer.getLicence()) ? "" : consumer.getLicence());
        contactTel.setText(consumer.getContactTel());
        etAddress.setText(consumer.getAddress());
        sState.setChecked(consumer.getState().byteValue() == 0);
        etShowRemark.setText(consumer.getShowRemark());
        etPrintRemark.setText(consumer.getPrintRemark());
        mCreateTimeTxt.setText(consumer.getCreateTime());

        // Area, group and level are shown only when their id is present and non-zero. For example,
        // an area with id 0 leaves the area text empty, and save then stops on the missing area
        // tag.
        if (null != consumer.getArea() && null != consumer.getArea().getId() && !Long.valueOf(0).equals(consumer.getArea().getId())) {
            tvSelectArea.setTag(consumer.getArea().getId());
            tvSelectArea.setText(consumer.getArea().getName());
        }

        if (null != consumer.getGroup() && null != consumer.getGroup().getId() && !Long.valueOf(0).equals(consumer.getGroup().getId())) {
            tvSelectGroup.setTag(consumer.getGroup().getId());
            tvSelectGroup.setText(consumer.getGroup().getName());
        }

        if (null != consumer.getConsumerGrade() && null != consumer.getConsumerGrade().getId() && !Long.valueOf(0).equals(consumer.getConsumerGrade().getId())) {
            tvSelectLevel.setText(consumer.getConsumerGrade().getName());
            tvSelectLevel.setTag(consumer.getConsumerGrade().getId());
        }

        // Missing coordinates keep the previous values (0.0 on a fresh screen), so the map then
        // centers on 0,0.
        if (consumer.getAddrLat() != null) {
            addrLat = consumer.getAddrLat();
            destLat = addrLat;
        }
        if (consumer.getAddrLng() != null) {
            addrLng = consumer.getAddrLng();
            destLng = addrLng;
        }
        addrName = consumer.getName();

        // Reads routes from the field consumer, which is the same object callers pass in here.
        setRouteOnMod();

        showLocation(addrLat, addrLng);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the code sent by positioning is handled, and only the first grant result, fine
        // location, decides whether locating restarts.
        switch (requestCode) {
            case Constants.ACCESS_FINE_LOCATION_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 允许没问题
                    // 调定位
                    tvAddrLocation.setText(R.string.msg_location_ing);
                    startLocationClient();
                } else {
                    // 权限被拒绝了
                    DialogUtils.showNoPermissionDialog(this, permissions, grantResults);
                    return;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 新增
     */
    private void initAuthCustomerData() {
        String name = getIntent().getStringExtra(NAME);
        String contactName = getIntent().getStringExtra(CUSTOMER_NAME);
        String contactTelNo = getIntent().getStringExtra(CUSTOMER_PHONE);
        if (!StringUtils.isEmpty(name)) {
            etName.setText(name);
        }
        if (!StringUtils.isEmpty(name)) {
            etContactName.setText(contactName);
        }
        if (!StringUtils.isEmpty(name)) {
            contactTel.setText(contactTelNo);
        }
    }

    /**
     * Each widget is restored only when its draft key exists. Tags of area, group and level get
     * the stored String ids, and the route tag gets the JSON list decoded back into List<Route>.
     */
    private void initDraftData(Map<String, String> tempMap) {
        if (null != tempMap.get(Keys.NAME.getKey())) {
            etName.setText(tempMap.get(Keys.NAME.getKey()));
        }
        if (null != tempMap.get(Keys.CONTACTNAME.getKey())) {
            etContactName.setText(tempMap.get(Keys.CONTACTNAME.getKey()));
        }
        if (null != tempMap.get(Keys.CONSUMERCODE.getKey())) {
            consumerCode.setText(tempMap.get(Keys.CONSUMERCODE.getKey()));
        }

        if (null != tempMap.get(Keys.LICENCE.getKey())) {
            consumerlicence.setText(tempMap.get(Keys.LICENCE.getKey()));
        }

        if (null != tempMap.get(Keys.CONTACTTEL.getKey())) {
            contactTel.setText(tempMap.get(Keys.CONTACTTEL.getKey()));
        }
        if (null != tempMap.get(Keys.STATE.getKey())) {
            // The draft stores "0" for enabled, matching the byte saved by saveToService.
            sState.setChecked(tempMap.get(Keys.STATE.getKey()).equals("0"));
        }
        if (null != tempMap.get(Keys.AREAID.getKey())) {
            tvSelectArea.setTag(tempMap.get(Keys.AREAID.getKey()));
            tvSelectArea.setText(tempMap.get(Keys.AREANAME.getKey()));
        }
        if (null != tempMap.get(Keys.GROUPID.getKey())) {

            tvSelectGroup.setTag(tempMap.get(Keys.GROUPID.getKey()));
            tvSelectGroup.setText(tempMap.get(Keys.GROUPNAME.getKey()));
        }
        if (null != tempMap.get(Keys.LEVELID.getKey())) {
            tvSelectLevel.setText(tempMap.get(Keys.LEVELNAME.getKey()));
            tvSelectLevel.setTag(tempMap.get(Keys.LEVELID.getKey()));
        }

        if (null != tempMap.get(Keys.SHOWREMARK.getKey())) {
            etShowRemark.setText(tempMap.get(Keys.SHOWREMARK.getKey()));
        }
        if (null != tempMap.get(Keys.PRINTREMARK.getKey())) {
            etPrintRemark.setText(tempMap.get(Keys.PRINTREMARK.getKey()));
        }

        if (null != tempMap.get(Keys.ROUTEID.getKey())) {
            // TypeToken keeps the generic element type so that the JSON decodes into Route objects
            // rather than plain maps.
            Type type = new TypeToken<List<Route>>() {
            }.getType();
            List<Route> selectNodeList = (List<Route>) Utils.jsonToObj(tempMap.get(Keys.ROUTEID.getKey()), type);
            tvRoute.setTag(selectNodeList);
            tvRoute.setText(tempMap.get(Keys.ROUTENAME.getKey()));
        }
    }

    // 数据表实例化
    private void initDao() {
        // All three DAOs come from the one shared session returned by DaoSessionUtil.
        daoSession = DaoSessionUtil.getDaoSession();
        consumerDao = daoSession.getConsumerDao();
        dataTempDao = daoSession.getDataTempDao();
        routeDao = daoSession.getRouteDao();
    }

    // 初始化界面
    private void initView() {
        setNavTitle(R.string.text_custom_doc);
        backUp.setVisibility(View.VISIBLE);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.text_save);
        // Only the keyboard type changes, so the field does not restrict which characters can be
        // entered; isValidTelno checks only the length.
        contactTel.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        rightMore.setVisibility(View.GONE);

        // 百度地图
        mMapView = findViewById(R.id.mmap);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(false);
        // Zoom is limited to levels 18 through 21, and rotation is turned off below, so the map
        // shows only a close view around the point.
        mBaiduMap.setMaxAndMinZoomLevel(21, 18);

        BaiduMap mBaiduMap = mMapView.getMap();
        mBaiduMap.setCompassEnable(false);
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setRotateGesturesEnabled(false);// 旋转
        settings.setZoomGesturesEnabled(true);// 缩放
    }

    /**
     * 初始化二维码引导页
     */
    private void initQrCode() {
        //引导页
        GuidePage guidePage = new GuidePage();
        int resId = R.layout.guide_customer_file;
        guidePage.setLayoutRes(resId, R.id.tv_guide_finish);
        // 显示引导页
        NewbieGuide.with(this)
                .setLabel("ViewCustomerActivity")
                .addGuidePage(guidePage)
                .show();

        // The click does nothing until a customer with an id has been loaded.
        mIvQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consumer == null || consumer.getId() == null) {
                    return;
                }
                ShowQRCodeActivity.open(mContext, consumer.getId());
            }
        });
    }

    // 获取数据
    private void initData() {
        // Route choices come from RouteService and are read once per screen. saveToService clears
        // that cache after a successful save.
        routeList = getRouteListByUser();
        if (isAdd()) {
            setRouteDefaultText();
        }

    }

    /**
     * Add mode is keyed only on id, so it does not depend on whether consumer was loaded.
     */
    private boolean isAdd() {
        return null == id || id.equals(0L);
    }

    /**
     * Leaving through the back button or the back key discards the draft. A draft therefore
     * survives only when the screen ends some other way, such as the recreation path in onCreate.
     */
    @OnClick(R.id.navbar_back_btn)
    public void goBack() {
        if (null != dataTempDao) {
            dataTempDao.clearByType(Constants.DataTempType.CONSUMER.getType());
        }
        finishThis();
    }

    @Override
    public void onBackPressed() {
        if (null != dataTempDao) {
            dataTempDao.clearByType(Constants.DataTempType.CONSUMER.getType());
        }
        finishThis();
    }

    @OnClick(R.id.ll_selectarea)
    public void selectArea() {
        UMonEventValue("consumer_doc_select_arear", 6);
        // The dialog reports back through areaSelectHandler rather than a return value.
        AreaSelectDialog.getInstance().show(this, areaSelectHandler);
    }

    @OnClick(R.id.ll_route)
    public void selectRoute() {
        UMonEventValue("consumer_doc_select_route", 7);
        if (routeList == null || routeList.isEmpty()) {
            showToast("暂无线路");
            return;
        }

        // Dialog replies: 1 drops the working list, 2 replaces the route text with the boxes now
        // checked, and 3 clears both. Confirming with no box checked leaves the route empty,
        // because removeRouteText runs before addRouteText returns early.
        MyHandler handler = new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        checkedRouteList = null;
                        break;
                    case 2:
                        removeRouteText();// 先清除原有路线,再添加已选路线
                        addRouteText();
                        break;
                    case 3:
                        checkedRouteList = null;
                        removeRouteText();
                        break;
                }
            }
        };

        View view = LayoutInflater.from(this).inflate(R.layout.list_route, null);
        LinearLayout llRoute = view.findViewById(R.id.ll_route);

        for (Route route : routeList) {
            String name = route.getName();
            View v = LayoutInflater.from(this).inflate(R.layout.list_route_each_item, null);
            CheckBox checkBox = v.findViewById(R.id.ck_route);
            checkBox.setText(name);
            llRoute.addView(v);
            // Each row keeps its Route in a keyed tag, which both the check listener and the
            // pre-check pass read.
            v.setTag(R.id.ROUTE_NODE, route);
            onCheckRouteItem(v);
        }
        initRouteCheckBoxList(view);
        // Created after the layout listener is registered but before the dialog lays out. The
        // pre-checked boxes then reach this list through RouteCheckListener when the layout pass
        // checks them.
        checkedRouteList = new ArrayList<>();
        routeDialog = ViewUtils.showDialog(this, "", "", view,
                8, handler);
        routeDialog.show();
    }

    private void setRouteDefaultText() {
        // A drafted route selection has priority; otherwise today's route from CommonService
        // becomes the default single selection.
        if (null != draftMap && null != draftMap.get(Keys.ROUTEID.getKey())) return;
        //当日线路
        Route route = CommonService.getInstance().getRouteOnToday();
        List<Route> rList = new ArrayList<>();
        if (route != null) {
            rList.add(route);

            tvRoute.setText(route.getName());
            tvRoute.setTag(rList);
        }

    }

    /**
     * Once the dialog lays out, it checks every box whose route id appears in the current tvRoute
     * selection. Checking a box fires its RouteCheckListener, which copies that route into
     * checkedRouteList.
     */
    private void initRouteCheckBoxList(View view) {
        if (view == null) {
            return;
        }
        LinearLayout llRoute = (LinearLayout) view.findViewById(R.id.ll_route);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Object obj = tvRoute.getTag();
                if (obj != null) {//根据已选择的线路，设置元素的选中状态。
                    List<Route> selectedList = (List<Route>) obj;
                    int cnt = llRoute.getChildCount();
                    for (int i = 0; i < cnt; i++) {
                        View v = llRoute.getChildAt(i);
                        Object tmpObj = v.getTag(R.id.ROUTE_NODE);
                        if (tmpObj != null) {
                            Route route = (Route) tmpObj;
                            if (hasRoute(route.getId(), selectedList)) {
                                ((CheckBox) v.findViewById(R.id.ck_route)).setChecked(true);
                            }
                        }
                    }
                }

            }
        };
        llRoute.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    // 取消所有线路的选中
    private void unCheckRouteCheckBoxList() {
        // Reads the rows from the shown dialog window, so it needs routeDialog to be open.
        LinearLayout llRoute = (LinearLayout) routeDialog.getWindow().findViewById(R.id.ll_route);
        int cnt = llRoute.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View v = llRoute.getChildAt(i);
            ((CheckBox) v.findViewById(R.id.ck_route)).setChecked(false);
        }

    }

    /**
     * 是否已选择线路
     */
    private boolean hasRoute(Long id, List<Route> selectedList) {
        boolean result = false;
        if (id == null || selectedList == null || selectedList.isEmpty()) {
            return result;
        }
        for (Route route : selectedList) {
            if (route.getId().equals(id)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Clearing the tag makes setRouteOnSave send empty route and seq arrays. The draft route keys
     * are left as they are.
     */
    private void removeRouteText() {
        tvRoute.setText("");
        tvRoute.setTag(null);

    }

    /**
     * The tag takes the checkedRouteList object itself, and the draft keeps it as JSON together
     * with its display text for initDraftData.
     */
    private void addRouteText() {
        if (checkedRouteList == null || checkedRouteList.isEmpty()) {
            return;
        }
        String text = getRouteText(checkedRouteList);

        tvRoute.setText(text);
        tvRoute.setTag(checkedRouteList);

        String jsonNode = Utils.objToJson(checkedRouteList);
        insertOrUpdateDataTemp(Keys.ROUTEID.getKey(), jsonNode);
        insertOrUpdateDataTemp(Keys.ROUTENAME.getKey(), text);

    }

    /**
     * Joins route names with commas: [East, West, North] becomes "East,West,North". A null or
     * empty list gives "".
     */
    private String getRouteText(List<Route> routeList) {
        String text = "";
        if (routeList == null || routeList.isEmpty()) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < routeList.size(); i++) {
            buffer.append(routeList.get(i).getName());
            if (i < routeList.size() - 1) {
                buffer.append(",");
            }
        }
        text = buffer.toString();
        return text;
    }

    private boolean isRouteMode() {
        return routeId != null && !routeId.equals(0L);
    }

    /**
     * Each row gets its own listener instance bound to that row's view, so the listener knows
     * which Route was toggled.
     */
    private void onCheckRouteItem(View v) {
        RouteCheckListener routeCheckListener = new RouteCheckListener();
        routeCheckListener.setView(v);
        CheckBox ck = v.findViewById(R.id.ck_route);
        ck.setOnCheckedChangeListener(routeCheckListener);
    }

    /**
     * Keeps checkedRouteList in step with the boxes. In route mode every change first unchecks all
     * boxes in the dialog and then re-applies this box's state, so the selection narrows toward
     * one route.
     */
    private class RouteCheckListener implements CompoundButton.OnCheckedChangeListener {
        private View view;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isRouteMode()) {
                unCheckRouteCheckBoxList();
            }
            buttonView.setChecked(isChecked);
            Object tmpObj = view.getTag(R.id.ROUTE_NODE);
            if (tmpObj != null) {
                if (isChecked) {
                    addRoute((Route) tmpObj);
                } else {
                    removeRoute((Route) tmpObj);
                }
            }
        }

        public void setView(View v) {
            this.view = v;
        }

        /**
         * No duplicate check; the list relies on a box firing only when its state actually
         * changes.
         */
        public void addRoute(Route route) {
            checkedRouteList.add(route);
        }

        /**
         * Removes only the first entry with the same id; a route that is not in the list leaves it
         * unchanged.
         */
        public void removeRoute(Route route) {
            int removeIndex = -1;
            for (int i = 0; i < checkedRouteList.size(); i++) {
                if (checkedRouteList.get(i).getId().equals(route.getId())) {
                    removeIndex = i;
                    break;
                }
            }
            if (removeIndex > -1) {
                checkedRouteList.remove(removeIndex);
            }
        }
    }

    private List<Route> getRouteListByUser() {
        return RouteService.getInstance().getRouteList();
    }

    @OnClick(R.id.ll_select_level)
    public void setSelectLevel() {
        // The listener is replaced on every open. A pick stores the level id in the tag and both
        // id and name in the draft. Clear removes the tag, the text and both draft keys.
        levelService.setOnItemClickListener(new LevelService.OnItemClickListener<Level>() {
            @Override
            public void getReturnObj(Level obj) {
                tvSelectLevel.setText(obj.getName());
                tvSelectLevel.setTag(obj.getId());
                insertOrUpdateDataTemp(Keys.LEVELID.getKey(), String.valueOf(obj.getId()));
                insertOrUpdateDataTemp(Keys.LEVELNAME.getKey(), obj.getName());
            }

            @Override
            public void clear() {
                tvSelectLevel.setText(null);
                tvSelectLevel.setTag(null);
                List<String> keys = new ArrayList<>();
                keys.add(Keys.LEVELID.getKey());
                keys.add(Keys.LEVELNAME.getKey());
                dataTempDao.deleteByTypeAndKeys(Constants.DataTempType.CONSUMER.getType(), keys);
            }
        });
        // Data is requested before the dialog is shown, with an empty argument.
        levelService.getLevelServerData("");
        levelService.getLevelpAlertDialog().show();
    }

    @OnClick(R.id.ll_selectgroup)
    public void selectGroup() {
        // Same pattern as the level picker. The group text must be non-empty for save to pass
        // isValidGroup.
        groupService.setOnItemClickListener(new GroupService.OnItemClickListener<Group>() {
            @Override
            public void getReturnObj(Group obj) {
                tvSelectGroup.setText(obj.getName());
                tvSelectGroup.setTag(obj.getId());
                insertOrUpdateDataTemp(Keys.GROUPID.getKey(), String.valueOf(obj.getId()));
                insertOrUpdateDataTemp(Keys.GROUPNAME.getKey(), obj.getName());
            }

            @Override
            public void clear() {
                tvSelectGroup.setText(null);
                tvSelectGroup.setTag(null);
                List<String> keys = new ArrayList<>();
                keys.add(Keys.GROUPID.getKey());
                keys.add(Keys.GROUPNAME.getKey());
                dataTempDao.deleteByTypeAndKeys(Constants.DataTempType.CONSUMER.getType(), keys);
            }
        });
        groupService.getGroupServerData("");
        groupService.getGroupAlertDialog().show();
    }

    @OnClick(R.id.rightBtn)
    public void save() {
        // Checks run in a fixed order and stop at the first failure: rights, name, contact name,
        // phone length, licence length (at most 20 characters), group, area. Level and route are
        // optional.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        if (!canModify) {
            showToast("无修改权限");
            return;
        }
        UMonEventValue("consumer_doc_save", 5);
        // 客户名称 check
        if (StringUtils.isEmpty(etName.getText())) {
            showToast(R.string.msg_consumer_dia_name);
            return;
        }
        if (StringUtils.isEmpty(etContactName.getText())) {
            showToast(R.string.msg_consumer_dia_contactname);
            return;
        }
        if (!isValidTelno(contactTel.getText().toString())) {
            showToast(R.string.msg_consumer_telno_validate);
            return;
        }
        if (StringUtils.isNotEmpty(consumerlicence.getText().toString()) && consumerlicence.getText().toString().length() > 20) {
            showToast("营业编号长度不能超过20位");
            return;
        }
        if (!isValidGroup(tvSelectGroup.getText().toString())) {
            showToast(R.string.msg_consumer_group_validate);
            return;
        }
        if (tvSelectArea.getTag() == null) {
            showToast(R.string.text_consumer_area_select);
            return;
        }

        // In edit mode, if loading left consumer null, a new object is built with the same id and
        // the price plan copied from the local row, so the save does not drop it.
        if (consumer == null) {
            consumer = new Consumer();
            if (null != id && id != 0) {
                consumer.setId(id);
                Consumer tmpCst = consumerDao.queryById(id);
                consumer.setPricePlan(tmpCst.getPricePlan());
            }
        }
        // The guard is checked only after validation, so a rejected form never sets it.
        if (isSendingToService) {
            ToastUtils.showLong("客户数据提交中,无需重复提交");
            return;
        }
        isSendingToService = true;
        String phoneNum = contactTel.getText().toString();
        Long customerId = consumer.getId();

        // The id (null in add mode) and phone are sent so that the server can report whether the
        // number is already used by another customer.
        HashMap<String, Object> cloudMap = new HashMap<>();
        cloudMap.put("id", customerId);
        cloudMap.put("contactTel", phoneNum);
        //检查联系方式是否被占用
        HttpUtils.postNew(Api.ACTION.checkCustomerPhoneNumber, null, new MainCallBack() {
            @Override
            public void onError(Call call, Exception e) {
                isSendingToService = false;
            }

            @Override
            public void onResponseBack(ResultRsp result) {
                isSendingToService = false;
                // A non-empty retData string is a warning, and confirming the dialog saves anyway.
                // Empty or null retData saves directly. A failed result only shows its info text.
                if (result.isResult()) {
                    Object obj = result.getRetData();
                    if (obj != null) {
                        String tips = obj.toString();
                        if (StringUtils.isEmpty(tips)) {
                            saveToService();
                        } else {
                            DialogUtils.showCustomerDialog(mContext, null,
                                    tips, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //仍然要拿该号码保存
                                            saveToService();
                                        }
                                    }, null);
                        }
                    } else {
                        saveToService();
                    }
                } else {
                    showToast(result.getInfo());
                }
            }
        }, cloudMap);
    }

    /**
     * Copies the form into consumer and posts it. Only line feeds are removed from the name, so
     * "Shop\nA" becomes "ShopA".
     */
    private void saveToService() {
        //客户名字直接过滤连续回车
        String name = etName.getText().toString().replaceAll("\n", "");
        consumer.setName(name);
        consumer.setConsumerCode(consumerCode.getText().toString());
        consumer.setLicence(consumerlicence.getText().toString());
        consumer.setContactName(etContactName.getText().toString());
        if (contactTel.getText() != null) {
            consumer.setContactTel(contactTel.getText().toString());
        }
        // Group is attached only when one is selected, while area and level objects are always
        // attached, empty if nothing was chosen.
        if (tvSelectGroup.getTag() != null) {
            Group group = new Group();
            group.setId(Utils.parseLong(tvSelectGroup.getTag().toString()));
            group.setName(tvSelectGroup.getText().toString());
            consumer.setGroup(group);
        }

        Area area = new Area();
        if (tvSelectArea.getTag() != null) {
            area.setId(Utils.parseLong(tvSelectArea.getTag().toString()));
            area.setName(tvSelectArea.getText().toString());
        }
        consumer.setArea(area);

        Level level = new Level();
        if (tvSelectLevel.getTag() != null) {
            level.setId(Utils.parseLong(tvSelectLevel.getTag().toString()));
            level.setName(tvSelectLevel.getText().toString());
        }
        consumer.setConsumerGrade(level);

        if (etAddress.getText() != null) {
            consumer.setAddress(etAddress.getText().toString());
        } else {
            if (tvAddrLocation.getText() != null)
                consumer.setAddress(tvAddrLocation.getText().toString());
        }

        // 0 is stored when the switch is on and 1 when it is off, the same codes setConsumerInfo
        // and the draft use.
        consumer.setState(new Byte(sState.isChecked() ? "0" : "1"));// 0 启用, 1 禁用
        // The saved point is the possibly dragged destination, which stays 0,0 when no location or
        // stored coordinates exist.
        consumer.setAddrLng(destLng);
        consumer.setAddrLat(destLat);
        consumer.setShowRemark(etShowRemark.getText().toString());
        consumer.setPrintRemark(etPrintRemark.getText().toString());
        // Route arrays must be set before the request body is built from consumer.
        setRouteOnSave();
        isSendingToService = true;
        HttpUtils.post(Api.ACTION.ADDCUSTOMER, new AbstractResult(this) {
            @Override
            public void onBefore(okhttp3.Request request) {
                super.onBefore(request);
                showProgressDialog();
            }

            @Override
            public void onAfter() {
                dismissProgressDialog();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                isSendingToService = false;
            }

            @Override
            public void onResponse(ResultRsp rsp) {
                isSendingToService = false;
                if (!rsp.isResult()) {
                    if (rsp.getInfo() == null || rsp.getInfo().equals(""))
                        showToast(R.string.msg_result_failed);
                    else
                        showToast(rsp.getInfo());
                } else {
                    // Any failure while writing locally or navigating, including a missing "id" in
                    // the response, shows the failure toast and skips the server's info toast.
                    try {
                        //清除线路数据，保存客户后线路数据需重新获取
                        RouteService.getInstance().updateRouteList(null);
                        inertSqlite(consumer, (JSONObject) rsp.getRetData());
                        goToActivity(consumer);
                    } catch (Exception e) {
                        Log.e(TAG, "error = " + e.getMessage());
                        showToast(R.string.msg_result_failed);
                        return;
                    }
                    showToast(rsp.getInfo());
                }
            }
        }, consumer);
    }

    /**
     * Edit mode uses the routes stored locally for this customer and keeps their existing seq
     * values, because isAdd is false here.
     */
    private void setRouteOnMod() {
        if (consumer == null)
            return;
        List<Route> list = routeDao.getByConsumerId(consumer.getId());
        doSetRoute(list, false);
        tvRoute.setTag(list);
        tvRoute.setText(getRouteText(list));

    }

    /**
     * With no selection, empty id and seq arrays are set. Otherwise doSetRoute fills them, taking
     * fresh seq values in add mode.
     */
    private void setRouteOnSave() {
        if (tvRoute == null) {
            return;
        }
        Object obj = tvRoute.getTag();
        if (obj == null) {//无选择线路
            consumer.setRouteId(new Long[]{});
            consumer.setSeq(new Integer[]{});

        } else {
            boolean isAdd = isAdd();
            List<Route> list = (List<Route>) obj;
            doSetRoute(list, isAdd);
        }

    }

    /**
     * Builds parallel arrays in list order. In edit mode, routes id 5 (seq 3) and id 9 (seq 1)
     * give routeId [5, 9] and seq [3, 1]. In add mode each seq comes from getVisitSeqOnToday for
     * that route. An empty list leaves the consumer's arrays as they were.
     */
    private void doSetRoute(List<Route> list, boolean isAdd) {
        if (list != null && !list.isEmpty()) {
            if (consumer == null) {
                return;
            }
            List<Long> ids = new ArrayList<>();
            List<Integer> seqs = new ArrayList<>();
            for (Route route : list) {
                Long id = route.getId();
                seqs.add(isAdd ? CommonService.getInstance().getVisitSeqOnToday(id) : route.getSeq());
                ids.add(id);
            }
            if (!seqs.isEmpty()) {
                Integer[] seqAry = new Integer[seqs.size()];
                seqs.toArray(seqAry);
                consumer.setSeq(seqAry);
            }
            if (!ids.isEmpty()) {
                Long[] ary = new Long[ids.size()];
                ids.toArray(ary);
                consumer.setRouteId(ary);
                // In route mode routeId becomes the first selected id, which goToActivity passes
                // on to the visit screen.
                if (isRouteMode()) {//线路模式，只要有一个选择就有线路Id
                    routeId = ids.get(0);
                }
            }

        }
    }

    /**
     * Returns the saved id to the caller when the screen was opened for selection, or when the
     * stored source/target pair is the main screen leading to the customer files screen. Otherwise
     * it opens the visit screen for this customer, with routeId only in route mode.
     */
    private void goToActivity(Consumer consumer) {
        Intent intent = getIntent();
        String sourceActivity = CommonService.getLocal("sourceActivity");
        String targetActivity = CommonService.getLocal("targetActivity");

        boolean requestFromSelect = intent.getBooleanExtra(REQUEST_FROM_SELECT, false);

        if (requestFromSelect
                || (sourceActivity.equals(MainActivity.class.getName())
                && targetActivity.equals(CustomerFilesActivity.class.getName()))) {
            Intent intent1 = new Intent();
            intent1.putExtra(CUSTOMER_ID, consumer.getId());

            setResult(Activity.RESULT_OK, intent1);
            finishThis();
        } else {
            Intent intent1 = CustomerVisitActivity.getCustomerVisitActivityIntent(this, consumer, isRouteMode() ? routeId : null);
            startActivity(intent1);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            setResult(Activity.RESULT_OK);
            finishThis();
        }
    }

    /**
     * 电话号码验证
     *
     * @return 验证通过返回true
     */
    private boolean isValidTelno(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        } else {
            return str.matches(".{1,64}");
        }
    }

    /**
     * A group counts as chosen when its text is non-empty, regardless of the tag.
     */
    private boolean isValidGroup(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * New customers take id, submitTime and createTime from the response; a missing key throws a
     * JSONException, which saveToService catches. Every save then sets shortName (default ""),
     * makes the customer its own settlement customer, replaces the local row and clears the draft.
     */
    private void inertSqlite(final Consumer consumer, JSONObject rt)
            throws Exception {
        if (null == id || 0 == id) {
            consumer.setId(rt.getLong("id"));
            consumer.setSubmitTime(rt.getString("submitTime"));
            consumer.setCreateTime(rt.getString("createTime"));
        }

        consumer.setShortName(JsonUtils
                .getString(rt, "shortName", ""));
        consumer.setSettleConsumerId(consumer.getId());
        consumer.setSettleConsumerName(consumer.getName());
        consumerDao.insertOrReplace(consumer);
        dataTempDao.clearByType(Constants.DataTempType.CONSUMER.getType());
    }

    /**
     * Needs fine location, plus background location on Android 10 and above. While a fix is
     * pending, further taps are ignored through isLocating.
     */
    @OnClick(R.id.ll_addrlocation)
    public void positioning() {


        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // 调定位
            if (isLocating) {
                return;
            }
            tvAddrLocation.setText(R.string.msg_location_ing);
            isLocating = true;
            startLocationClient();
            llAddrlocation.setVisibility(View.VISIBLE);
        } else {//没有权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        Constants.ACCESS_FINE_LOCATION_CODE);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        Constants.ACCESS_FINE_LOCATION_CODE);
            }
        }

    }

    /**
     * Built lazily by startLocationClient and set back to null by stopLocationClient, so each
     * locating run uses a new client.
     */
    private LocationClient mLocationClient = null;

    // 声明LocationListenner类
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            isLocating = false;
            if (location == null || mMapView == null)
                return;
            switch (location.getLocType()) {
                case BDLocation.TypeNetWorkLocation:
                case BDLocation.TypeGpsLocation:
                case BDLocation.TypeOffLineLocation:
                    addrLat = location.getLatitude();
                    addrLng = location.getLongitude();
                    destLng = addrLng;
                    destLat = addrLat;
                    Log.i(TAG, "location destLng = " + destLng + " destLat = " + destLat);
                    tvAddrLocation.setText(R.string.has_gps_wait_address);
                    // 反向地址解析.
                    LatLng centerLat = new LatLng(addrLat, addrLng);
                    if (null == mSearch) {
                        initGeoCoder();
                    }
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(centerLat));

                    showLocation(addrLat, addrLng);

                    break;
                default:
                    Log.e(TAG, "location Error locType=");
                    tvAddrLocation.setText(R.string.msg_search_location_error);
            }
            stopLocationClient();
        }
    };

    /**
     * Coordinates are requested as bd09ll to match the Baidu map. The 1000 ms scan span would
     * repeat fixes, but the listener stops the client after the first result.
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(true);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(locationListener);
    }

    /**
     * The map status listener is installed on every start, so map drags are tracked only after
     * locating has begun in this screen.
     */
    private void startLocationClient() {
        if (mLocationClient == null) {
            initLocationClient();
        }
        mLocationClient.start();
        setBaiduMapListener();
    }

    private void stopLocationClient() {
        if (mLocationClient != null) {
            // The listener is removed before stopping, so no late callback reaches this screen.
            mLocationClient.unRegisterLocationListener(locationListener);
            mLocationClient.stop();
        }
        mLocationClient = null;
    }

    // ==============地图显示========================
    private void showLocation(double addrLat, double addrLng) {
        LatLng ll = new LatLng(addrLat, addrLng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    /**
     * Set when a status change starts with reason code 1, and read and reset when that change
     * finishes, so programmatic moves through showLocation never change the saved point.
     */
    boolean isChangeByUser = false;

    private void setBaiduMapListener() {
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
                if (i == 1) {
                    isChangeByUser = true;
                }
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng newCenter = mapStatus.target;

                // Once a located point exists, a center farther than 3.0 (as measured by
                // MapUtil.getDistance) resets the saved point to the located one and recenters the
                // map, discarding the drag.
                if (addrLat != 0 && addrLng != 0 && null != newCenter) {
                    double meter = MapUtil.getDistance(addrLat, addrLng, newCenter.latitude, newCenter.longitude);
                    if (meter > 3.0) {
                        showToast("微调距离不能超过3.0km");
                        destLng = addrLng;
                        destLat = addrLat;
                        showLocation(addrLat, addrLng);
                        return;
                    }
                }

                if (null != newCenter) {
                    // 反向地址解析.
                    if (null == mSearch) {
                        initGeoCoder();
                    }
                    // Only user-started moves update the saved point and ask for the address of
                    // the new center.
                    if (isChangeByUser) {
                        destLat = newCenter.latitude;
                        destLng = newCenter.longitude;
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(newCenter));
                        isChangeByUser = false;
                    }
                }
            }
        });
    }

    // 地址解析回调
    private void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    tvAddrLocation.setText(R.string.got_address_fail);
                    return;
                }

                if (null != result) {
                    if (StringUtils.isNotEmpty(result.getAddress())
                            && StringUtils.isNotEmpty(result.getSematicDescription())) {
                        updateCurrAddress(result.getAddress() + result.getSematicDescription());
                    } else {
                        tvAddrLocation.setText(R.string.no_address);
                    }

                }
            }
        });
    }

    /**
     * In add mode every result overwrites the address field. In edit mode it is filled only when
     * empty, so a stored address is kept. The location label always shows the result.
     */
    private void updateCurrAddress(String str) {
        if (isAdd()) {
            etAddress.setText(str);
        } else if (StringUtils.isEmpty(etAddress.getText())) {
            etAddress.setText(str);
        }
        tvAddrLocation.setText(str);
    }

    @OnClick(R.id.tv_nevdetion)
    public void guideRoute() {
        // Navigation targets the located or stored point, not a dragged saved point.
        MapHelper.showMapAppList(this, addrLat, addrLng, addrName);
    }


    // ====== 以下为草稿箱=============
    public enum Keys {
        NAME("name"), CONTACTNAME("contactName"), CONSUMERCODE("consumerCode"), LICENCE("licence"), CONTACTTEL("contactTel"), ADDRESS(
                "address"), STATE("state"), AREAID("areaId"), AREANAME("areaName"), GROUPID("groupId"), GROUPNAME(
                "groupName"), LEVELID("levelId"), LEVELNAME("levelName"), ADDRLAT("addrLat"), ADDRLNG("addrLng"), SHOWREMARK(
                "showRemark"), PRINTREMARK("printRemark"), ROUTEID("routeId"), ROUTENAME("routeName");

        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        Keys(String key) {
            this.key = key;
        }
    }

    /**
     * Null or empty values write nothing, so an earlier draft value for that key stays until the
     * draft is cleared.
     */
    private void insertOrUpdateDataTemp(String key, String value) {
        if (null != value && !value.equals("")) {
            DataTemp dataTemp = new DataTemp();
            dataTemp.setType(Constants.DataTempType.CONSUMER.getType());
            dataTemp.setKey(key);
            dataTemp.setValue(value);
            dataTempDao.insertOrUpdate(dataTemp);
        }

    }

    /**
     * Fires on both focus gain and focus loss, and each time writes the field's current text into
     * the draft.
     */
    @OnFocusChange({R.id.et_name, R.id.et_contactname, R.id.et_contacttel,
            R.id.et_address, R.id.et_showRemark, R.id.et_printRemark})
    public void onChange(EditText editText) {
        switch (editText.getId()) {
            case R.id.et_name:
                insertOrUpdateDataTemp(Keys.NAME.getKey(), editText.getText().toString());
                break;
            case R.id.et_contactname:
                insertOrUpdateDataTemp(Keys.CONTACTNAME.getKey(), editText.getText().toString());
                break;
            case R.id.et_contacttel:
                insertOrUpdateDataTemp(Keys.CONTACTTEL.getKey(), editText.getText().toString());
                break;
            case R.id.et_address:
                insertOrUpdateDataTemp(Keys.ADDRESS.getKey(), editText.getText().toString());
                break;
            case R.id.et_showRemark:
                insertOrUpdateDataTemp(Keys.SHOWREMARK.getKey(), editText.getText().toString());
                break;
            case R.id.et_printRemark:
                insertOrUpdateDataTemp(Keys.PRINTREMARK.getKey(), editText.getText().toString());
        }
    }

    /**
     * Records the new state in the draft first. Switching off also asks the server whether
     * disabling needs a warning.
     */
    @OnClick(R.id.switch_state)
    public void stateClick(SwitchCompat state) {
        insertOrUpdateDataTemp(Keys.STATE.getKey(), state.isChecked() ? "0" : "1");
        if (!state.isChecked()) {
            disableConsumer(state);
        }
    }

    /**
     * 停用客户时，获取服务端提示，有则弹框确认。
     */
    private void disableConsumer(final SwitchCompat view) {
        if (null == id || null == consumer) {
            return;
        }
        CommonService.getInstance().getConsumerDisabledTip(String.valueOf(consumer.getId()), new MyHandler() {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 22://消息提示
                        if (msg.obj != null) {
                            String tip = (String) msg.obj;
                            if (StringUtils.isNotEmpty(tip)) {
                                ViewUtils.showDialog(ViewCustomerActivity.this, "", tip, 2, new MyHandler() {

                                    @Override
                                    public void onHandleMessage(Message msg) {
                                        switch (msg.what) {
                                            case 1:
                                                view.setChecked(true);
                                                break;
                                            case 2:
                                                view.setChecked(false);
                                                break;
                                        }
                                    }
                                });
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * An "editConsumerRight" of 1, or a missing value, allows edits. A failed result leaves
     * canModify as it was.
     */
    private void getIsModify(Long id) {
        Map<String, String> params = new TreeMap<>();
        params.put("consumerId", String.valueOf(id));
        HttpUtils.post(Api.ACTION.GETEDITCONSUMERRIGHT, params, new AbstractResult(this) {
            @Override
            public void onResponse(ResultRsp rsp) {
                if (rsp.isResult()) {
                    JSONObject arrayObj = (JSONObject) rsp.getRetData();
                    canModify = JsonUtils.getInt(arrayObj, "editConsumerRight", 1) == 1;
                }

            }
        });
    }

    @Override
    protected void onResume() {
        // The map view is forwarded the activity lifecycle before the base class handles it.
        if (mMapView != null)
            mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Releases the geocoder and the location client, and resets the static isLocating so that
        // a later instance can start locating.
        if (mSearch != null)
            mSearch.destroy();
        stopLocationClient();
        isLocating = false;
        if (mMapView != null)
            mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
}
