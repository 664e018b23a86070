/*
 * Lets the user choose which permitted app entries appear in their custom menu. initAllMenuData
 * builds one flat list of section titles (Strings) followed by the RightBean entries of each
 * non-empty permission group and creates the adapter; initMenuData_selected then marks the saved
 * custom menu, or the base rights when none is saved, as selected and installs the click handler.
 * Tapping an entry toggles it, saves the selection and signals a menu change. setRights requests
 * fresh permissions from the server and, on success, rebuilds the grouped list.
 */
package com.calnoren.saas.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectAllItemsAdaptor;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.ui.base.DataDowngrade;

import java.util.ArrayList;
import java.util.List;

public class SelectAllItemsActivity extends BaseActivity {
    private static final String TAG = "SelectAllItemsActivity";

    private SelectAllItemsAdaptor adapter;
    /**
     * The selection the screen starts with, filled by initMenuData.
     */
    private List<RightBean> datas;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Mixed list fed to the adapter: String entries are section titles, RightBean entries are
     * selectable items.
     */
    private List<Object> benns = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_add_app));
        setContentView(R.layout.activity_selectallitems);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        setNavTitle(R.string.text_add_app);
        rightMore.setVisibility(View.GONE);
        backUp = findViewById(R.id.navbar_back_btn);
        backUp.setVisibility(View.VISIBLE);

        // Order matters: initAllMenuData creates the adapter that initMenuData_selected
        // configures, so swapping them fails on a null adapter; setRights comes last because its
        // callback also uses the adapter.
        initAllMenuData();
        initMenuData_selected();
        setRights();
    }

    /**
     * Uses a copy of the base rights when no custom menu is saved or it is empty; otherwise the
     * saved names are matched against all rights through DataDowngrade.getRightByStringMenu.
     */
    private void initMenuData() {
        List<String> stringMenus = DataDowngrade.getCustomMenu();
        if (null != stringMenus && !stringMenus.isEmpty()) {
            datas = DataDowngrade.getRightByStringMenu(stringMenus, AllRights.getInstance().getAllRightsList());
        } else {
            datas = new ArrayList<>(AllRights.getInstance().getBaseRights());
        }
    }

    private void initAllMenuData() {
        benns = new ArrayList<>();

        // Each group is added only when non-null and non-empty, its title first and then its
        // items: with two bill rights and no report rights the list starts with the bills title
        // and the two bill rights, and no report title appears. setRights repeats the same six
        // checks, so a group added here must be added there too.
        if (null != AllRights.getInstance().getBillRights() && AllRights.getInstance().getBillRights().size() > 0) {
            benns.add(getString(R.string.text_bills));
            benns.addAll(AllRights.getInstance().getBillRights());
        }
        if (null != AllRights.getInstance().getReportRights() && AllRights.getInstance().getReportRights().size() > 0) {
            benns.add(getString(R.string.text_report));
            benns.addAll(AllRights.getInstance().getReportRights());
        }
        if (null != AllRights.getInstance().getDocumentRights() && AllRights.getInstance().getDocumentRights().size() > 0) {
            benns.add(getString(R.string.text_doc));
            benns.addAll(AllRights.getInstance().getDocumentRights());
        }
        if (null != AllRights.getInstance().getManageRights() && AllRights.getInstance().getManageRights().size() > 0) {
            benns.add(getString(R.string.text_market_mag));
            benns.addAll(AllRights.getInstance().getManageRights());
        }
        if (null != AllRights.getInstance().getManageDeliverSignRights() && AllRights.getInstance().getManageDeliverSignRights().size() > 0) {
            benns.add(getString(R.string.text_market_mag_delisig));
            benns.addAll(AllRights.getInstance().getManageDeliverSignRights());
        }
        if (null != AllRights.getInstance().getAttendanceRights() && AllRights.getInstance().getAttendanceRights().size() > 0) {
            benns.add(getString(R.string.attendance_manage));
            benns.addAll(AllRights.getInstance().getAttendanceRights());
        }
        adapter = new SelectAllItemsAdaptor(this, benns);

    }

    private void initMenuData_selected() {
        initMenuData();
        adapter.setSelecteds_RightBean(datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // No header view is added here, so position indexes the adapter's items directly.
                Object rightBean = adapter.getItem(position);
                if (rightBean instanceof String) {//如果是title 项
                    return;
                }
                if (rightBean instanceof RightBean) {
                    RightBean rightBean1 = (RightBean) rightBean;
                    List<RightBean> originalList = adapter.getSelecteds_RightBean();
                    // Membership is decided by nameId, so two beans with the same nameId count as
                    // one entry.
                    boolean isTheSame = RightManger.isExistRightBean_nameId(rightBean1.getNameId(), originalList);
                    if (isTheSame) {
                        adapter.removeSelect(rightBean1);
                    } else {
                        adapter.addSelect(rightBean1);
                    }
                    // The selection list read from the adapter before the toggle is what gets
                    // saved; notifyDataSetChanged then redraws the rows and notifyMenuChange tells
                    // listeners elsewhere that the menu changed.
                    DataDowngrade.saveCustomMenu(originalList);
                    adapter.notifyDataSetChanged();
                    LiveDataEventHelper.notifyMenuChange();
                }
            }
        });

    }

    private void setRights() {
        //权限请求通知
        AllRights.getInstance().refreshRightFromService(new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean resp) {
                // Only a true result rebuilds the list; false leaves the current list on screen.
                if (resp) {
                    benns = new ArrayList<>();

                    if (null != AllRights.getInstance().getBillRights() && AllRights.getInstance().getBillRights().size() > 0) {
                        benns.add(getString(R.string.text_bills));
                        benns.addAll(AllRights.getInstance().getBillRights());
                    }
                    if (null != AllRights.getInstance().getReportRights() && AllRights.getInstance().getReportRights().size() > 0) {
                        benns.add(getString(R.string.text_report));
                        benns.addAll(AllRights.getInstance().getReportRights());
                    }
                    if (null != AllRights.getInstance().getDocumentRights() && AllRights.getInstance().getDocumentRights().size() > 0) {
                        benns.add(getString(R.string.text_doc));
                        benns.addAll(AllRights.getInstance().getDocumentRights());
                    }
                    if (null != AllRights.getInstance().getManageRights() && AllRights.getInstance().getManageRights().size() > 0) {
                        benns.add(getString(R.string.text_market_mag));
                        benns.addAll(AllRights.getInstance().getManageRights());
                    }
                    if (null != AllRights.getInstance().getManageDeliverSignRights() && AllRights.getInstance().getManageDeliverSignRights().size() > 0) {
                        benns.add(getString(R.string.text_market_mag_delisig));
                        benns.addAll(AllRights.getInstance().getManageDeliverSignRights());
                    }
                    if (null != AllRights.getInstance().getAttendanceRights() && AllRights.getInstance().getAttendanceRights().size() > 0) {
                        benns.add(getString(R.string.attendance_manage));
                        benns.addAll(AllRights.getInstance().getAttendanceRights());
                    }
                    // The rebuilt list replaces the adapter's data; the selection was set once in
                    // initMenuData_selected and is not recomputed here.
                    adapter.setDataList(benns);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    @OnClick(R.id.navbar_back_btn)
    public void backUp() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
