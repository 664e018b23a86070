package com.calnoren.saas.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectOrderGoodsAdaptor;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.BaseSparseArray;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.pojo.server.Goods;
import com.calnoren.saas.pojo.server.OrderGoods;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;

/**
 * 选商品页的"订货"页：列出客户预订单里还没提完的商品，勾选后以结果码 1018 把对应的本地商品
 * （带上预订单号和明细 id）以 json 返回给开单页。
 */
public class OrderGoodsFragment extends BaseFragment {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.navbar_title_text)
    TextView titleTv;

    private Long orderBillId;
    private List<OrderGoods> orderGoodsList = new ArrayList<>();
    private BaseSparseArray selecteds = new BaseSparseArray();
    private SelectOrderGoodsAdaptor adapter;

    public void setOrderBillId(Long orderBillId) {
        this.orderBillId = orderBillId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_goods, container, false);
        ButterKnife.bind(this, v);
        titleTv.setText(R.string.menu_preorder_title);
        backUp.setOnClickListener(view -> ((SelectGoodsActivity) mContext).changeFragment(0));
        adapter = new SelectOrderGoodsAdaptor(mContext, orderGoodsList);
        adapter.setSelecteds(selecteds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 选中状态按行号记，再点一次取消
                Long key = (long) position;
                if (Boolean.TRUE.equals(selecteds.get(key))) {
                    selecteds.remove(key);
                } else {
                    selecteds.put(key, true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        loadOrderGoods("");
        return v;
    }

    @OnClick(R.id.btn_search)
    public void search() {
        loadOrderGoods(etSearch.getText().toString());
    }

    private void loadOrderGoods(String queryText) {
        SelectGoodsActivity activity = (SelectGoodsActivity) mContext;
        if (activity == null || activity.getConsumerId() == null) {
            return;
        }
        SaleBillService.getInstance().getConsumerPreOrder(activity.getConsumerId().toString(), activity.getSettleConsumerId(),
                queryText, orderBillId, -1, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        if (msg.what != SaleBillService.GETCONSUMERPREORDER_SUCCESS) {
                            showToast(R.string.get_serverdata_failed);
                            return;
                        }
                        // 重新查询后原来的勾选对不上行号了，一并清掉
                        orderGoodsList.clear();
                        selecteds.clear();
                        if (msg.obj != null) {
                            orderGoodsList.addAll((List<OrderGoods>) msg.obj);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.sureButton)
    public void submit() {
        SelectGoodsActivity activity = (SelectGoodsActivity) mContext;
        List<Goods> goodsList = new ArrayList<>();
        for (int i = 0; i < selecteds.size(); i++) {
            int position = selecteds.keyAt(i).intValue();
            if (!Boolean.TRUE.equals(selecteds.valueAt(i)) || position >= orderGoodsList.size()) {
                continue;
            }
            OrderGoods orderGoods = orderGoodsList.get(position);
            Goods goods = activity.getGoodsDao().load(orderGoods.getGoodsId());
            // 本地没有的商品不能开单
            if (goods == null) {
                showToast(getString(R.string.good_not_exist, orderGoods.getGoodsName()));
                return;
            }
            goods.setPreOrderBillId(orderGoods.getPreOrderBillId());
            goods.setPreOrderBillDetailId(orderGoods.getPreOrderBillDetailId());
            goods.setPreOrderBillNo(orderGoods.getPreOrderBillNo());
            goodsList.add(goods);
        }
        if (goodsList.isEmpty()) {
            showToast(R.string.msg_select_goods);
            return;
        }
        activity.getIntent().putExtra("json", new Gson().toJson(goodsList));
        activity.setResult(1018, activity.getIntent());
        activity.finish();
    }
}
