/*
 * Salesman search screen built on the MVP base activity. It receives the full salesman list and
 * the currently selected id from the intent, shows a filterable copy through SalemanAdapter, and
 * returns the tapped salesman's position with result code 1. orginSaleList stays the unfiltered
 * source, while salesmanList is the adapter's backing list, cleared and refilled on each text
 * change. initData creates the lists and adapter that initView, initViewData and initListener all
 * use.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.mvp.IMVPBaseActivity;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.maptrack.SalemanAdapter;
import com.calnoren.saas.mvp.maptrack.SalemanSearchContract;
import com.calnoren.saas.mvp.maptrack.SalemanSearchPresenterImpl;
import com.calnoren.saas.pojo.Salesman;
import com.calnoren.saas.view.ClearEditText;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.List;

public class SalemanSearchActvity extends IMVPBaseActivity<SalemanSearchContract.SalemanSearchView, SalemanSearchPresenterImpl> implements SalemanSearchContract.SalemanSearchView {

    @BindView(R.id.ry_saleman)
    RecyclerView ry_saleman;
    @BindView(R.id.et_search_key)
    ClearEditText et_search_key;

    private SalemanAdapter salemanAdapter;
    private List<Salesman> salesmanList;
    /**
     * Unfiltered list as received; the filter always reads from it and never changes it.
     */
    private List<Salesman> orginSaleList;
    private String itemId;

    @Override
    protected SalemanSearchPresenterImpl createPresenter() {
        return new SalemanSearchPresenterImpl();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_saleman_search;
    }

    @Override
    protected void initData() {
        setmNameForMobclickAgent(getString(R.string.text_consumer_track_search));
        // SERIAL_OBJ2 carries the id of the salesman to preselect, and SERIAL_OBJ carries the
        // list.
        itemId = getIntent().getStringExtra("SERIAL_OBJ2");
        orginSaleList = (List<Salesman>) getIntent().getSerializableExtra("SERIAL_OBJ");
        // The Gson round trip gives the adapter a separate list of separate Salesman objects, so
        // clearing salesmanList during filtering leaves orginSaleList intact.
        String str = gson.toJson(orginSaleList);
        salesmanList = gson.fromJson(str, new TypeToken<List<Salesman>>() {
        }.getType());
        salemanAdapter = new SalemanAdapter(mContext, R.layout.item_saleman_search, salesmanList);
        salemanAdapter.setSearchType(true);
    }

    @Override
    protected void initView() {
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_transp_7dp);
        decoration.setDrawable(drawable);
        ry_saleman.addItemDecoration(decoration);
        ry_saleman.setLayoutManager(linearLayoutManager);
        ry_saleman.setAdapter(salemanAdapter);
    }

    @Override
    protected void initViewData() {
        // Preselects the first row whose id equals itemId; with no itemId, nothing is selected.
        if (StringUtils.isNotEmpty(itemId)) {
            for (int i = 0; i < salesmanList.size(); i++) {
                if (salesmanList.get(i).getId().equals(itemId)) {
                    salemanAdapter.setSelectPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected void initListener() {
        salemanAdapter.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View v, Object... extraData) {
                // Before any search, the adapter list is the Gson copy in the same order, so when
                // indexOf finds no equal object, the row position already matches the original
                // index. After filtering, the rows are the original objects; for example, a query
                // matching only original row 4 shows it as row 0 and returns 4.
                int position = (int) extraData[0];
                // a filtered row: hand back its index in the list the track screen passed
                int index = orginSaleList.indexOf(salesmanList.get(position));
                if (index != -1) position = index;
                Intent intent = getIntent();
                intent.putExtra("position",position);
                setResult(1,intent);
                finish();
            }
        });

        et_search_key.addTextChangedListener(new OnIBaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // With no source list there is nothing to filter, so the adapter list is left as
                // it is.
                if (orginSaleList == null || orginSaleList.isEmpty()) {
                    return;
                }
                salesmanList.clear();
                // An empty query restores every salesman; otherwise each name is kept when
                // getUserRealname contains the query as a case-sensitive substring.
                if (s.length() == 0) {
                    salesmanList.addAll(orginSaleList);
                } else {
                    for (Salesman salesman : orginSaleList) {
                        if (salesman.getUserRealname().contains(s.toString())) {
                            salesmanList.add(salesman);
                        }
                    }
                }
                salemanAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initRight() {

    }

    /**
     * Only the back layout is bound to this handler, and it defers to onBackPressed.
     */
    @OnClick(R.id.layout_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }
}
