package com.calnoren.saas.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.IMVPBaseActivity;
import com.calnoren.saas.mvp.event.OrderTrackEvent;
import com.calnoren.saas.mvp.ordertrack.OrderTrackAdapter;
import com.calnoren.saas.mvp.ordertrack.OrderTrackContract;
import com.calnoren.saas.mvp.ordertrack.OrderTrackPresenterImpl;
import com.calnoren.saas.pojo.OrderTrack;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 订单跟踪：云仓单据（CloudBillActivity 传入 intentBillNo、intentTotalAmount、intentBillType）的配送节点，
 * 节点上的门店照片和关联单据由 OrderTrackAdapter 以 OrderTrackEvent 发回本页处理
 */
public class OrderTrackActivity extends IMVPBaseActivity<OrderTrackContract.OrderTrackView, OrderTrackPresenterImpl>
        implements OrderTrackContract.OrderTrackView {

    private RecyclerView rvOrderTrack;
    private TextView tvBillNo;
    private TextView tvAmount;
    private TextView tvBillType;
    private TextView tvDelivery;
    private TextView tvAssist;

    private OrderTrackAdapter mAdapter;
    private List<OrderTrack.TrackItem> mTrackItems = new ArrayList<>();
    private String mBillNo;
    private Double mTotalAmount;
    private String mBillType;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_order_track;
    }

    @Override
    protected OrderTrackPresenterImpl createPresenter() {
        return new OrderTrackPresenterImpl();
    }

    @Override
    protected void initData() {
        setmNameForMobclickAgent(getString(R.string.order_track_title));
        mBillNo = getIntent().getStringExtra("intentBillNo");
        mTotalAmount = (Double) getIntent().getSerializableExtra("intentTotalAmount");
        mBillType = getIntent().getStringExtra("intentBillType");
        mAdapter = new OrderTrackAdapter(this, R.layout.item_order_track, mTrackItems);
    }

    @Override
    protected void initView() {
        setNavTitle(R.string.order_track_title);
        tvBillNo = (TextView) findViewById(R.id.tv_track_billno);
        tvAmount = (TextView) findViewById(R.id.tv_track_amount);
        tvBillType = (TextView) findViewById(R.id.tv_track_billtype);
        tvDelivery = (TextView) findViewById(R.id.tv_track_delivery);
        tvAssist = (TextView) findViewById(R.id.tv_track_assist);
        rvOrderTrack = (RecyclerView) findViewById(R.id.rv_order_track);
        rvOrderTrack.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvOrderTrack.setAdapter(mAdapter);
    }

    @Override
    protected void initRight() {

    }

    @Override
    protected void initViewData() {
        tvBillNo.setText(mBillNo);
        tvAmount.setText(NumberUtils.formatMin2WithSeparator(mTotalAmount));
        tvBillType.setText(mBillType);
        Map<String, String> params = new TreeMap<>();
        params.put("billNo", mBillNo);
        mPresenter.loadOrderTrackDatas(params);
    }

    @Override
    protected void initListener() {
        backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 节点点击：1 取门店照片，2 调拨单，3 销售单，4 退货单（按单据 id 以单据列表方式打开）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderTrackEvent(OrderTrackEvent event) {
        switch (event.getType()) {
            case 1:
                Map<String, String> params = new TreeMap<>();
                params.put("billId", String.valueOf(event.getBillId()));
                mPresenter.loadStoreImages(params);
                break;
            case 2:
                openBill(MoveBillActivity.class, event.getBillId(), Constants.BillType.MOVE.getValue());
                break;
            case 3:
                openBill(SaleBillActivity.class, event.getBillId(), Constants.BillType.NORMAL.getValue());
                break;
            case 4:
                openBill(SaleBillActivity.class, event.getBillId(), Constants.BillType.REJECTED.getValue());
                break;
            default:
                break;
        }
    }

    private void openBill(Class<?> cls, Long billId, int billType) {
        if (billId == null) {
            return;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("lid", billId);
        intent.putExtra("billType", billType);
        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
        startActivity(intent);
    }

    @Override
    public void updateViewDatas(OrderTrack orderTrack) {
        mAdapter.setOrderTrack(orderTrack);
        mTrackItems.clear();
        if (orderTrack.getTracking() != null) {
            mTrackItems.addAll(orderTrack.getTracking());
        }
        mAdapter.notifyDataSetChanged();
        if (StringUtils.isNotEmpty(orderTrack.getDeliveryName())) {
            tvDelivery.setText(getString(R.string.order_track_delivery, orderTrack.getDeliveryName(),
                    StringUtils.isNotEmpty(orderTrack.getDeliveryPhone()) ? orderTrack.getDeliveryPhone() : ""));
        }
        if (StringUtils.isNotEmpty(orderTrack.getAssistName())) {
            tvAssist.setText(getString(R.string.order_track_assist, orderTrack.getAssistName(),
                    StringUtils.isNotEmpty(orderTrack.getAssistPhone()) ? orderTrack.getAssistPhone() : ""));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void startNewActivity(int actionType, Object data) {
        if (actionType != 1) {
            return;
        }
        // 无网络时 data 是提示文字而不是图片列表
        if (data instanceof List) {
            Intent intent = PicturePreviewActivity.getPreviewPicActivityIntent(this, new ArrayList<>((List<String>) data), 0, false, false);
            if (intent != null) {
                startActivity(intent);
            }
        } else if (data != null) {
            showTips(data.toString());
        }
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
    public void showTips(String tips) {
        showToast(tips);
    }
}
