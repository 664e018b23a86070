/*
 * Runs one customer-visit screen in one of three intent types: a fresh visit, a read-only view of
 * a saved record, or a visit tied to a task. It shows sign-in and sign-out state, storefront or
 * brand display photos, a remark, bill buttons and visit results, and it passes each user action
 * to a presenter that answers through the view contract methods. Startup order matters: initData
 * resolves the consumer and ids first, then the title is set, then the presenter and board manager
 * are built, then the camera and location are started. Photo taking is guarded by the shared
 * mIsTaking flag, which is set before the camera opens and cleared in both camera callbacks.
 * onResume reloads board data and visit results on each return, and onActivityResult routes
 * preview, goods, brand-photo and React Native results back into the presenter or widgets.
 */
package com.calnoren.saas.mvp.visit;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.SpanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almevio.library.view.sheet.DialogChooseView;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.ReactMainActivity;
import com.calnoren.saas.RnPageHelper;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.billsummary.BillSummaryActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DateUtils;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.camera.AppCameraManager;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.mvp.visit.model.VisitBtnModel;
import com.calnoren.saas.mvp.visit.model.VisitBtnPageAdapter;
import com.calnoren.saas.mvp.visit.model.VisitGoodsAdapter;
import com.calnoren.saas.mvp.visit.model.VisitGroupBrandAdapter;
import com.calnoren.saas.mvp.visit.model.VisitPictureAdapter;
import com.calnoren.saas.mvp.visit.model.VisitResultAdapter;
import com.calnoren.saas.mvp.visit.model.VisitResultModel;
import com.calnoren.saas.mvp.visit.model.WaterMark;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.ReportGoods;
import com.calnoren.saas.pojo.server.VisitGroup;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.ui.PicturePreviewActivity;
import com.calnoren.saas.ui.SaleManVisitOrderActivity;
import com.calnoren.saas.view.RecycleViewDivider;
import com.calnoren.saas.view.RecyclerViewSpacesItemDecoration;
import com.calnoren.saas.view.SlideRecyclerView;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户拜访
 */
public class CustomerVisitActivity extends BaseActivity implements CustomerVisitContract.View {
    private static final String TAG = CustomerVisitActivity.class.getSimpleName();

    /**
     * Values of the "type" extra. initData reads it with the normal visit as default, and later
     * branches compare mIntentType against these three.
     */
    private static final int INTENT_TYPE_NORMAL_VISIT = 1;// 普通拜访
    private static final int INTENT_TYPE_VISIT_RECORD = 2;// 拜访记录
    private static final int INTENT_TYPE_VISIT_TASK = 3;// 拜访任务
    /**
     * Number of visit buttons per ViewPager page. updateVisitBtnList divides the button count by
     * it and rounds up to get the page count.
     */
    private static final int PAGE_ITEM_COUNT = 4;

    /**
     * One request code is shared by the plain photo preview and the head photo preview, so
     * onActivityResult forwards every preview result to the presenter the same way.
     */
    private static final int PHOTO_REQUEST_PREVIEW = 2;

    /**
     * Task detail id. It stays -1 unless the screen was opened through openByTask, and it is
     * passed to the presenter together with visitTaskId.
     */
    private int taskId = -1;
    /**
     * Task id from openByTask. It is only read from the intent for task visits, and updatePicView
     * uses it to request brand groups when the task record has none.
     */
    private int visitTaskId;
    /**
     * Customer id, taken from the passed consumer for normal visits or from the customerId extra
     * for task visits. It is not set for record views, so it stays 0 there.
     */
    private long mCustomerId;

    /**
     * Read with a default of -1, so after initData it holds -1 rather than null when the intent
     * carried no route, as with record and task intents.
     */
    private Long routeId;// 路线Id

    /**
     * Kept while the remark editor is showing so that a second tap does not open another one. It
     * is cleared after a confirmed save and dismissed in onDestroy.
     */
    private AlertDialog mVisitRemarkDialog;
    /**
     * Confirmation dialog shown before a bill is opened. A visible one is dismissed before being
     * replaced, and onDestroy dismisses it too.
     */
    private AlertDialog mShowSyncDialog;

    private int mIntentType = INTENT_TYPE_NORMAL_VISIT; // 界面类型
    /**
     * True from the moment the camera starts until either camera callback runs. While it is true,
     * new photo requests and sign-out are refused with a toast.
     */
    private boolean mIsTaking = false;

    private CustomerVisitContract.PresenterInterface mPresenter;

    /**
     * Goods list dialog. It is nulled when dismissed from its own button or when the last goods
     * item is deleted.
     */
    private AlertDialog mViewAddGoodsDialog;

    /**
     * Fills the board area inside the content view. It is created in initPresenter and fed by
     * onGetBoardSuc and onGetBoardFail.
     */
    private BoardManager mBoardManager;

    @BindView(R.id.visit_layout)
    LinearLayout mSignInLayout;
    @BindView(R.id.sign_in_txt)
    TextView mSignInText;
    @BindView(R.id.visit_date)
    TextView mSignInDateText;
    @BindView(R.id.sign_out_layout)
    LinearLayout mSignOutLayout;
    @BindView(R.id.sign_out_txt)
    TextView mSignOutText;
    @BindView(R.id.sign_out_date)
    TextView mSignOutDateText;
    @BindView(R.id.tv_signout_man)
    TextView mSignOutManText;
    @BindView(R.id.tv_remark)
    TextView mRemarkEdit;
    @BindView(R.id.take_pic)
    TextView mTakePic;
    @BindView(R.id.no_pic_txt)
    TextView mNoPicText;
    @BindView(R.id.no_remark_txt)
    TextView mNoRemarkText;
    @BindView(R.id.store_pic_layout)
    LinearLayout mStorePicLayout;
    @BindView(R.id.head_img_pic)
    ImageView mHeadImage;
    @BindView(R.id.nested_scrollView)
    View scrollview;
    @BindView(R.id.customer_name)
    TextView mCustomerNameText;
    @BindView(R.id.head_pic_layout)
    LinearLayout mHeadPicLayout;
    @BindView(R.id.viewpager)
    ViewPager mBtnViewPager;
    @BindView(R.id.content_view)
    View mContentView;
    @BindView(R.id.group_pic_count_txt)
    TextView mGroupPickCountTxt;
    @BindView(R.id.group_pic_recycler_view)
    RecyclerView mGroupPicRecyclerView;
    private AlertDialog mShowRemarkDialog;
    /**
     * For normal and task visits initData replaces this with the database row, so fields such as
     * the settle consumer id come from storage rather than from the intent.
     */
    private Consumer consumer;// 拜访客户
    /**
     * Only set for record views. presenter.initData therefore receives null in the other two
     * types.
     */
    private ConsumerVisitRecord record;
    @BindView(R.id.pic_list)
    RecyclerView mNormaPicRecyclerView;
    /**
     * Only one of these two adapters is created, depending on whether the plain photo strip or the
     * brand group list is shown. The other one stays null.
     */
    private VisitPictureAdapter mNormalPictureAdapter;
    private VisitGroupBrandAdapter mGroupPictureAdapter;
    @BindView(R.id.visit_result_list)
    RecyclerView mVisitResultList;
    @BindView(R.id.no_visit_result)
    TextView mVisitResultTxt;
    /**
     * Created lazily on the first visit result callback and reused afterwards.
     */
    private VisitResultAdapter mVisitResultAdapter;
    @BindView(R.id.visit_btn_layout)
    LinearLayout visitBtnLayout;
    @BindView(R.id.add_store_pic)
    ImageView addStorePic;
    /**
     * Latest resolved address. It is null until the first location callback, and it is passed to
     * the presenter with each photo and to the brand picture screen.
     */
    private String mInAddress;
    @BindView(R.id.tv_history_record)
    View tv_history_record;

