/*
 * Lists one day's visit records. A list of RouteStorePoint.ChildItem arrives serialized in the
 * launching intent under CHILE_LIST and is shown in a vertical RecyclerView through
 * CurrentDayVisitRecordAdapter. onCreate builds the data before the views because initViews
 * attaches the adapter that initDatas creates. The back button simply closes the screen.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.mvp.maptrack.CurrentDayVisitRecordAdapter;
import com.calnoren.saas.pojo.RouteStorePoint;
import com.calnoren.saas.view.WrapContentLinearLayoutManager;

import java.util.List;

public class CurrentDayVisitRecordActivity extends BaseActivity {

    @BindView(R.id.ry_visit_record)
    RecyclerView ry_visit_record;

    private CurrentDayVisitRecordAdapter mCurrentDayVisitRecordAdapter;
    private List<RouteStorePoint.ChildItem> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_today_visit_detail_activity));
        // The layout is set before super.onCreate, and ButterKnife.bind runs after it, so
        // ry_visit_record is bound before initViews uses it.
        setContentView(R.layout.activity_current_day_visitrecord);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initDatas();
        initViews();
        initListeners();
    }

    private void initDatas() {
        Intent intent = getIntent();
        // With no intent, the adapter stays null and initViews attaches no adapter.
        if(intent == null){
            return;
        }
        // Unchecked cast: the extra must have been put as a List, or a ClassCastException is
        // thrown.
        mDatas = (List<RouteStorePoint.ChildItem>) intent.getSerializableExtra("CHILE_LIST");
        mCurrentDayVisitRecordAdapter = new CurrentDayVisitRecordAdapter(this,R.layout.item_currday_visit_record,mDatas);
    }

    private void initViews() {
        setNavTitle("当日拜访详情");
        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        // Rows are separated by the divider_transp_8dp drawable instead of the default divider
        // line.
        DividerItemDecoration decoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this,R.drawable.divider_transp_8dp);
        decoration.setDrawable(drawable);
        ry_visit_record.addItemDecoration(decoration);
        ry_visit_record.setLayoutManager(linearLayoutManager);
        ry_visit_record.setAdapter(mCurrentDayVisitRecordAdapter);
    }

    private void initListeners() {
        backUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
    }


}
