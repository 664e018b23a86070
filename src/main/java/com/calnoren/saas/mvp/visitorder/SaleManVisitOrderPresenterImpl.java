/*
 * Presenter for the salesman visit order screen: it turns view requests into model calls and sends
 * the results back to the view. The view reference is fetched lazily from getView() at the start
 * of each public load method, and every callback uses it afterwards. Opening a record's detail
 * takes one request, or two in sequence when the record was marked as having image groups. The
 * list load, group picture load and salesman list load each end in one view call. Failures with
 * state 0 hide the loading indicator and show the message as a tip.
 */
package com.calnoren.saas.mvp.visitorder;

import com.calnoren.saas.mvp.IMVPBasePresenter;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.pojo.server.ConsumerVisitRecord;
import com.calnoren.saas.pojo.server.SalesManVisitOrder;
import com.calnoren.saas.pojo.server.VisitGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SaleManVisitOrderPresenterImpl extends IMVPBasePresenter<SaleManVisitOrderContract.SaleManVisitOrderView> implements
        SaleManVisitOrderContract.SaleManVisitOrderPresenter {

    /**
     * The model does the network work, and the cached view is filled in by the first load call.
     */
    private SaleManVisitOrderModelImpl mVisitOrderModelImpl;
    private SaleManVisitOrderContract.SaleManVisitOrderView mVisitOrderView;

    public SaleManVisitOrderPresenterImpl() {
        mVisitOrderModelImpl = new SaleManVisitOrderModelImpl();
    }

    /**
     * Shows no loading indicator itself; needOverride is passed through to the view along with the
     * records and the summary map from the model.
     */
    @Override
    public void loadSaleMainVisitOrderList(final boolean needOverride, Map<String, Object> params) {
        if (mVisitOrderView == null) {
            mVisitOrderView = getView();
        }
        mVisitOrderModelImpl.requestSaleManVisitOrderList(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int state, Object... args) {
                // The casts follow the model's argument order: the record list first, then the map
                // of totals.
                mVisitOrderView.updateAdapterDatas(needOverride, (List<SalesManVisitOrder>) args[0], (Map<String, Object>) args[1]);
            }

            @Override
            public void onStateFail(int state, Object... args) {
                mVisitOrderView.hideLoading();
                if (state == 0) {
                    mVisitOrderView.showTips(args[0].toString());
                }
            }
        }, params);
    }

    @Override
    public void loadSaleMainVisitOrderDetail(final SalesManVisitOrder item) {
        if (mVisitOrderView == null) {
            mVisitOrderView = getView();
        }
        // The detail request sends only the record id.
        Map<String, Object> d = new TreeMap<>();
        d.put("id", item.getId());
        mVisitOrderView.showLoading();
        mVisitOrderModelImpl.requestSaleManVisitOrderDetail(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int state, Object... args) {
                // State 1001 means a message in place of data; any other success state carries a
                // ConsumerVisitRecord.
                if (state == 1001) {
                    mVisitOrderView.hideLoading();
                    mVisitOrderView.showTips(args[0].toString());
                } else {
                    ConsumerVisitRecord record = (ConsumerVisitRecord) args[0];
                    // Records flagged during list parsing need their image groups before the page
                    // opens, so the loading indicator stays up until requestGroupListToRecord
                    // finishes.
                    if (item.isHasGroup()) {
                        requestGroupListToRecord(record);
                    } else {
                        mVisitOrderView.hideLoading();
                        // Request code 1 opens the detail page with the record as fetched.
                        mVisitOrderView.startNewActivity(1, record);
                    }
                }
            }

            @Override
            public void onStateFail(int state, Object... args) {
                mVisitOrderView.hideLoading();
                if (state == 0) {
                    mVisitOrderView.showTips(args[0].toString());
                }
            }
        }, d);
    }

    /**
     * 获取分组数据-- 用于访销记录
     */
    public void requestGroupListToRecord(final ConsumerVisitRecord record) {
        // Uses mVisitOrderView without fetching it, so it must run after a load method has set the
        // view, as loadSaleMainVisitOrderDetail does.
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", record.getId());
        mVisitOrderModelImpl.requestAllGroupImgList(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int state, Object... args) {
                mVisitOrderView.hideLoading();
                // An empty group array gives a success with no arguments, so lists is null;
                // otherwise it is the parsed VisitGroup list.
                ArrayList<VisitGroup> lists = args.length == 0 || args[0] == null ? null : (ArrayList<VisitGroup>) args[0];
                // The groups are attached to the detail record before the same page is opened, so
                // the page gets the record plus its groups.
                record.setGroupList(lists);
                mVisitOrderView.startNewActivity(1,record);
            }

            @Override
            public void onStateFail(int state, Object... args) {
                mVisitOrderView.hideLoading();
                if (state == 0) {
                    mVisitOrderView.showTips(args[0].toString());
                }
            }
        }, params);
    }


    /**
     * Reuses the group request for a list item and passes groupPosition through, so the picture
     * page can start at that group.
     */
    @Override
    public void loadAllGroupImgList(final SalesManVisitOrder item, final int groupPosition) {
        if (mVisitOrderView == null) {
            mVisitOrderView = getView();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", item.getId());

        mVisitOrderView.showLoading();
        mVisitOrderModelImpl.requestAllGroupImgList(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int state, Object... args) {
                mVisitOrderView.hideLoading();
                ArrayList<VisitGroup> lists = args.length == 0 || args[0] == null ? null : (ArrayList<VisitGroup>) args[0];
                // Only the id, the cid and the groups are filled in on this record, not the full
                // details.
                ConsumerVisitRecord record = new ConsumerVisitRecord();
                record.setId(item.getId());
                record.setCid(item.getCid());
                record.setGroupList(lists);
                mVisitOrderView.startGroupPicturePage(record, groupPosition);
            }

            @Override
            public void onStateFail(int state, Object... args) {
                mVisitOrderView.hideLoading();
                if (state == 0) {
                    mVisitOrderView.showTips(args[0].toString());
                }
            }
        }, params);
    }

    /**
     * Shows the loading indicator, which is hidden on every success and every failure callback.
     */
    @Override
    public void loadSaleMainList() {
        if (mVisitOrderView == null) {
            mVisitOrderView = getView();
        }
        mVisitOrderView.showLoading();
        mVisitOrderModelImpl.requestSalesmanList(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int state, Object... args) {
                mVisitOrderView.hideLoading();
                // An empty salesman list comes back as state 1001 with a message, which is shown
                // as a tip in place of the dialog.
                if (state == 1001) {
                    mVisitOrderView.showTips(args[0].toString());
                } else {
                    mVisitOrderView.showConstomerDialog((List) args[0]);
                }
            }

            @Override
            public void onStateFail(int state, Object... args) {
                mVisitOrderView.hideLoading();
                if (state == 0) {
                    mVisitOrderView.showTips(args[0].toString());
                }
            }
        });
    }


}
