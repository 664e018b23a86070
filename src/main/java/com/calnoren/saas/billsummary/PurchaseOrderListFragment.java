/*
 * Shows one bill-summary page of purchase orders. Each CommonService.BillList page is turned into
 * PurchaseListItemDataHolder rows, which are appended on load-more or replace the list on refresh,
 * and the footer total is rewritten each time. Tapping a row runs two requests in a row:
 * CommonService fetches the bill and reports back to a Handler as message 5 or 6, then
 * PurchaseOrderModelImpl fetches the supplier account. PurchaseBillActivity opens only after both
 * succeed, carrying the bill with the supplier data filled in. The loading indicator is shown
 * before the first request and hidden when the supplier request answers or the bill is reported
 * missing.
 */
package com.calnoren.saas.billsummary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.utils.NumberUtils;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.billsummary.viewholder.PurchaseListItemDataHolder;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.pojo.SupplierAccount;
import com.calnoren.saas.pojo.server.PurchaseBill;
import com.calnoren.saas.pojo.server.SaleBill;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.PurchaseBillActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderListFragment extends BaseBillSummaryFragment
        implements PurchaseListItemDataHolder.PurchaseOrderItemClickListener {
    /**
     * Footer label for the page total; set by PurchaseOrderListFragment_ViewBinding and nulled
     * again on unbind.
     */
    @BindView(R.id.footTotalAmount)
    TextView mFootTotalTxt;

    /**
     * Page type and index go into the arguments Bundle rather than fields, so Android restores
     * them when it re-creates the fragment.
     */
    public static PurchaseOrderListFragment newInstance(int pageType, int index) {
        PurchaseOrderListFragment fragment = new PurchaseOrderListFragment();

        Bundle args = new Bundle();
        args.putInt("pageType", pageType);
        args.putInt("pageIndex", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public String getPageTabName(Context context) {
        return context.getString(R.string.label_purchase_order);
    }

    @Override
    protected void initParams(View view) {
        super.initParams(view);
    }

    @Override
    protected void onLoadMoreData(CommonService.BillList data) {
        super.onLoadMoreData(data);
        // The total comes from each response, so the footer shows whatever the latest page
        // reported rather than a running sum.
        updateTotalAmount(data.getTotalAmount());

        List<RecyclerDataHolder> billList = transformDataToDataHolder(data.getSaleBillList());
        // Appending keeps earlier pages; this is the only difference from onRefreshNewData, which
        // replaces them.
        mAdapter.addDataHolder(billList);
    }

    @Override
    protected void onRefreshNewData(CommonService.BillList data) {
        super.onRefreshNewData(data);
        updateTotalAmount(data.getTotalAmount());

        List<RecyclerDataHolder> billList = transformDataToDataHolder(data.getSaleBillList());
        // Replacing every holder means a refresh drops all earlier pages, and an empty response
        // clears the list.
        mAdapter.setDataHolders(billList);
    }

    /**
     * A null total is treated as zero, so the footer shows a formatted 0 instead of failing when
     * the Double is unboxed.
     */
    private void updateTotalAmount(Double totalAmount) {
        if (totalAmount == null) {
            totalAmount = Double.valueOf(0);
        }
        // Without the purchase price preview right, the footer shows "--" and the amount stays
        // hidden.
        if (RightManger.hasPurchaseBillPricePreview()) {
            mFootTotalTxt.setText(getString(R.string.money_str, NumberUtils.formatMin2WithSeparator(totalAmount)));
        } else {
            mFootTotalTxt.setText("--");
        }
    }

    /**
     * Null or empty input gives an empty list, never null. Each holder gets this fragment as its
     * listener, so row taps reach onBillItemClick.
     */
    private List<RecyclerDataHolder> transformDataToDataHolder(List<SaleBill> rows) {
        List<RecyclerDataHolder> holders = new ArrayList<RecyclerDataHolder>();
        if (rows == null || rows.isEmpty()) {
            return holders;
        }

        for (SaleBill row : rows) {
            RecyclerDataHolder dataHolder = new PurchaseListItemDataHolder(row).setListener(this);
            holders.add(dataHolder);
        }

        return holders;
    }

    @Override
    public void onBillItemClick(int position, SaleBill item) {
        // The bill type is always PURCHASE_ORDER here; the row only supplies its lid.
        startPurchaseActivity(item.getLid(), Constants.BillType.PURCHASE_ORDER.getValue());
    }

    /**
     * lid and bType are final because the anonymous Handler and callback capture them and later
     * put them into the intent.
     */
    private void startPurchaseActivity(final Long lid, final int bType) {
        showLoading();
        String billType = CommonService.getBillTypeStr(bType);
        // The Handler is created on the thread that handles the click, so handleMessage runs there
        // too.
        CommonService.getInstance().getBillInfoFromServer(lid, billType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 5 carries the fetched PurchaseBill in msg.obj. The bill's supplier
                    // id then starts the second request.
                    case 5: {
                        PurchaseBill purchaseBill = (PurchaseBill) msg.obj;
                        new PurchaseOrderModelImpl().requestSupplierMoreId(new OnPresenterCallBackListener() {
                            @Override
                            public void onStateSuccess(int tag, Object... obj) {
                                // The supplier answer can arrive after the fragment has left its
                                // activity. This return stops getString and startActivityForResult
                                // from running on a detached fragment.
                                if (getActivity() == null || PurchaseOrderListFragment.this.getActivity().isFinishing()) {
                                    return;
                                }
                                // Loading is hidden for any success tag, but only tag 1000 goes on
                                // to open the detail screen.
                                hideLoading();
                                switch (tag) {
                                    case 1000:
                                        SupplierAccount account = (SupplierAccount) obj[0];
                                        // The supplier account is stored on the bill as JSON, so
                                        // it reaches the detail screen inside the bill object.
                                        purchaseBill.setSupplierJSON(new Gson().toJson(account));
                                        //供应商账户预付金额、欠款金额
                                        String supplierMoney = getString(R.string.lable_prepay_money2, String.valueOf(account.getPrepayAmount())) + " ";
                                        // The debt text is appended after the prepay text and a
                                        // space. For example, prepay 100.0 and debt 20.5 fill the
                                        // two labels with "100.0" and "20.5".
                                        supplierMoney += getString(R.string.lable_debt_money, String.valueOf(account.getDebtAmount()));
                                        if (StringUtils.isNotEmpty(supplierMoney)) {
                                            purchaseBill.setSupplierMoney(supplierMoney);
                                        }

                                        Intent intent = new Intent(getActivity(), PurchaseBillActivity.class);
                                        intent.putExtra("intentType", Constants.IntentType.BillSummary.getValue());
                                        intent.putExtra("lid", lid);
                                        intent.putExtra("billType", bType);
                                        // The bill, now holding the supplier JSON and money text,
                                        // travels under SERIAL_OBJ together with lid and billType.
                                        intent.putExtra("SERIAL_OBJ", purchaseBill);
                                        startActivityForResult(intent, 0);
                                        break;
                                }
                            }

                            @Override
                            public void onStateFail(int tag, Object... obj) {
                                // If the supplier request fails, a toast is shown and loading is
                                // hidden; no screen opens.
                                showToast("获取供应商数据失败");
                                hideLoading();
                            }
                        }, purchaseBill.getSupplierId());

                    }
                    break;

                    // Message 6 means the bill could not be fetched; the user gets a toast and
                    // loading ends.
                    case 6: {
                        showToast("未获取到采购单");
                        hideLoading();
                    }
                    break;

                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Uses the sale order list layout, so that layout must contain footTotalAmount for the
        // binding to succeed.
        return R.layout.fragment_sale_order_list;
    }


}
