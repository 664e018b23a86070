/*
 * A customer picker backed by the local ConsumerDao. Results are filtered through a single
 * Consumer used as the query condition (mQueryCondition), whose text, area, channel group, route
 * and location fields are set by the search box, the area dialog and the results from
 * SelectChannelActivity. Each change to a filter triggers onRefreshTop. loadData then queries one
 * page and showCustomer builds rows. In multi-select mode, checked customers build up in
 * mCheckedUser and go to the host's OnConfirmListener. In single-select mode the tapped customer
 * goes to the host at once.
 */
package com.calnoren.saas.mvp.choosecustomer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;
import com.almevio.adapter.RecyclerCallBack;
import com.almevio.adapter.RecyclerDataHolder;
import com.calnoren.common.base.BaseAppListFragment;
import com.calnoren.common.base.RefreshType;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.helper.LocationHelper;
import com.calnoren.saas.dao.ConsumerDao;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.mvp.choosecustomer.holder.CustomerDataHolder;
import com.calnoren.saas.mvp.choosecustomer.holder.OldCustomerDataHolder;
import com.calnoren.saas.mvp.push.model.ChooseGroup;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Consumer;
import com.calnoren.saas.pojo.server.Group;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.service.CommonService;
import com.calnoren.saas.ui.AreaSelectDialog;
import com.calnoren.saas.view.EditTextWithDelay;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerFragment extends BaseAppListFragment implements RecyclerCallBack<Consumer> {

    //是否显示第二行，false时隐藏
    public boolean showSecondLine = true;

    //true时使用旧版列表项并显示刷新按钮
    public boolean showOldRow = false;
    /**
     * Like the public flags and users below, it is read in initParams, so it must be set before
     * the view is created.
     */
    public String title;

    @BindView(R.id.tv_customer)
    EditTextWithDelay tvCustomer;

    @BindView(R.id.tv_selectarea)
    TextView tvSelectArea;

    @BindView(R.id.tv_selecttime)
    TextView tv_select_channel;//选择渠道

    @BindView(R.id.tv_select_worker)
    TextView tv_select_worker;//选择线路

    @BindView(R.id.tv_confirm)
    TextView tv_confirm;//count

    @BindView(R.id.second_ll)
    LinearLayout second_ll;

    /**
     * Hands the whole accumulated selection to the host; a second tap accepted within the fast
     * double-click window is dropped.
     */
    @OnClick(R.id.tv_confirm)
    void onConfirmClick() {
        //防止重复点击确定
        if (Utils.isFastDoubleClick()) {
            return;
        }
        mConfirmListener.onConfirmClick(mCheckedUser);
    }

    private String mWorkOpreId;

    /**
     * The dialog reports back through areaSelectHandler, not through a return value.
     */
    @OnClick(R.id.ll_selectarea)
    void onAreaClick() {
        AreaSelectDialog.getInstance().show(mWorkOpreId, getLifecycleActivity(), areaSelectHandler);
    }

    /**
     * Request code 0 marks a channel choice and 1 a route choice; onActivityResult branches on
     * exactly these codes.
     */
    @OnClick(R.id.ll_channel1)
    void onChannelClick() {
        Intent intent = new Intent(getContext(), SelectChannelActivity.class);
        intent.putExtra("title", "选择渠道");
        intent.putExtra("type", "channel");
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.ll_route)
    void onWorkClick() {
        Intent intent = new Intent(getContext(), SelectChannelActivity.class);
        intent.putExtra("title", "选择线路");
        intent.putExtra("type", "route");
        startActivityForResult(intent, 1);
    }

    private DaoSession daoSession;
    private ConsumerDao consumerDao;

    private void initDao() {
        daoSession = DaoSessionUtil.getDaoSession();
        consumerDao = daoSession.getConsumerDao();
    }

    /**
     * Implemented by the host activity: onConfirmClick for multi-select, onSingleClick for
     * single-select, onBack for the title back button.
     */
    public interface OnConfirmListener {
        void onConfirmClick(ArrayList<Consumer> consumers);

        void onSingleClick(Consumer consumer);

        void onBack();
    }

    private OnConfirmListener mConfirmListener;

    /**
     * Only a host that implements OnConfirmListener is stored; confirm, single-click and back all
     * call through mConfirmListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnConfirmListener) {
            mConfirmListener = (OnConfirmListener) context;
        }
    }

    public Boolean isSingleChoose = false;

    @Override
    protected void initParams(View view) {
        super.initRefreshRecyclerView();
        if (!showSecondLine) {
            second_ll.setVisibility(View.GONE);
        }

        initSwipeRefreshLayout(RefreshType.BOTH);
        initEmptyView(0, "未搜索到相关客户");
        initTitle(title);
        findViewById(R.id.pub_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mConfirmListener.onBack();
            }
        });
        //显示刷新按钮
        if (showOldRow) {
            LinearLayout rightLayout = (LinearLayout) findViewById(R.id.pub_title_right);
            rightLayout.addView(addRightImageButton(R.drawable.refresh_btn_selector, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRefreshTop();
                    loadData();
                }
            }));
        }

        // Ids in users become preselected, locked rows; a null users list means no customer is
        // preset.
        if (users != null) {
            checkedUserMap = new ArrayMap<>();
            for (long temp : users) {
                checkedUserMap.put(temp, "1");
            }
        } else {
            checkedUserMap = null;
        }

        // fl_content is hidden in single-choice mode, where a tap returns the customer
        // immediately.
        if (isSingleChoose) {
            findViewById(R.id.fl_content).setVisibility(View.GONE);
        } else {
            findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
        }
        consumerDao = DaoSessionUtil.getDaoSession().getConsumerDao();
        // The current location is copied into the query so results can be sorted or filtered by
        // distance.
        mQueryCondition.setAddrLat(LocationHelper.getInstance().getCurLat());
        mQueryCondition.setAddrLng(LocationHelper.getInstance().getCurLng());

        // Each delayed text change becomes the query text and restarts listing from the top.
        tvCustomer.initDelaySearch(500, (text) -> {
            mQueryCondition.setQueryText(text);
            onRefreshTop();
        });

        initDao();

        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pub_select_customer_fragment;
    }

    private ArrayMap<Long, String> checkedUserMap;
    public ArrayList<Long> users;

    private Consumer mQueryCondition = new Consumer();
    private ArrayList<Consumer> mCheckedUser = new ArrayList<>();

    @Override
    public void loadData() {
        List<Consumer> consumers = consumerDao.queryByCondition(mQueryCondition, getPageIndex(),
                LocationHelper.getInstance().getCurLat(), LocationHelper.getInstance().getCurLng());
        if (consumers != null) {
            showCustomer(consumers);
        }
        // Runs after the query, so the page just loaded used the location held before this
        // refresh.
        LocationHelper.getInstance().refreshLocationAsync();
    }

    /**
     * Rows are rebuilt from the flags each time: selection state is reset and then derived again
     * from checkedUserMap and mCheckedUser.
     */
    private void showCustomer(List<Consumer> consumers) {
        checkPageData(consumers);
        List<RecyclerDataHolder> holders = new ArrayList<>();
        for (Consumer consumer : consumers) {
            consumer.isSingleChoose = isSingleChoose;
            consumer.isSelected = false;
            consumer.isChooseEnable = true;
            // A preset customer shows as selected but cannot be toggled.
            if (checkedUserMap != null && checkedUserMap.containsKey(consumer.getId())) {
                consumer.isSelected = true;
                consumer.isChooseEnable = false;
            }
            // A customer checked earlier in this session stays checked across pages and reloads,
            // but it remains toggleable.
            if (mCheckedUser.size() > 0 && mCheckedUser.contains(consumer)) {
                consumer.isSelected = true;
            }
            if (showOldRow) {
                holders.add(new OldCustomerDataHolder(consumer, this));
            } else {
                holders.add(new CustomerDataHolder(consumer, this));
            }
        }
        // The first page replaces all rows; later pages are appended.
        if (isFirstPage()) {
            mAdapter.setDataHolders(holders);
        } else {
            mAdapter.addDataHolder(holders);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String chooseGroup = data.getStringExtra("chooseGroup");
            ChooseGroup chooseGroup1 = new ChooseGroup();
            // "null" is what SelectChannelActivity sends when nothing was chosen. In that case an
            // empty ChooseGroup is used, so the label is set to its name and the id used below
            // comes from it.
            if (!"null".equals(chooseGroup)) {
                chooseGroup1 = new Gson().fromJson(chooseGroup, ChooseGroup.class);
            }
            if (requestCode == 0) {
                tv_select_channel.setText(chooseGroup1.getName());
                // The channel filter is always replaced with a new Group carrying the chosen id.
                Group group = new Group();
                group.setId(chooseGroup1.getId());
                mQueryCondition.setGroup(group);
            } else {
                tv_select_worker.setText(chooseGroup1.getName());
                // A null id clears the route filter; otherwise it becomes a one-element route
                // array.
                if (chooseGroup1.getId() == null) {
                    mQueryCondition.setRouteId(null);
                } else {
                    Long[] routeId = new Long[]{chooseGroup1.getId()};
                    mQueryCondition.setRouteId(routeId);
                }
            }
            onRefreshTop();
        }
    }

    /**
     * In multi-select mode only type 1 item clicks change the selection; other types are ignored
     * here.
     */
    @Override
    public void onItemClick(int type, int position, Consumer data) {
        if (isSingleChoose) {
            //单选直接返回
            mConfirmListener.onSingleClick(data);
            if (getLifecycleActivity() != null) {
                KeyboardUtils.hideSoftInput(getLifecycleActivity());
            }
        } else {
            if (type == 1) {
                chooseCustomer(data);
            }
        }
    }

    /**
     * Adds or removes the customer based on its isSelected flag. The confirm button shows the
     * count, e.g. two checked gives "确定(2)", and is disabled with plain "确定" at zero.
     */
    private void chooseCustomer(Consumer data) {
        if (data.isSelected) {
            mCheckedUser.add(data);
        } else {
            mCheckedUser.remove(data);
        }
        if (mCheckedUser.size() > 0) {
            tv_confirm.setText("确定(" + mCheckedUser.size() + ")");
            tv_confirm.setEnabled(true);
        } else {
            tv_confirm.setEnabled(false);
            tv_confirm.setText("确定");
        }
    }


    /**
     * Only the first tree node is used; its text becomes the area name. An empty or null list
     * gives null.
     */
    private Area getArea(List<TreeNode> treeNodes) {
        if (treeNodes != null && !treeNodes.isEmpty()) {
            TreeNode area0 = treeNodes.get(0);
            Area area = new Area();
            area.setId(area0.getId());
            area.setName(area0.getText());
            return area;
        } else {
            return null;
        }
    }

    /**
     * A null area delegates to clearArea. Otherwise the area id is kept in the TextView tag, where
     * loadLocalData reads it back.
     */
    private void setArea(Area area) {
        if (area == null) {
            clearArea();
            return;
        }
        tvSelectArea.setText(area.getName());
        tvSelectArea.setTag(area.getId());
        mQueryCondition.setArea(area);
    }

    /**
     * After clearing, areas are requested again for the worker when mWorkOpreId is set; otherwise
     * the remaining search filters are applied.
     */
    private void clearArea() {
        tvSelectArea.setText(null);
        tvSelectArea.setTag(null);
        mQueryCondition.setArea(null);
        if (!StringUtils.isEmpty(mWorkOpreId)) {
            //按业务员获取区域
            CommonService.getInstance().getAreaListByWorkerId(Utils.parseInt(mWorkOpreId), areaSelectHandler);
        } else {
            //默认搜索栏
            loadLocalData();
        }
    }

    /**
     * Message code 2 carries a List<TreeNode> in obj and sets the first area. Code 3, an empty
     * list or a null list clear the area. Other codes are ignored.
     */
    private MyHandler areaSelectHandler = new MyHandler() {
        @Override
        public void onHandleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    //区域信息
                    List<TreeNode> treeNodes = (List<TreeNode>) msg.obj;
                    if (treeNodes != null) {
                        Area area = getArea(treeNodes);
                        if (area != null) {
                            setArea(area);
                            onRefreshTop();
                            return;
                        }
                    }
                    //没有区域时清除区域条件
                    clearArea();
                    break;
                case 3:
                    clearArea();
                    break;
            }
        }
    };

    /**
     * Reads the filters back from the views. With either text or area present, they go to
     * getLoclData; with both empty, the text and area conditions are reset.
     */
    private void loadLocalData() {
        String filterStr = "";
        if (tvCustomer.getText() != null) {
            filterStr = tvCustomer.getText().toString();
        }
        String areaId = "";
        if (tvSelectArea.getTag() != null) {
            areaId = tvSelectArea.getTag().toString();
        }
        if (StringUtils.isNotEmpty(filterStr) || StringUtils.isNotEmpty(areaId)) {
            getLoclData(filterStr, areaId);
        } else {
            mQueryCondition.setQueryText("");//清空搜索文字
            mQueryCondition.setArea(null);//清空区域条件
            onRefreshTop();
        }
    }

    /**
     * Refreshes the stored location, then sets the text and area conditions. An empty text becomes
     * "" and an empty area id becomes null.
     */
    private void getLoclData(String filterStr, String areaId) {
        mQueryCondition.setAddrLat(LocationHelper.getInstance().getCurLat());
        mQueryCondition.setAddrLng(LocationHelper.getInstance().getCurLng());
        if (StringUtils.isNotEmpty(filterStr) || StringUtils.isNotEmpty(areaId)) {
            if (StringUtils.isNotEmpty(filterStr)) {
                mQueryCondition.setQueryText(filterStr);//搜索的Text
            } else {
                mQueryCondition.setQueryText("");
            }
            if (StringUtils.isNotEmpty(areaId)) {
                Area area = new Area();
                // The area id comes back from the tag as a string and is parsed to a long.
                area.setId(Utils.parseLong(areaId));
                mQueryCondition.setArea(area);
            } else {
                mQueryCondition.setArea(null);
            }
        } else {
            //都删除即搜索全部
            mQueryCondition.setQueryText("");
            mQueryCondition.setArea(null);
        }
        onRefreshTop();
    }

    /**
     * Builds a centered icon button with 12dp right padding. The caller adds it to the title bar.
     */
    public ImageView addRightImageButton(int drawableId, View.OnClickListener onClickListener) {
        ImageView rightImageBtn = new ImageView(getContext());
        rightImageBtn.setImageResource(drawableId);
        rightImageBtn.setScaleType(ImageView.ScaleType.CENTER);
        rightImageBtn.setPadding(0, 0, SizeUtils.dp2px(12), 0);
        rightImageBtn.setOnClickListener(onClickListener);
        return rightImageBtn;
    }
}