    /**
     * 普通拜访 客户名字、客户Id
     */
    public static Intent getCustomerVisitActivityIntent(Context context, Consumer consumer, Long routeId) {
        // The consumer travels as a Serializable extra, but initData only keeps its id and reloads
        // the row, finishing the screen if the id is not positive or no row is found.
        Intent i = new Intent(context, CustomerVisitActivity.class);
        i.putExtra("consumer", consumer);
        i.putExtra("routeId", routeId);
        i.putExtra("type", INTENT_TYPE_NORMAL_VISIT);
        return i;
    }

    /**
     * 查看拜访记录
     */
    public static Intent getCustomerVisitForViewActivityIntent(Context context, ConsumerVisitRecord record) {
        // Returns null instead of an intent when there is no record, so callers must check the
        // result before starting it.
        if (record == null) {
            return null;
        }
        Intent i = new Intent(context, CustomerVisitActivity.class);
        // Builds a consumer holding only the record's name and id, because record views never
        // reload the consumer from the database.
        Consumer consumer = new Consumer();
        consumer.setName(record.getConsumerName());
        consumer.setId(record.getConsumerId());
        i.putExtra("consumer", consumer);
        i.putExtra("ConsumerVisitRecord", record);
        i.putExtra("type", INTENT_TYPE_VISIT_RECORD);
        return i;
    }

    /**
     * 外部调用
     */
    public static void openByTask(Context context, int visitTaskId, int taskId, long consumerId) {
        // Starts the screen at once instead of returning an intent. The customer id is sent as a
        // long, and initData looks it up in the database.
        Intent intent = new Intent(context, CustomerVisitActivity.class);
        intent.putExtra("visitTaskId", visitTaskId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("customerId", consumerId);
        intent.putExtra("type", INTENT_TYPE_VISIT_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setmNameForMobclickAgent("拜访客户");

        // initData may call finishThis and return early. The remaining init calls below still run
        // afterwards, with whatever consumer and record were set by then.
        initData();
        initView();
        initPresenter();
        initAppCameraManager();
        initLocation();
    }

    private void initData() {
        Intent intent = this.getIntent();
        // Record and task intents never put routeId, so they always yield -1 here.
        routeId = intent.getLongExtra("routeId", -1L);
        mIntentType = intent.getIntExtra("type", INTENT_TYPE_NORMAL_VISIT);
        // Only the id of the passed consumer matters. It must be positive, and the stored row that
        // replaces the object must exist, otherwise the screen finishes.
        if (mIntentType == INTENT_TYPE_NORMAL_VISIT) {
            consumer = (Consumer) intent.getSerializableExtra("consumer");
            if ((consumer == null) ||
                (consumer.getId() <= 0)) {
                finishThis();
                return;
            } else {
                mCustomerId = consumer.getId();
            }

            consumer = DaoSessionUtil.getDaoSession().getConsumerDao().load(mCustomerId);
            if ((consumer == null) ||
                (consumer.getId() <= 0)) {
                finishThis();
                return;
            }
        }
        if (mIntentType == INTENT_TYPE_VISIT_RECORD) {
            record = (ConsumerVisitRecord) intent.getSerializableExtra("ConsumerVisitRecord");
            consumer = (Consumer) intent.getSerializableExtra("consumer");
            if (record == null) {
                finishThis();
                return;
            }
            // The sign flags are derived from the time strings. A non-empty time sets its flag to
            // 1, while an empty or null time leaves the flag as it arrived.
            if (!TextUtils.isEmpty(record.getSigninTime())) {
                record.setIsSignin(Byte.valueOf("1"));
            }
            if (!TextUtils.isEmpty(record.getSignoutTime())) {
                record.setIsSignout(Byte.valueOf("1"));
            }
        }
        if (mIntentType == INTENT_TYPE_VISIT_TASK) {
            // A missing customerId falls back to -1. If no consumer row comes back for the id, or
            // the row's id is not positive, the screen finishes.
            mCustomerId = intent.getLongExtra("customerId", -1L);
            visitTaskId = intent.getIntExtra("visitTaskId", -1);
            taskId = intent.getIntExtra("taskId", -1);

            consumer = DaoSessionUtil.getDaoSession().getConsumerDao().load(mCustomerId);
            if ((consumer == null) ||
                (consumer.getId() <= 0)) {
                finishThis();
                return;
            }
        }
        // Runs for any type with a consumer. It logs the ids and fills a missing settle consumer
        // id from the database; onVisitBtnClick later sends that id to React Native bill pages.
        if (consumer != null) {
            printOpLog("拜访客户->" + consumer.getName() + "，customerId:" + mCustomerId + ", taskId:" + visitTaskId + "，taskDetailsId:" + taskId + "，type:" + mIntentType);

            if (consumer.getSettleConsumerId() == null) {
                consumer.setSettleConsumerId(DaoSessionUtil.getDaoSession().getConsumerDao().getSettleConsumerId(consumer.getId()));
                printOpLog("结算单位 id->" + consumer.getSettleConsumerId() + " intentType->" + mIntentType);
            }
        }
        mIsTaking = false;
    }

    private void initView() {
        if (mIntentType == INTENT_TYPE_VISIT_TASK) {
            // Task visits get a " (任务)" suffix, and setFontSize applies only to that last appended
            // span.
            setNavTitle(new SpanUtils().append("拜访客户").append(" (任务)").setFontSize(15, true).create());
        } else {
            setNavTitle(R.string.text_customer_visit);
        }
        // The history link shows only when a record is viewed and the user holds the REPORT_20
        // right. A tap is ignored while the presenter has no consumer.
        if (mIntentType == INTENT_TYPE_VISIT_RECORD
            && AllRights.getInstance().hasRight(AllRights.RightId.REPORT_20.getId())) {
            tv_history_record.setVisibility(View.VISIBLE);
            tv_history_record.setOnClickListener((v) -> {
                if (null == mPresenter.getConsumer()) {
                    return;
                }
                SaleManVisitOrderActivity.openHistory(mContext, mPresenter.getConsumerId(), mPresenter.getConsumer().getName());
            });
        } else {
            tv_history_record.setVisibility(View.GONE);
        }
    }

    /**
     * 监听定位
     */
    private void initLocation() {
        // The lookup has two steps. The cached address is taken as soon as a location fix arrives,
        // then replaced when reverse geocoding answers, so a photo taken in between carries the
        // first value.
        LocationHelper.getInstance().refreshLocationASync((BDLocation bdLocation) -> {
            mInAddress = LocationHelper.getInstance().getAddress();
            LocationHelper.getInstance().refreshGeoAddress((String address) -> {
                mInAddress = address;
            });
        });
    }

    private void initPresenter() {
        // The presenter is built from the ids and consumer set by initData. Both mPresenter and
        // mBoardManager are assigned before presenter.initData(record) runs, so any view callback
        // it triggers finds them set.
        CustomerVisitPresenter presenter = new CustomerVisitPresenter(visitTaskId, taskId, routeId, consumer, CustomerVisitActivity.this);
        mPresenter = presenter;
        mBoardManager = new BoardManager(this, presenter, this.findViewById(R.id.content_view));
        mPresenter.initData(record);
    }

    /**
     * Shows the horizontal plain photo strip and hides the brand group views. A viewed record
     * without photos shows the no-photo text instead of the strip.
     */
    private void initNormalPicture() {
        mGroupPickCountTxt.setVisibility(View.GONE);
        mGroupPicRecyclerView.setVisibility(View.GONE);

        List<WaterMark> list = mPresenter.getWaterMarkList();
        if (mIntentType == INTENT_TYPE_VISIT_RECORD && (list == null || list.isEmpty())) {
            mNoPicText.setVisibility(View.VISIBLE);
            mStorePicLayout.setVisibility(View.GONE);
        } else {
            mNoPicText.setVisibility(View.GONE);
            mStorePicLayout.setVisibility(View.VISIBLE);

            mNormaPicRecyclerView.addItemDecoration(
                    new RecyclerViewSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_12_dp)));
            mNormaPicRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mNormalPictureAdapter = new VisitPictureAdapter(this);
            mNormalPictureAdapter.setData(mPresenter.getWaterMarkList());
            mNormalPictureAdapter.setOnPreViewPictureListener(mOnPictureItemClickListener);
            mNormaPicRecyclerView.setAdapter(mNormalPictureAdapter);
        }
    }

