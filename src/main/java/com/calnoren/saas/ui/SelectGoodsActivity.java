/*
 * Hosts up to three goods-selection fragments in one container and switches between them by hiding
 * and showing. It reads the bill, warehouse and customer context from the launching intent and
 * exposes it through getters. Slot 0 is always filled. Slots 1 and 2 are filled only when the
 * intent's preOrderJson and existPresentGoods flags are set. Each fragment is tagged with its
 * class name, so findRestored can reuse an instance the fragment manager restored instead of
 * adding a duplicate. setCurFragmentStatus keeps BaseFragment visibility callbacks in step with
 * both switching and the activity lifecycle.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.EditionFunctionManager;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.dao.GoodsDao;

public class SelectGoodsActivity extends BaseActivity {

    public static final int REQUEST_MODIFY_INVENTORY_CODE = 0X03E9;

    private String from;
    /**
     * Stays -1 when the intent carries no billType extra.
     */
    private int billType = -1;
    private String billCatalog;
    private String searchTextFromParent;
    private DaoSession daoSession;
    private GoodsDao goodsDao;
    /**
     * Set to -1L when the intent has no warehouseId extra.
     */
    private Long warehouseId;
    private boolean existPreOrderStockData;
    private boolean existPresentGoods;
    /**
     * Null unless the intent passes consumerId as a string.
     */
    private Long consumerId;
    private Long settleConsumerId;
    private Long inWarehouseId;
    private Long outWarehouseId;
    private String json;
    private Long mOrderBillId;

    /**
     * Three fixed slots: 0 catalog, 1 order goods, 2 present goods; slots 1 and 2 stay null when
     * their flags are false, so only filled indices may be passed to changeFragment.
     */
    private Fragment[] fragments = null;
    private CatalogGoodsSelectFragment selectGoodsFragment;
    private OrderGoodsFragment orderGoodsFragment;
    private PresentGoodsFragment presentGoodsFragment;
    /**
     * Index into fragments of the fragment currently shown.
     */
    private int currentFragmentIdx;// 当前fragment的index
    // 是否支持多选 默认是true
    private boolean is_multiple_select_good = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_frame);
        initDao();
        from = getIntent().getStringExtra("from");
        searchTextFromParent = getIntent().getStringExtra("searchText");
        warehouseId = getIntent().getLongExtra("warehouseId", -1L);
        billCatalog = getIntent().getStringExtra("billCatalog");
        json = getIntent().getStringExtra("json");
        billType = getIntent().getIntExtra("billType", -1);
        // Defaults to 0L when absent, and is handed to OrderGoodsFragment in initFragment.
        mOrderBillId = getIntent().getLongExtra("orderBillId", 0L);
        existPreOrderStockData = getIntent().getBooleanExtra("preOrderJson", false);
        existPresentGoods = getIntent().getBooleanExtra("existPresentGoods", false);
        inWarehouseId = getIntent().getLongExtra("inWarehouseId", 0L);
        outWarehouseId = getIntent().getLongExtra("outWarehouseId", 0L);

        is_multiple_select_good = getIntent().getBooleanExtra("is_multiple_select_good", true);

        // A non-numeric string makes Long.parseLong throw NumberFormatException; a missing extra
        // leaves consumerId null.
        String customerIdStr = getIntent().getStringExtra("consumerId");
        if (customerIdStr != null) {
            consumerId = Long.parseLong(customerIdStr);
        }
        settleConsumerId = Utils.parseLong(getIntent().getStringExtra("settleConsumerId"));
        // Must run after the extras are read, because the fragment choice depends on billType and
        // the two existence flags.
        initFragment();
    }

    private void initFragment() {
        fragments = new Fragment[3];

        // For these five bill types slot 0 is whatever EditionFunctionManager supplies; any other
        // type, including the -1 default, gets a CatalogGoodsSelectFragment that is also kept in
        // selectGoodsFragment.
        if (Constants.BillType.NORMAL.getValue() == billType || Constants.BillType.ORDER.getValue() == billType || Constants.BillType.REJECTED.getValue() == billType || Constants.BillType.REJECTED_ORDER.getValue() == billType
                || Constants.BillType.PUSH.getValue() == billType) {
            fragments[0] = findRestored(EditionFunctionManager.getCatalogGoodsFragment());
        } else {
            selectGoodsFragment = (CatalogGoodsSelectFragment) findRestored(new CatalogGoodsSelectFragment());
            fragments[0] = selectGoodsFragment;
        }

        currentFragmentIdx = 0;
        // Only fragment 0 is added here, unless the fragment manager already restored it, and it
        // is tagged with its class name; the others are added lazily on first switch in
        // changeFragment.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment restored after recreation is already added, so adding it again would put a
        // second copy in the container.
        if (!fragments[currentFragmentIdx].isAdded()) {
            transaction.add(R.id.fragment_container, fragments[currentFragmentIdx], fragments[currentFragmentIdx].getClass().getName());
        }

        if (existPreOrderStockData) {
            orderGoodsFragment = (OrderGoodsFragment) findRestored(new OrderGoodsFragment());
            // The bill id is set on the restored instance too, so it always matches the current
            // intent.
            orderGoodsFragment.setOrderBillId(mOrderBillId);
            fragments[1] = orderGoodsFragment;
        }
        if (existPresentGoods) {
            presentGoodsFragment = (PresentGoodsFragment) findRestored(new PresentGoodsFragment());
            fragments[2] = presentGoodsFragment;
        }
        // Only restored fragments can already be added here; the rest are skipped and are added on
        // their first changeFragment call.
        for (int i = 1; i < fragments.length; i++) {
            if (fragments[i] != null && fragments[i].isAdded()) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.show(fragments[currentFragmentIdx]).commit();

        // Runs right after commit(), which is asynchronous, so the fragment may be told it is
        // visible before the transaction executes.
        setCurFragmentStatus(true);
    }

    /**
     * Looks up by class-name tag and discards the fresh instance when a restored one exists; this
     * works because the three slots use distinct classes.
     */
    private Fragment findRestored(Fragment fresh) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(fresh.getClass().getName());
        return restored != null ? restored : fresh;
    }

    /**
     * Switching to the current index is a no-op. Otherwise the old fragment is hidden and told
     * sethide, and the target is added on first use and shown. For example, going from 0 to 2 for
     * the first time hides 0, adds 2 under its class-name tag, shows 2, and calls setVisiable on
     * it.
     */
    public void changeFragment(int index) {
        if (currentFragmentIdx == index)
            return;
        setCurFragmentStatus(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[currentFragmentIdx]);
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.fragment_container, fragments[index], fragments[index].getClass().getName());
        }
        currentFragmentIdx = index;
        transaction.show(fragments[index]).commit();
        setCurFragmentStatus(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurFragmentStatus(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        setCurFragmentStatus(false);
    }

    private void setCurFragmentStatus(boolean isVisiable) {
        Fragment f = fragments[currentFragmentIdx];
        // Fragments outside BaseFragment get no visibility callbacks.
        if (!(f instanceof BaseFragment))
            return;
        if (isVisiable)
            ((BaseFragment) f).setVisiable();
        else
            ((BaseFragment) f).sethide();
    }

    public boolean isExistPresentGoods() {
        return existPresentGoods;
    }

    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        goodsDao = daoSession.getGoodsDao();
    }

    public GoodsDao getGoodsDao() {
        return goodsDao;
    }

    @Override
    public void onBackPressed() {
        // Back from slot 1 or 2 returns to slot 0, and only back from slot 0 closes the activity.
        if (currentFragmentIdx != 0) {
            changeFragment(0);
            return;
        }
        finish();
    }

    public String getSearchTextFromParent() {
        return searchTextFromParent;
    }

    public String getBillCatalog() {
        return billCatalog;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getBillType() {
        return billType;
    }

    public Long getWarehouseId() {
        return warehouseId;
    }

    public boolean isExistPreOrderStockData() {
        return existPreOrderStockData;
    }

    public Long getConsumerId() {
        return consumerId;
    }

    public Long getSettleConsumerId() {
        return settleConsumerId;
    }

    public Long getInWarehouseId() {
        return inWarehouseId;
    }

    public Long getOutWarehouseId() {
        return outWarehouseId;
    }

    public boolean is_multiple_select_good() {
        return is_multiple_select_good;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);

    }

}
