/*
 * Shows the reports the current user has picked, rebuilt from a saved selection each time the
 * activity resumes. The selection is a JSON list of report ids kept in shared preferences under
 * the user name plus a fixed suffix. Ids that no longer match a report right are dropped. Each
 * remaining id becomes a ChartConfig whose target activity comes from the full report rights and
 * whose layout comes from ChartServiceCache. The adapter is registered with that cache in
 * initView, and the cache is cleared in onDestroy; the add button opens ReportSettingActivity.
 */
package com.calnoren.saas.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.ChartAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.chart.ChartServiceCache;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.pojo.ChartConfig;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;

import java.util.ArrayList;
import java.util.List;

public class MyChartActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	//报表列表
	@BindView(R.id.listView)
	ListView listView;
	@BindView(R.id.navbar_back_btn)
	View backUp;

	private List<ChartConfig> dataList;
	private ChartAdaptor adaptor;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setmNameForMobclickAgent(this.getString(R.string.text_report));
		setContentView(R.layout.activity_my_chart);
		super.onCreate(savedInstanceState);
		// Binding must follow setContentView because ButterKnife finds the annotated views in the
		// inflated layout, and initView then uses listView and backUp.
		ButterKnife.bind(this);
		initView();
	}

	@Override
    public void onResume() {
		super.onResume();
		// Emptying first means every early return below leaves an empty list on screen rather than
		// the previous rows.
		dataList.clear();
		adaptor.notifyDataSetChanged();
		//1.存在缓存选中的值 返回列表
        User current = AppCache.getInstance().getUser();
        if(current == null){
            return;
        }
        // The key includes the user name, so each account keeps its own selection; a missing entry
        // falls back to the empty default.
        String cacheString = SharedPreferenceUtil.getString(MainApplication.getContext(),current.getUsername()+"select_reports","");
        List<Integer> selectList = gson.fromJson(cacheString, new TypeToken<List<Integer>>(){}.getType());
        // When nothing parses to a non-empty list, no rows are added.
        if(selectList!=null && selectList.size()>0){
            //2.缓存不为空
            User tmp = AppCache.getInstance().getUser();
            //3.为空说明未登录
            if(tmp == null || tmp.getId()==null){
                // Besides a cached user, the rows also need a user id.
                return;
            }
            //4.用户已登录 先判断缓存中选中的报表是否已被删除
            List<RightBean> reportRights = AllRights.getInstance().getReportRights();
            // Keeps only the selected ids that still match a report right, in the order of the
            // saved selection. Example: a saved [3, 7, 9] with rights for 3 and 9 gives [3, 9].
            // With no report rights the result is empty and no rows are shown.
            List<Integer> resultList = new ArrayList<>();
            if(reportRights!=null && reportRights.size()>0){
                for (Integer item : selectList) {
                    for (RightBean items : reportRights) {
                        if (items.getId().equals(item)) {
                            resultList.add(item);
                            break;
                        }
                    }
                }
            }
            List<RightBean> allReportsRight = AllRights.getInstance().getAllReportsRight();
            //5.存在copy列表中的模块数据 加到图表中
            if(resultList !=null && resultList.size()>0){
                for (Integer item : resultList) {
                    ChartConfig tmpConfig = new ChartConfig();
                    tmpConfig.setNo(String.valueOf(item));
                    // If no entry in the full report rights has this id, the activity class stays
                    // unset and a tap on the row does nothing.
                    for (RightBean items : allReportsRight) {
                        if (items.getId().equals(item)) {
                            tmpConfig.setActivityClass(items.getTargetActivity());
                            break;
                        }
                    }
                    // The layout id is looked up by the same report id in the map that
                    // ChartServiceCache.initMap built.
                    tmpConfig.setLayoutId((Integer) ChartServiceCache.getLayoutIdMap().get(item));
                    dataList.add(tmpConfig);
                }
                adaptor.notifyDataSetChanged();
            }
        }
    }

	private void initView() {
		dataList = new ArrayList<>();
		adaptor = new ChartAdaptor(this, dataList);
		listView.setAdapter(adaptor);
		// Gives ChartServiceCache the adapter before its map is used in onResume; onDestroy clears
		// the cache again.
		ChartServiceCache.initMap(adaptor);
		setNavTitle(R.string.text_report);
		backUp.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(this);
		setRightMore(R.drawable.icon_add);
		rightMore.setVisibility(View.VISIBLE);
		// This screen picks up changes only through onResume, which rebuilds the list whenever the
		// activity comes back to the front.
		rightMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSetting();
			}
		});
	}

	private void goSetting() {
		Intent intent = new Intent(this, ReportSettingActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// No header view is added here, so the position indexes dataList directly.
		ChartConfig config = dataList.get(position);
		if(config.getActivityClass() != null){
			Intent intent = new Intent(this, config.getActivityClass());
			this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	@OnClick(R.id.navbar_back_btn)
	public void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChartServiceCache.clear();
	}
}
