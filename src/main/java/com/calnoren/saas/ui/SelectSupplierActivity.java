/*
 * Lets the user pick one supplier from a searchable list and returns it to the caller. The list
 * comes from the intent or, when absent, from a server request through PurchaseOrderModelImpl.
 * supplierListCache holds the full set, while supplierList, the list handed to the adapter, is
 * refiltered on each search edit. The selection is tracked both in selected and in the adapter,
 * with list positions offset by one for the header row. submit sends the choice back with
 * Constants.SUPPLIER_RESULTCODE. When nothing is chosen, it shows a toast and stays unless the
 * caller passed allowUnselect as "allowed".
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectSupplierAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.mvp.OnPresenterCallBackListener;
import com.calnoren.saas.mvp.purchase.PurchaseOrderModelImpl;
import com.calnoren.saas.pojo.server.Supplier;

import java.util.ArrayList;
import java.util.List;

public class SelectSupplierActivity extends BaseActivity {

    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.et_seach_sj)
    EditText searchText;
    private List<Supplier> supplierList;
    private List<Supplier> supplierListCache;
    private SelectSupplierAdaptor mSelectSupplierAdaptor;
    private Long intentSupplierId;
    private int selected = -1;
    private Supplier mSelectedSupplier;
    private PurchaseOrderModelImpl modelImpl = new PurchaseOrderModelImpl();
    private String allowUnselect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_select_supplier));
        setContentView(R.layout.activity_select_supplier);
        super.onCreate(savedInstanceState);
        // Binding must precede initView and initListener, which use the bound views.
        ButterKnife.bind(this);
        initData();
        initView();
        initListener();
    }

    private void initData() {
        supplierListCache = new ArrayList<>();
        // Defaults to -1L, which makes initAdapter skip preselection.
        intentSupplierId = getIntent().getLongExtra("SUPPLERID", -1L);
        allowUnselect = getIntent().getStringExtra("allowUnselect");

        // A null list means the caller supplied none, so it is fetched from the server.
        supplierList = (List<Supplier>) getIntent().getSerializableExtra("RESULT_SUPPLERS");

        if (supplierList == null) {
            requestSupplierList();
        } else {
            // The cache is a separate copy, so filtering that clears supplierList never loses
            // suppliers.
            supplierListCache.addAll(supplierList);
        }
    }

    private void initView() {
        setNavTitle(R.string.text_select_supplier);
        backUp.setVisibility(View.VISIBLE);
        rightMore.setVisibility(View.GONE);

        // The header reuses the item layout with a tinted background and takes list position 0,
        // which onItemClick ignores.
        View headerView = LayoutInflater.from(this).inflate((R.layout.list_supplier_item), null, false);
        headerView.setBackgroundColor(ContextCompat.getColor(this, R.color.listViewHeader));
        listView.addHeaderView(headerView);
        initAdapter();
    }

    private void initAdapter() {
        // Before the server list arrives this returns early; the request callback calls it again
        // once data is in.
        if (supplierList == null)
            return;
        mSelectSupplierAdaptor = new SelectSupplierAdaptor(this, supplierList, R.layout.list_supplier_item);
        listView.setAdapter(mSelectSupplierAdaptor);
        if (intentSupplierId == -1)
            return;
        for (int i = 0; i < supplierList.size(); i++) {
            // Matches by id value, so every supplier must have a non-null id or this throws
            // NullPointerException.
            if (supplierList.get(i).getId().longValue() == intentSupplierId.longValue()) {
                mSelectSupplierAdaptor.setSelected(i);
                selected = i;
                mSelectedSupplier = supplierList.get(i);
                break;
            }
        }
        mSelectSupplierAdaptor.notifyDataSetChanged();
    }


    private void requestSupplierList() {
        showProgressDialog();
        modelImpl.requestSupplierList(new OnPresenterCallBackListener() {
            @Override
            public void onStateSuccess(int responseType, Object... obj) {
                dismissProgressDialog();
                // responseType 1001 carries a message in obj[0] for a toast; any other success
                // type carries the supplier list in obj[0].
                if (responseType == 1001) {
                    showToast(obj[0].toString());
                } else {
                    supplierList = (List<Supplier>) obj[0];
                    if (supplierList == null)
                        return;
                    supplierListCache.addAll(supplierList);

                    initAdapter();
                }
            }

            @Override
            public void onStateFail(int responseType, Object... obj) {
                dismissProgressDialog();
                // Only responseType 0 shows a message; other failures just close the progress
                // dialog.
                if (responseType == 0) {
                    showToast(obj[0].toString());
                }
            }
        });
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position == 0)
                    return;
                // Converts list position to data index, e.g. position 3 is supplier 2; tapping the
                // already-selected row clears the selection.
                selected = position - 1;
                if (mSelectSupplierAdaptor.getSelected() == selected) {
                    selected = -1;
                    mSelectSupplierAdaptor.setSelected(-1);
                } else {
                    mSelectSupplierAdaptor.setSelected(selected);
                }
                mSelectedSupplier = mSelectSupplierAdaptor.getItem(selected);
                mSelectSupplierAdaptor.notifyDataSetChanged();

                // The keyboard is closed after each pick so the list is not covered.
                KeyBoardUtils.closeKeybord(searchText, SelectSupplierActivity.this);
            }
        });

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || mSelectSupplierAdaptor == null)
                    return;
                // Only the adapter highlight is cleared; selected and mSelectedSupplier keep their
                // values, so submit can still return a supplier chosen before the search.
                mSelectSupplierAdaptor.setSelected(-1);
                updateAdapterDatas(s.toString());
            }
        });
    }

    /**
     * Keeps a supplier when its name, short name or contact telephone contains searchKey, using a
     * case-sensitive substring test. For example, key "13" keeps a supplier whose telephone is
     * "1380000" even if its name does not match. An empty key keeps every supplier with at least
     * one of those fields non-null.
     */
    private void updateAdapterDatas(String searchKey) {
        if (supplierListCache == null || supplierListCache.size() == 0)
            return;
        supplierList.clear();
        for (Supplier s : supplierListCache) {
            if (s == null)
                continue;
            if (s.getName() != null && s.getName().contains(searchKey)) {
                supplierList.add(s);
            } else if (s.getShortName() != null && s.getShortName().contains(searchKey)) {
                supplierList.add(s);
            } else if (s.getContactTel() != null && s.getContactTel().contains(searchKey)) {
                supplierList.add(s);
            }
        }

        mSelectSupplierAdaptor.notifyDataSetChanged();
    }

    @OnClick(R.id.b_submit)
    public void submit() {
        // With allowUnselect set to "allowed", saving goes on and the result may carry a null
        // supplier.
        if (selected == -1 || mSelectedSupplier == null) {
            if ("allowed".equals(allowUnselect)) {
                //可以不选供应商可以保存
            } else {
                showToast("请选择供应商");
                return;
            }
        }

        // Reuses the launching intent, so the caller's extras travel back alongside the result.
        Intent intent = getIntent();
        intent.putExtra("RESULT_SUPPLER", mSelectedSupplier);
        intent.putExtra("needClear", false);
        setResult(Constants.SUPPLIER_RESULTCODE, intent);
        finish();
    }

    @OnClick(R.id.navbar_back_btn)
    public void backup() {
        finish();
        // Reports RESULT_CANCELED and plays the slide-out animation.
        setResult(RESULT_CANCELED);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back plays the same slide-out animation as the toolbar back button.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