    private void initGroupPicture(List<VisitGroup> groupList) {
        mStorePicLayout.setVisibility(View.GONE);
        if (groupList == null || groupList.isEmpty()) {
            mNoPicText.setVisibility(View.VISIBLE);
            mGroupPickCountTxt.setVisibility(View.GONE);
            mGroupPicRecyclerView.setVisibility(View.GONE);
            return;
        }

        mNoPicText.setVisibility(View.GONE);
        mGroupPickCountTxt.setVisibility(View.VISIBLE);
        // Counts the groups that already hold at least one photo. For example, groups with 3, 0
        // and 1 photos pass count 2 and size 3 to the not_empty_brand_count string.
        int count = 0;
        for (VisitGroup visitGroup : groupList) {
            if (visitGroup.getWaterMarkList() != null && !visitGroup.getWaterMarkList().isEmpty()) {
                count += 1;
            }
        }
        mGroupPickCountTxt.setText(getString(R.string.not_empty_brand_count, count, groupList.size()));
        mGroupPicRecyclerView.setVisibility(View.VISIBLE);
        mGroupPicRecyclerView.addItemDecoration(
                new RecyclerViewSpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.margin_12_dp)));
        mGroupPicRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGroupPictureAdapter = new VisitGroupBrandAdapter(this);
        // The adapter is marked as signed out whenever a saved record is viewed, whatever that
        // record's own sign-out flag is.
        mGroupPictureAdapter.setSignOut(mIntentType == INTENT_TYPE_VISIT_RECORD);
        mGroupPictureAdapter.setData(groupList);
        mGroupPictureAdapter.setOnBrandItemClickListener(onBrandItemClickListener);
        mGroupPicRecyclerView.setAdapter(mGroupPictureAdapter);
    }

    /**
     * A group with no photos goes straight to taking one. Otherwise its photos open in
     * BrandPictureActivity, and onActivityResult checks the result under REQUEST_CODE_VIEW_PIC.
     */
    private VisitGroupBrandAdapter.OnBrandItemClickListener onBrandItemClickListener =
            new VisitGroupBrandAdapter.OnBrandItemClickListener() {
                @Override
                public void onBrandItemClick(VisitGroup brand, int groupIndex) {
                    if (brand.getWaterMarkList() == null || brand.getWaterMarkList().isEmpty()) {
                        onAddPictureClick(brand, groupIndex);
                        return;
                    }
                    BrandPictureActivity.open(CustomerVisitActivity.this, mPresenter.getRecord(),
                            groupIndex, consumer.getName(), mInAddress, mPresenter.isSignOut());
                }

                @Override
                public void onAddPictureClick(VisitGroup brand, int groupIndex) {
                    // The checks run in this order: signed in, the group does not hold exactly 40
                    // photos, no camera open, then permissions. Only when all of them pass does
                    // the presenter create the target file and the camera start.
                    if (!mPresenter.isSignIn()) {
                        showToast(getResources().getString(R.string.please_sign));
                        return;
                    }
                    if (brand.getWaterMarkList() != null && brand.getWaterMarkList().size() == 40) {
                        showToast(R.string.tips_can_not_add_more_pic_of_one_brand);
                        return;
                    }
                    if (mIsTaking) {
                        showToast(R.string.tips_can_not_take_photo);
                        return;
                    }
                    // hasPermission requests the first missing permission and returns false, so
                    // the user has to tap again after granting it.
                    if (hasPermission()) {
                        File tmp = mPresenter.onTakeBrandGroupPicture(brand, groupIndex);
                        printOpLog("拍陈列照");
                        startTakePhoto(tmp);
                    }
                }
            };

    @Override
    public void showUploadProgress(int totalCount, int currentCount) {
        // The message shows the current upload over the total; for example, the second of five
        // uploads reads "(2/5)".
        showProgressDialog("陈列照上传中(" + currentCount + "/" + totalCount + ")");
    }

    @Override
    public void onNetworkError() {
        showToast(R.string.toast_net_work_error);
    }

    @Override
    public void onGroupListCallback(List<VisitGroup> list) {
        // This is the presenter's answer to requestGroupListByVisitTask. A null or empty group
        // list falls back to the plain photo strip.
        if (list == null || list.isEmpty()) {
            initNormalPicture();
        } else {
            initGroupPicture(list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Board data and visit results are requested on every resume, so bills made in screens
        // opened from here are reflected when the user comes back.
        mPresenter.getBoardData();
        mPresenter.getVisitResult();// 每次切回来，就刷新一次
    }

    @OnClick(R.id.head_pic_layout)
    public void onHeadPicClick() {
        // Before sign-in a tap only shows a toast. After sign-out with no head photo it does
        // nothing. Otherwise a missing photo is taken and an existing one is previewed.
        if (!mPresenter.isSignIn()) {
            showToast(getResources().getString(R.string.please_sign));
            return;
        }

        if (!mPresenter.hasHeadPic() && mPresenter.isSignOut()) {
            return;
        }

        if (!mPresenter.hasHeadPic()) {
            onTakeHeadPic();
        } else {
            previewHeadImage(mPresenter.getHeadEntry());
        }
    }

    /**
     * 门口签到
     */
    @OnClick(R.id.sign_in_txt)
    public void onSignInClick() {
        // An already signed-in visit ignores the tap. Taps that Utils.isFastDoubleClick reports as
        // rapid repeats do not reach the presenter.
        if (mPresenter.isSignIn()) {
            return;
        }

        // The presenter drives sign-in, and onSignSuc or showConfirmSignDialog may follow through
        // the view contract.
        if (!Utils.isFastDoubleClick()) {
            mPresenter.onSignInClick();
        }
    }

    /**
     * 签退
     */
    @OnClick(R.id.sign_out_txt)
    public void onSignOutClick() {
        // Sign-out is refused while mIsTaking is true, that is between starting the camera and its
        // callback.
        if (mIsTaking) {
            showToast(R.string.tips_can_not_take_photo);
            return;
        }
        if (mPresenter.isSignOut()) {
            return;
        }
        printOpLog("点击签退");
        mPresenter.onSignOutClick();
    }

    @OnClick(R.id.toolbar_back_image)
    public void goBack() {
        onBackPressed();
    }

    @OnClick(R.id.add_store_pic)
    void onAddPicClick() {
        // Store photos need sign-in first and are capped at 128, refused at 128 or more. This
        // differs from the per-brand check, which refuses exactly 40.
        if (!mPresenter.isSignIn()) {
            showToast(getResources().getString(R.string.please_sign));
            return;
        }
        if (mPresenter.getWaterMarkList() != null && mPresenter.getWaterMarkList().size() >= 128) {
            showToast(R.string.too_many_pics);
            return;
        }
        if (mIsTaking) {
            showToast(R.string.tips_can_not_take_photo);
            return;
        }
        if (hasPermission()) {
            File tmp = mPresenter.onTakeStorePicture();
            printOpLog("拍陈列照");
            startTakePhoto(tmp);
        }
    }

    @OnClick(R.id.tv_remark)
    void onAddRemarkClick() {
        // Remarks cannot be edited after sign-out, need sign-in first, and an editor already on
        // screen blocks opening another one.
        if (mPresenter.isSignOut()) {
            return;
        }

        if (!mPresenter.isSignIn()) {
            showToast(getResources().getString(R.string.please_sign));
            return;
        }
        if (mVisitRemarkDialog != null && mVisitRemarkDialog.isShowing()) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.visit_remark_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.vist_remark_txt);
        // The editor starts from the remark currently shown and places the cursor at its end.
        editText.setText(mRemarkEdit.getText());
        if (StringUtils.isNotEmpty(mRemarkEdit.getText())) {
            editText.setSelection(mRemarkEdit.getText().length());
        }

        // Input is capped at 1000 characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        mVisitRemarkDialog = DialogUtils.showVisitRemarkDialog(this, view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a toast, so the remark cannot be set back
                // to empty from here. Non-empty input updates the label, goes to the presenter,
                // closes the keyboard and dismisses the dialog.
                if (StringUtils.isNotEmpty(editText.getText())) {
                    String msg = editText.getText().toString();
                    mRemarkEdit.setText(msg);
                    mPresenter.onAddRemark(msg);

                    KeyBoardUtils.closeKeybord(mRemarkEdit, CustomerVisitActivity.this);

                    if (mVisitRemarkDialog != null && !isFinishing()) {
                        mVisitRemarkDialog.dismiss();
                        mVisitRemarkDialog = null;
                    }
                } else {
                    showToast(R.string.please_input_remark);
                }
            }
        });

        // The keyboard is closed on both dismiss and cancel, so it also hides when the dialog is
        // closed by back or an outside tap.
        mVisitRemarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyBoardUtils.closeKeybord(mRemarkEdit, CustomerVisitActivity.this);
            }
        });
        mVisitRemarkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                KeyBoardUtils.closeKeybord(mRemarkEdit, CustomerVisitActivity.this);
            }
        });

        // show is skipped while the activity is finishing. The height factor of 0.4 is applied
        // after show.
        if (mVisitRemarkDialog != null && !isFinishing()) {
            mVisitRemarkDialog.show();
            KeyBoardUtils.openKeybord(mRemarkEdit, this);// 弹出键盘
            DialogUtils.setDilogHeight(CustomerVisitActivity.this, mVisitRemarkDialog, .4f);
        }
    }

    private VisitPictureAdapter.OnPictureItemClickListener mOnPictureItemClickListener =
            new VisitPictureAdapter.OnPictureItemClickListener() {

                @Override
                public void onPictureItemClick(WaterMark entry) {
                    // The preview receives the presenter's whole path list plus the tapped photo's
                    // index in it. A null entry or an empty list opens nothing.
                    ArrayList<String> list = mPresenter.onPicListClick();
                    if (entry == null || list == null || list.isEmpty()) {
                        return;
                    }
                    mPresenter.onItemPreview(entry);
                    // After sign-out the list is matched by server path and before it by local
                    // path. indexOf gives -1 when the path is not in the list.
                    int position = list.indexOf(mPresenter.isSignOut() ? entry.getServerPath() : entry.getLocalPath());

                    boolean isCanDelete = false;
                    // A local photo opens with deletion allowed, while a photo with only a server
                    // path opens read-only. An entry with neither path opens nothing.
                    if (StringUtils.isNotEmpty(entry.getLocalPath())) {//本地图片
                        isCanDelete = true;
                        Intent intent = PicturePreviewActivity.getPreviewPicActivityIntent(CustomerVisitActivity.this,
                                list, position, false, isCanDelete);
                        startActivityForResult(intent, PHOTO_REQUEST_PREVIEW);
                        overridePendingTransition(R.anim.activity_bottom_in, 0);
                    } else if (StringUtils.isNotEmpty(entry.getServerPath())) {//远程服务器图片
                        Intent intent = PicturePreviewActivity.getPreviewPicActivityIntent(CustomerVisitActivity.this,
                                list, position, false, isCanDelete);
                        startActivityForResult(intent, PHOTO_REQUEST_PREVIEW);
                        overridePendingTransition(R.anim.activity_bottom_in, 0);
                    }
                }
            };

    @Override
    public void updateView(final Consumer consumer, ConsumerVisitRecord record, List<VisitBtnModel> visitBtnModelList) {
        if (consumer != null) {
            // Tapping the name opens the CustomerDocPage React Native page with the customer id
            // passed as a string.
            mCustomerNameText.setText(consumer.getName());
            mCustomerNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customerId", "" + consumer.getId());
                    RnPageHelper.jumpRnPage(mContext, "CustomerDocPage", bundle);
                }
            });
        }

        // The signed-in branch reads record directly, so the presenter must pass a non-null record
        // whenever it reports sign-in.
        if (mPresenter.isSignIn()) {
            mSignInLayout.setBackgroundResource(R.drawable.bg_custom_visit_disable);
            mSignInText.setText(R.string.text_visit_hassignin);
            mSignInText.setTextColor(getResources().getColor(R.color.black_title));

            mSignInDateText.setVisibility(View.VISIBLE);
            // The time is reparsed from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd HH:mm", so a time
            // part of 14:05:30 shows as 14:05.
            mSignInDateText.setText(
                    DateUtils.parseDate(DateUtils.parseDateFormat(record.getSigninTime(), "yyyy-MM-dd HH:mm:ss"),
                            "yyyy-MM-dd HH:mm"));

            mRemarkEdit.setText(record.getRemark());
        } else {
            mSignInLayout.setBackgroundResource(R.drawable.pub_blue_button_corner);
            mSignInText.setTextColor(getResources().getColor(R.color.white));
            mSignInText.setText(R.string.text_visit_sign);
            mSignInDateText.setVisibility(View.GONE);
        }

        // After sign-out the screen becomes read-only. The add-photo button and take-photo label
        // are hidden, the title becomes the record's customer name, the signer is shown, and an
        // empty remark shows the no-remark text.
        if (mPresenter.isSignOut()) {
            setNavTitle(record.getConsumerName());
            addStorePic.setVisibility(View.GONE);

            mSignOutLayout.setBackgroundResource(R.drawable.bg_custom_visit_disable);
            mSignOutText.setText(R.string.has_signout);

            mSignOutDateText.setVisibility(View.VISIBLE);
            mSignOutDateText.setText(
                    DateUtils.parseDate(DateUtils.parseDateFormat(record.getSignoutTime(), "yyyy-MM-dd HH:mm:ss"),
                            "yyyy-MM-dd HH:mm"));
            mSignOutText.setTextColor(getResources().getColor(R.color.black_title));
            mSignOutManText.setText(getResources().getString(R.string.signout_man, record.getSalesmanName()));
            mSignOutManText.setVisibility(View.VISIBLE);

            if (StringUtils.isEmpty(record.getRemark())) {
                mNoRemarkText.setVisibility(View.VISIBLE);
                mRemarkEdit.setVisibility(View.GONE);
            } else {
                mNoRemarkText.setVisibility(View.GONE);
                mRemarkEdit.setVisibility(View.VISIBLE);
            }

            mTakePic.setVisibility(View.GONE);
            mSignOutLayout.setOnClickListener(null);
        } else {
            mSignOutLayout.setBackgroundResource(R.drawable.bg_custom_visit_signout);
            mSignOutText.setText(R.string.sign_out_text);
            mSignOutText.setTextColor(getResources().getColor(R.color.white));
        }
        // Photos and visit buttons are rebuilt on each updateView call.
        updatePicView(record);
        updateVisitBtnList(visitBtnModelList);
        mVisitResultTxt.setVisibility(View.VISIBLE);
    }

    private void updatePicView(ConsumerVisitRecord record) {
        ImageHelper.loadImage(mHeadImage, mPresenter.getHeadPicPath(), R.drawable.store_pic);
        // Task visits use brand groups. With none in the record, they are requested by visitTaskId
        // and arrive in onGroupListCallback. With some, the count text is then overwritten with
        // the record's own notEmptyBrandCount.
        if (mIntentType == INTENT_TYPE_VISIT_TASK) {
            if (record == null || record.getGroupList() == null || record.getGroupList().isEmpty()) {
                mPresenter.requestGroupListByVisitTask(visitTaskId);
            } else {
                initGroupPicture(record.getGroupList());
                mGroupPickCountTxt.setText(getString(R.string.not_empty_brand_count,
                        record.getNotEmptyBrandCount(), record.getGroupList().size()));
            }
        } else if (mIntentType == INTENT_TYPE_NORMAL_VISIT) {
            initNormalPicture();
        } else {
            // Record views show groups whenever the record carries a group list. An empty list
            // still takes the group path and shows the no-photo text.
            if (record == null || record.getGroupList() == null) {
                initNormalPicture();
            } else {
                initGroupPicture(record.getGroupList());
            }
        }
    }

    private void updateVisitBtnList(List<VisitBtnModel> visitBtnModelList) {
        if (visitBtnModelList == null || visitBtnModelList.isEmpty()) {
            visitBtnLayout.setVisibility(View.GONE);
            return;
        }

        visitBtnLayout.setVisibility(View.VISIBLE);
        // Ceiling division: 9 buttons give 9 / 4 = 2 with remainder 1, so 3 pages, while 8 buttons
        // give exactly 2 pages.
        int pageCount = visitBtnModelList.size() % PAGE_ITEM_COUNT == 0 ? visitBtnModelList.size() / PAGE_ITEM_COUNT :
                visitBtnModelList.size() / PAGE_ITEM_COUNT + 1;
        // Pages are inflated empty here. VisitBtnPageAdapter receives every page together with the
        // full button list.
        final List<View> pageViewList = new ArrayList<>();
        // While a drag is in progress the last_item view is hidden on every page. Once settled, it
        // shows on the current page unless that page is the last one.
        mBtnViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                View view = pageViewList.get(position).findViewById(R.id.last_item);
                if (position != pageViewList.size() - 1) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    for (int i = 0; i < pageViewList.size(); i++) {
                        View view = pageViewList.get(i).findViewById(R.id.last_item);
                        view.setVisibility(View.GONE);
                    }
                } else {
                    int position = mBtnViewPager.getCurrentItem();
                    View view = pageViewList.get(position).findViewById(R.id.last_item);
                    if (position != pageViewList.size() - 1) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
        // An offscreen limit equal to the page count keeps every page retained, so the views in
        // pageViewList stay the ones on screen.
        mBtnViewPager.setOffscreenPageLimit(pageCount);

        LinearLayout oneBtnLayout;

        for (int i = 0; i < pageCount; i++) {
            oneBtnLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.visit_button_layout, null);
            pageViewList.add(oneBtnLayout);
        }

        mBtnViewPager.setAdapter(new VisitBtnPageAdapter(this, pageViewList, visitBtnModelList));
    }

    private void previewHeadImage(WaterMark entry) {
        if (entry == null) {
            return;
        }
        // Nothing opens when neither path is set. After sign-out the server path is shown without
        // deletion, and before it the local path is shown with deletion allowed.
        if (StringUtils.isEmpty(entry.getLocalPath()) && StringUtils.isEmpty(entry.getServerPath())) {
            return;
        }
        mPresenter.onItemPreview(entry);
        String path = entry.getLocalPath();
        Intent intent = PicturePreviewActivity
                .getPreviewPicActivityIntent(this, mPresenter.isSignOut() ? entry.getServerPath() : path,
                        true, !mPresenter.isSignOut());
        startActivityForResult(intent, PHOTO_REQUEST_PREVIEW);
    }

    private boolean hasPermission() {
        // Camera is checked first, then storage. Only the first missing permission is requested on
        // each call, and the method returns false until both are granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA);
            return false;
        }

        permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onTakeHeadPic() {
        // Unlike the store and brand photo paths, this method does not check sign-in itself, which
        // onHeadPicClick does before calling it.
        if (mIsTaking) {
            showToast(R.string.tips_can_not_take_photo);
            return;
        }
        if (hasPermission()) {
            printOpLog("拍门头照");
            File tmp = mPresenter.onTakeHeadPic();
            startTakePhoto(tmp);
        }
    }

    @Override
    public void onGetBoardSuc(JSONObject data) {
        // A null payload leaves the board as it is.
        if (data == null) {
            return;
        }
        mBoardManager.initData(data);
    }

    @Override
    public void onGetBoardFail(String msg) {
        mBoardManager.initForGetFail();
    }

    @Override
    public void onGetVisitResultFail(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            printOpLog(msg);
        }
    }

    @Override
    public void showRemarkDialog(String remark) {
        // A visible remark viewer blocks a second one. The text can scroll, and the dialog uses a
        // height factor of 0.5 after showing.
        if (mShowRemarkDialog != null && mShowRemarkDialog.isShowing()) {
            return;
        }

        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_remark_view, null);

        TextView contentView = (TextView) view.findViewById(R.id.content);
        contentView.setText(remark);
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());// 设置可以滚动

        mShowRemarkDialog = DialogUtils.showRemarkDialog(this, view);
        if(!isFinishing() && mShowRemarkDialog != null) {
            mShowRemarkDialog.show();
            DialogUtils.setDilogHeight(this, mShowRemarkDialog, .5f);
        }
    }

    private void startTakePhoto(File tmp) {
        // The flag is set before the camera opens, and cameraCallback clears it on success or
        // failure. Each start also turns on the picture check.
        mIsTaking = true;
        mAppCamera.setNeedCheckPic(true);
        mAppCamera.startCamera(cameraCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Preview results go to the presenter with an OK flag and the returned intent, which may
        // be null.
        if (requestCode == PHOTO_REQUEST_PREVIEW) {
            mPresenter.onPreViewActivityResult(resultCode == RESULT_OK, data);
        }
        // Request 1003 with result 1004 carries a JSON array of Goods under "json". Gson parses it
        // through a TypeToken into List<Goods>, which is added to the reported goods.
        if (requestCode == 1003 && resultCode == 1004) {
            if (data != null) {
                String json = data.getStringExtra("json");
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<List<Goods>>() {
                }.getType();
                List<Goods> list = gson.fromJson(json, type);
                mPresenter.addReportGoods(list);
            }
        }

        if (requestCode == BrandPictureActivity.REQUEST_CODE_VIEW_PIC) {
            // After the brand photo screen returns OK, the groups are reloaded from the database
            // and the group adapter is refreshed. The group adapter exists only once
            // initGroupPicture has shown groups.
            if (resultCode == RESULT_OK && mPresenter.getRecord().getGroupList() != null) {
                mPresenter.reloadBrandWaterMarkListFromDB();
                mGroupPictureAdapter.setData(mPresenter.getRecord().getGroupList());
                mGroupPictureAdapter.notifyDataSetChanged();
            }
        }

        // Checked for every result. When a React Native page returns a non-empty consumerName,
        // both the label and the in-memory consumer take the new name.
        HashMap<String, Object> rnResult = RnPageHelper.getRnPageResultData(requestCode, resultCode, data);
        if (rnResult != null) {
            String customerName = (String) rnResult.get("consumerName");
            if (!TextUtils.isEmpty(customerName)) {
                mCustomerNameText.setText(customerName);
                consumer.setName(customerName);
            }
        }
    }

    public CustomerVisitContract.PresenterInterface getPresenter() {
        return mPresenter;
    }

    @Override
    public void onUploadPicFail(boolean isNetWorkError) {
        showToast(isNetWorkError?"网络异常，请稍后再试！":"上传图片失败，请稍后再试！");
    }

    public void showAddGoodsDialog() {
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.show_add_goods_dialog, null);
        ImageView mSettingDialogSubmit = (ImageView) view.findViewById(R.id.tv_ok_btn);
        SlideRecyclerView goosList = (SlideRecyclerView) view.findViewById(R.id.goods_list);//滑动删除
        // Slide-to-delete is enabled only when not signed out, matching when delete callbacks
        // are set.
        goosList.setCanFing(!mPresenter.isSignOut());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        goosList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1,
                getResources().getColor(R.color.line_push), true));
        goosList.setLayoutManager(linearLayoutManager);

        final VisitGoodsAdapter visitGoodsAdapter = new VisitGoodsAdapter(this);

        // Delete handling exists only before sign-out. Each delete re-reads the list from the
        // presenter, closes the open swipe menu, and closes the dialog once no goods remain.
        if (mPresenter.isSignOut()) {
            visitGoodsAdapter.setOnDeleteClickListener(null);
        } else {
            visitGoodsAdapter.setOnDeleteClickListener(new VisitGoodsAdapter.OnDeleteClickLister() {
                @Override
                public void onDeleteClick(ReportGoods good) {
                    mPresenter.deleteReportGood(good);
                    List<ReportGoods> list = mPresenter.getReportGoods();
                    visitGoodsAdapter.setData(list);
                    visitGoodsAdapter.notifyDataSetChanged();
                    goosList.closeMenu();
                    if (list == null || list.isEmpty()) {
                        if (mViewAddGoodsDialog != null && !CustomerVisitActivity.this.isFinishing()) {
                            mViewAddGoodsDialog.dismiss();
                            mViewAddGoodsDialog = null;
                        }
                    }
                }
            });
        }

        visitGoodsAdapter.setData(mPresenter.getReportGoods());
        goosList.setAdapter(visitGoodsAdapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        builder.setView(view);
        mSettingDialogSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewAddGoodsDialog != null && !CustomerVisitActivity.this.isFinishing()) {
                    mViewAddGoodsDialog.dismiss();
                    mViewAddGoodsDialog = null;
                }
            }
        });
        mViewAddGoodsDialog = builder.create();
        if(mViewAddGoodsDialog != null && !isFinishing()) {
            mViewAddGoodsDialog.show();
        }

        // The height factor depends on the item count: up to 5 goods use 0.4647 and more use
        // 0.8065, applied after the dialog is shown.
        int dataSize = visitGoodsAdapter.getData().size();
        DialogUtils.setDialogFullScreen(CustomerVisitActivity.this, mViewAddGoodsDialog,
                dataSize <= 5 ? 0.4647f : 0.8065f);
    }

    @Override
    public void showConfirmSignDialog(Consumer consumer,double distance) {
        // The confirmation is handed to a CustomerLocationMap that is set up with the consumer and
        // the presenter.
        CustomerLocationMap view = new CustomerLocationMap();
        view.initDefaultData(consumer,mPresenter);
        view.showFast(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sync, remark-edit and remark-view dialogs are dismissed if they are showing, so none
        // of them stays attached to the destroyed window.
        if (mShowSyncDialog != null && mShowSyncDialog.isShowing()) {
            mShowSyncDialog.dismiss();
            mShowSyncDialog = null;
        }
        if (mVisitRemarkDialog != null && mVisitRemarkDialog.isShowing()) {
            mVisitRemarkDialog.dismiss();
            mVisitRemarkDialog = null;
        }

        if (mShowRemarkDialog != null && mShowRemarkDialog.isShowing()) {
            mShowRemarkDialog.dismiss();
            mShowRemarkDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_visit_layout;
    }

    @Override
    public void startNewActivityForResult(Object params) {

    }

    @Override
    public void startNewActivity(int type, Object params) {

    }



    @Override
    public void onGetApproveSateUpdateSuc(boolean opened) {

    }

    @Override
    public void onGetApproveSateUpdateFail() {

    }

    /**
     * 提示同步耗时较长，确认后进入对应单据
     */
    public void showNoticeDialog(final VisitBtnModel visitBtnModel) {
        if (visitBtnModel == null) {
            return;
        }

        // A previous confirmation still on screen is dismissed before the field is replaced by the
        // new one.
        if (mShowSyncDialog != null && mShowSyncDialog.isShowing() && !isFinishing()) {
            mShowSyncDialog.dismiss();
        }

        mShowSyncDialog = DialogUtils.showMakeSureThingDialog(this, getString(R.string.msg_sycn_long_time),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming opens the bill first and then dismisses this dialog.
                        onVisitBtnClick(visitBtnModel);
                        mShowSyncDialog.dismiss();
                    }
                });
        if (mShowSyncDialog != null && !mShowSyncDialog.isShowing()  && !isFinishing()) {
            mShowSyncDialog.show();
            DialogUtils.setDilogHeight(this, mShowSyncDialog, .32f);
        }
    }

    /**
     * 打开拜访按钮对应的单据页面
     */
    public void onVisitBtnClick(final VisitBtnModel visitBtnModel) {
        if (visitBtnModel == null) {
            return;
        }
        // The bill type decides the route. Without a React Native page, the model's native
        // activity opens with the bill type, the model's customer and isFromVisit, and that
        // customer is stored in AppCache as the currently signed customer.
        String rnPage = Constants.getBillTypeByEnumCode(visitBtnModel.getBillType()).getRnBillPage();

        if (StringUtils.isEmpty(rnPage)) {
            Intent intent = new Intent(this, visitBtnModel.getTargetActivity());
            intent.putExtra("billType", visitBtnModel.getBillType());
            Consumer consumer = visitBtnModel.getConsumer();
            if (consumer != null) {
                intent.putExtra("consumerId", consumer.getId());
                intent.putExtra("consumerName", consumer.getName());
                AppCache.getInstance().setCurSignedCustomerId(consumer.getId());
                AppCache.getInstance().setCurSignedCustomerName(consumer.getName());
            }

            intent.putExtra("isFromVisit", true);
            // SINGLE_TOP reuses the target activity when it is already at the top instead of
            // stacking a copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            Bundle bundle = new Bundle();
            // This branch sends the screen's own consumer, not the model's. The "" + concatenation
            // turns a null settle consumer id into the string "null".
            bundle.putString("customerId", "" + consumer.getId());
            bundle.putString("customerName", "" + consumer.getName());
            bundle.putString("settleConsumerId", "" + consumer.getSettleConsumerId());
            bundle.putString("settleConsumerName", consumer.getSettleConsumerName());
            ReactMainActivity.startReactNativePage(this, rnPage, bundle);
        }
    }

    @Override
    public void onSignSuc(ConsumerVisitRecord record) {
        // Only the sign-in block changes, and the date uses the same reformat as updateView.
        mSignInLayout.setBackgroundResource(R.drawable.bg_custom_visit_disable);
        mSignInText.setText(R.string.text_visit_hassignin);

        mSignInDateText.setVisibility(View.VISIBLE);
        mSignInText.setTextColor(getResources().getColor(R.color.black_title));
        mSignInDateText.setText(
                DateUtils.parseDate(DateUtils.parseDateFormat(record.getSigninTime(), "yyyy-MM-dd HH:mm:ss"),
                        "yyyy-MM-dd HH:mm"));
    }


    private AppCameraManager.CameraCallback cameraCallback = new AppCameraManager.CameraCallback() {

        @Override
        public void onTakeFinish(int requestCode, String filepath , String name) {
            // The flag is cleared before the photo is handled, so an exception inside the
            // presenter still leaves the camera usable.
            mIsTaking = false;
            try {
                mPresenter.onTakePicSuc(mInAddress, filepath);
            } catch (OutOfMemoryError e) {
                mPresenter.onTakePicFail();
                showToast(R.string.msg_checkoom_onphoto);
            }
        }

        @Override
        public void onFailed(int size, String msg) {
            // A failure only clears the flag; no message is shown.
            mIsTaking = false;
        }
    };

    @Override
    public void onGetHeadPicSuc(String headPath) {
        ImageHelper.loadImage(mHeadImage, headPath);
    }

    @Override
    public void onGetPicSuc() {
        // Refreshes the plain photo strip. Its adapter exists only after initNormalPicture has
        // shown the strip.
        mNormalPictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetBrandPicSuc(VisitGroup brand, int notEmptyBrandCount, int brandCount) {
        // The group adapter may still be null, but the count text is updated regardless.
        if (mGroupPictureAdapter != null) {
            mGroupPictureAdapter.notifyDataSetChanged();
        }
        mGroupPickCountTxt.setText(getString(R.string.not_empty_brand_count, notEmptyBrandCount, brandCount));
    }

    @Override
    public void onGetVisitResultSuc(List<VisitResultModel> list) {
        if (list != null && !list.isEmpty()) {
            mVisitResultTxt.setVisibility(View.GONE);
        } else {
            mVisitResultTxt.setVisibility(View.VISIBLE);
        }
        // The list and adapter are set up once on the first result, and later calls only swap the
        // data and notify.
        if (mVisitResultAdapter == null) {
            mVisitResultAdapter = new VisitResultAdapter(this);
            mVisitResultList.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1,
                    getResources().getColor(R.color.line_push), true));
            mVisitResultList.setLayoutManager(new WrapContentLinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });

            //禁止RecyclerView嵌套滚动
            mVisitResultList.setNestedScrollingEnabled(false);
            // The list cannot scroll itself and nested scrolling is off, so all rows are laid out
            // inside the page's scroll view.
            mVisitResultList.setHasFixedSize(true);
            mVisitResultList.setFocusable(false);

            mVisitResultAdapter.setOnItemClickListener(mOnVisitResultItemClick);
            mVisitResultAdapter.setData(list);
            mVisitResultList.setAdapter(mVisitResultAdapter);
        } else {
            mVisitResultAdapter.setData(list);
            mVisitResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Only signed-in normal or task visits ask before leaving. With the company's
        // create-bill-after-visit setting the user can only keep the visit; otherwise they choose
        // between deleting the draft and keeping it.
        boolean visitO2o = AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit();
        boolean isNormalVisitOrVisitTask = mIntentType == INTENT_TYPE_NORMAL_VISIT
                                           || mIntentType == INTENT_TYPE_VISIT_TASK;
        // Keeping and every other case call exit, which simply finishes the screen. Only "放弃拜访"
        // deletes the draft first.
        if (isNormalVisitOrVisitTask && mPresenter.isSignIn()) {
            if (visitO2o) {
                new DialogChooseView().setMessage("根据您的公司要求，系统会\n" +
                        "自动保留本次拜访，必须完成\n" +
                        "本次拜访后才能拜访其他客户。")
                        .setPos("确定")
                        .setPosListener(view -> {
                            exit();
                        }).showFast(this);
            } else {
                new DialogChooseView().setTitle("保留本次拜访？")
                        .setMessage("保留后需要完成本次客户拜访，\n" +
                                "才能拜访其他客户。")
                        .setNeg("放弃拜访")
                        .setNegListener(view -> {
                            mPresenter.deleteDraft();
                            finishThis();
                        })
                        .setPos("保留")
                        .setPosListener(view -> {
                            exit();
                        }).showFast(this);
            }
        } else {
            exit();
        }
    }

    @Override
    public void exit() {
        finishThis();
    }

    @Override
    public void showTips(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    private VisitResultAdapter.OnItemClickListener mOnVisitResultItemClick = new VisitResultAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(VisitResultModel model) {
            // A null model does nothing, and a model without the right shows a toast.
            if (model == null) {
                return;
            }
            if (!model.isHasRight()) {
                showToast(R.string.no_check_permission);
                return;
            }
            // A positive bill type first tries the React Native summary and stops here if that
            // page opened.
            if (model.getBillType() > 0
                    && RnPageHelper.jumpRnSummary(mContext, model.getBillType(), consumer)) {
                return;
            }
            // Uploaded goods open the goods dialog. Other types open the native bill summary with
            // the sign-in date as both start and end.
            if (model.getBillType() == Constants.BillType.UPLOAD_GOODS.getValue()) {
                showAddGoodsDialog();
            } else {
                String signinDate = mPresenter.getSigninDate();
                BillSummaryActivity.openFromCustomerVisit(CustomerVisitActivity.this, model.getBillType(),
                        mPresenter.getConsumer(), mPresenter.getUserId(), signinDate, signinDate);
            }
            // Runs after either the goods dialog or the native summary has opened, but not after
            // the early returns above.
            model.onClick(CustomerVisitActivity.this);
        }
    };
}
