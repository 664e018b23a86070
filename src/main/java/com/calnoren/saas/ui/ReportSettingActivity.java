/*
 * Shows the report entries the logged-in user may access and lets the user tick which ones are
 * selected, saving the choice per user name. initView intersects the full report list with the
 * user's report rights to build dataList, then loads a JSON list of selected ids from shared
 * preferences into dataTags and the selecteds map. Each row tap flips that id in selecteds and
 * either appends it to or removes it from dataTags, after which saveJson writes the whole list
 * back under the same key. selecteds drives the adaptor's checkmarks, while dataTags is the stored
 * form.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectReportsAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.SharedPreferenceUtil;
import com.calnoren.saas.dao.RightDao;
import com.calnoren.saas.pojo.User;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportSettingActivity extends BaseActivity {
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    private SelectReportsAdaptor adaptor;
    private List<RightBean> datas;
    /**
     * Ordered ids written as JSON; it must stay in step with selecteds, because saveJson writes
     * only this list.
     */
    private List<Integer> dataTags=new ArrayList<Integer>();
    private Gson gson=new Gson();

    private List<Object> dataList=new ArrayList<Object>();
    /**
     * Keyed by right id; a missing key and false both mean unselected, which is why the tap
     * handler checks for null before unboxing.
     */
    private Map<Integer,Boolean> selecteds=new HashMap<Integer,Boolean>();
    private RightDao rightDao;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.menu_settings));
        setContentView(R.layout.activity_report_setting);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        datas=new ArrayList<RightBean>();
        initView();
    }

    private void initView() {
        setNavTitle(R.string.menu_settings);
        backUp.setVisibility(View.VISIBLE);
        rightDao= DaoSessionUtil.getDaoSession().getRightDao();
        User loginUser= AppCache.getInstance().getUser();
        List<RightBean> allRight= AllRights.getInstance().getAllReportsRight();
        List<RightBean> right=new ArrayList<>();
        // Without a logged-in user that has an id, right stays empty and the list shows no rows.
        if(loginUser!=null && loginUser.getId()!=null){
            right=AllRights.getInstance().getReportRights();
        }
        if(right!=null&& right.size()>0){
            // Keeps the order of the full list and adds each allowed right once, even if the
            // user's rights repeat an id, because of the break; e.g. all rights 1,2,3 and user
            // rights 3,1,1 give rows 1,3.
            for(RightBean r:allRight){
                for(RightBean b:right){
                    if(r.getId().equals(b.getId())) {
                        dataList.add(r);
                        break;
                    }
                }
            }
        }
        // The key is the username followed by select_reports, e.g. username u1 gives key
        // u1select_reports holding a value such as [3,7]; no user means an empty string and no
        // selections.
        String settting= loginUser==null ? "" : SharedPreferenceUtil.getString(MainApplication.getContext(),loginUser.getUsername()+"select_reports","");
        if(!StringUtils.isEmpty(settting)){
            // The parsed list replaces the empty default; stored ids with no matching row still
            // get a true entry but never show.
            dataTags=gson.fromJson(settting, new TypeToken<List<Integer>>(){}.getType());
            for(Integer b:dataTags){
                selecteds.put(b,true);
            }
        }

        adaptor=new SelectReportsAdaptor(this, dataList);
        adaptor.setSelecteds(selecteds);
        listView.setAdapter(adaptor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RightBean b=(RightBean) adaptor.getItem(position);
                // Example: id 3 with entry true becomes false and is removed from storage; with no
                // entry or false it becomes true and is appended.
                if(selecteds.get(b.getId())!=null&&selecteds.get(b.getId())){
                    selecteds.put(b.getId(),false);
                   removeSharedPreference(b.getId());
                }else{
                    selecteds.put(b.getId(),true);
                    addSharedPreference(b);
                }
                adaptor.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.navbar_back_btn) public void back() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Appending puts the id at the end, so the stored order follows tap order rather than list
     * order.
     */
    private void addSharedPreference(RightBean adapterBean){
        datas.add(adapterBean);
        dataTags.add(adapterBean.getId());
        saveJson();
    }

    private void saveJson() {
        String s= gson.toJson(dataTags);
        // The user is read again from AppCache; this runs only from a row tap, and rows exist only
        // when a user with an id was present at initView.
        SharedPreferenceUtil.putString(this,AppCache.getInstance().getUser().getUsername()+"select_reports",s);
    }

    private void removeSharedPreference(Integer menuId){
        Iterator<RightBean> urs=datas.iterator();
        while(urs.hasNext()){
            RightBean b=urs.next();
            if(menuId==null ? b.getId()==null : menuId.equals(b.getId())) {
                urs.remove();
            }
        }
        // Passing an Integer object selects List.remove(Object), so the first equal id is removed
        // instead of menuId being taken as an index.
        dataTags.remove(menuId);
        saveJson();
    }

}
