/*
 * Shows a searchable list of present goods inside a SelectGoodsActivity and hands the user's
 * selection back to that activity's caller. On view creation it binds the views, wraps an empty
 * list in the adapter, runs a load with an empty query, and then installs the keyboard search
 * listener. Later queries come from the search button or the keyboard's search action. Each query
 * goes to SaleBillService with the host's consumer id and bill type and a price type read from the
 * host's intent, and the Handler reply replaces the adapter's rows. On confirm, every selected
 * promotion or agreement entry is checked against the host's goods DAO before the selection is
 * stored in AppCache.tmpList and the host finishes with PRESENT_GOODS_RESULTCODE.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectPresentGoodsAdaptor;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.server.BaseSelectGoods;
import com.calnoren.saas.pojo.server.CostAgreementDetail;
import com.calnoren.saas.pojo.server.GoodsPresent;
import com.calnoren.saas.pojo.server.PromotionGoods;
import com.calnoren.saas.pojo.server.SubGoods;
import com.calnoren.saas.service.SaleBillService;

import java.util.ArrayList;
import java.util.List;

public class PresentGoodsFragment extends Fragment {
    private final static String TAG = "PresentGoodsFragment";

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.navbar_title_text)
    TextView titleTv;

    /**
     * Set during attach by a cast, so the fragment can only be hosted by a SelectGoodsActivity;
     * any other host throws ClassCastException.
     */
    private SelectGoodsActivity mActivity = null;
    /**
     * Reassigned on each reply: it takes the handler's list on code 11 and becomes null on code
     * 12, while the adapter keeps whatever it was last given.
     */
    List<BaseSelectGoods> listBaseSelectGoodsData = null;
    private SelectPresentGoodsAdaptor adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Below API 23 only this overload is called, while newer systems call the Context overload, so
     * the version check stops onAttachToContext from running twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onAttachToContext(activity);
        }
    }

    protected void onAttachToContext(Context context) {
        mActivity = (SelectGoodsActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_select_present_goods, container, false);

        // Must run before initView, which uses the @BindView fields this call fills in.
        ButterKnife.bind(this, v);

        initView(v);

        // Runs after initView because the reply handler writes to the adapter; on a fresh view the
        // clear has no effect since the list was just created empty.
        firstLoad();

        addListener();
        return v;
    }

    private void initView(View v) {
        backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backup();
            }
        });
        titleTv.setText(R.string.msg_present_name_selected);
        backUp.setVisibility(View.VISIBLE);

        listBaseSelectGoodsData = new ArrayList<>();
        adapter = new SelectPresentGoodsAdaptor(getContext(), listBaseSelectGoodsData);
        listView.setAdapter(adapter);
    }

    private void addListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and false is returned so the editor's default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) etSearch.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    String queryStr = etSearch.getText().toString();
                    getPresentGoodsData(queryStr);
                }
                return false;
            }
        });
    }

    public void backup() {
        mActivity.changeFragment(0);
    }

    private void getPresentGoodsData(String queryStr) {
        String priceStructureId = getPriceType();
        SaleBillService.getInstance().getPresentGoods(queryStr, mActivity.getConsumerId().toString(), priceStructureId,
                mActivity.getBillType(), new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        // Code 11 carries the result list in msg.obj and replaces the adapter
                        // data; code 12 only nulls the field and leaves the shown rows unchanged;
                        // for any code, focus returns to the search box.
                        switch (msg.what) {
                            case 11:
                                listBaseSelectGoodsData = (List<BaseSelectGoods>) msg.obj;
                                adapter.setDataList(listBaseSelectGoodsData);
                                adapter.notifyDataSetChanged();
                                break;
                            case 12:
                                removePresentGoodsData();
                                break;
                            default:
                                break;
                        }
                        etSearch.requestFocus();
                    }
                });

    }

    /**
     * Falls back to "pricestructure" when the extra is missing or empty, or when reading the
     * intent throws; for example, no "priceType" extra gives null, isNotEmpty is false, and the
     * fallback is used.
     */
    private String getPriceType() {
        String priceType = "";
        try {
            priceType = mActivity.getIntent().getStringExtra("priceType");
            if (!StringUtils.isNotEmpty(priceType)) {
                priceType = "pricestructure";
            }

        } catch (Exception e) {
            Log.e(TAG, "error = " + e.getMessage());
            priceType = "pricestructure";
        }

        return priceType;
    }

    private void removePresentGoodsData() {
        listBaseSelectGoodsData = null;
    }

    private void firstLoad() {
        if (listBaseSelectGoodsData != null) {
            listBaseSelectGoodsData.clear();
        }
        String queryStr = "";
        getPresentGoodsData(queryStr);
    }

    @OnClick(R.id.sureButton)
    public void submit() {
        List<Object> selectedObjects = adapter.getRealSelecteds();

        if (selectedObjects != null && selectedObjects.size() != 0) {
            // 校验所选商品是否都存在
            List<Object> listSelect = getSelectGoods(selectedObjects);
            // Validation has already shown a toast for the first failing goods, so the submit
            // stops here without further feedback.
            if (listSelect == null || listSelect.isEmpty()) {
                return;
            }
            // The result goes back through the activity's own launch intent unchanged; the
            // selection itself travels only through AppCache.tmpList.
            AppCache.getInstance().tmpList = selectedObjects;
            mActivity.setResult(Constants.PRESENT_GOODS_RESULTCODE, mActivity.getIntent());
            mActivity.finish();
        } else {
            mActivity.showToast(R.string.msg_select_goods);
        }

    }

    @OnClick(R.id.btn_search)
    public void search() {
        String queryStr = etSearch.getText().toString();
        getPresentGoodsData(queryStr);
    }

    /**
     * 满赠校验： 1.商品不存在
     *
     * @param selectedObjects 满赠活动商品
     */
    private List<Object> getSelectGoods(List<Object> selectedObjects) {
        // Null entries are skipped and objects of any other type pass unchecked; the first failing
        // entry ends the loop with null, otherwise the same list comes back.
        for (int i = 0; i < selectedObjects.size(); i++) {
            Object obj = selectedObjects.get(i);
            if (obj == null) {
                continue;
            }
            if (obj instanceof PromotionGoods) {
                if (!isPresentExist((PromotionGoods) obj)) {
                    return null;
                }
            } else if (obj instanceof CostAgreementDetail) {
                CostAgreementDetail detail = (CostAgreementDetail) obj;
                if (!isGoodsExist(detail.getGoodsId(), detail.getGoodsName())) {
                    return null;
                }
            }
        }
        return selectedObjects;
    }

    /**
     * A null sub-list means there is nothing to check, but a null element inside either list fails
     * the check; the buy goods are checked first, then the present goods, and the first failure
     * stops the check.
     */
    private boolean isPresentExist(PromotionGoods selectedPresent) {
        if (selectedPresent == null) {
            return false;
        }

        List<SubGoods> subGoodsList = selectedPresent.getGoodsList();
        List<GoodsPresent> presentGoodsList = selectedPresent.getGoodsPresentsList();
        if (subGoodsList != null) {
            for (SubGoods goods : subGoodsList) {
                if (goods == null) {
                    return false;
                }
                if (!isGoodsExist(goods.getGoodsId(), goods.getGoodsName())) {
                    return false;
                }
            }
        }

        if (presentGoodsList != null) {
            for (GoodsPresent goods : presentGoodsList) {
                if (goods == null) {
                    return false;
                }
                if (!isGoodsExist(goods.getGoodsId(), goods.getGoodsName())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null id fails without any toast. Otherwise the id is looked up twice as a string: first as
     * plain goods, then with its brand. For example, id 42 found by getGoodsById but not by
     * getGoodsByIdWithBrand shows the no_good_brand toast with the goods name and returns false.
     */
    private boolean isGoodsExist(Long goodsId, String goodsName) {
        if (goodsId == null) {
            return false;
        }

        if (mActivity.getGoodsDao().getGoodsById(String.valueOf(goodsId)) == null) {
            mActivity.showToast(getString(R.string.good_not_exist, goodsName));
            return false;
        }

        if (mActivity.getGoodsDao().getGoodsByIdWithBrand(String.valueOf(goodsId)) == null) {
            mActivity.showToast(getString(R.string.no_good_brand, goodsName));
            return false;
        }

        return true;
    }

}
