/*
 * Shows a searchable, paged list of customers so the user can pick one and hand it back to the
 * calling screen. The search text and the area and route filters live in views: the area and route
 * labels carry the chosen id as their tag. requestCoustomerDatas reads all three back and passes
 * them, with a page number, to the presenter, which answers through the View callbacks such as
 * onGetConsumerSuc and onGetConsumerFail. Area choices arrive as messages on a handler given to
 * the area dialog, and route choices through a listener on SelectRouteDialog. A successful submit
 * returns the customer as an activity result and finishes.
 */
package com.calnoren.saas.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.adaptor.SelectCoustomForPushAdaptor;
import com.calnoren.saas.adaptor.common.OnPhoneNumberDialogListener;
import com.calnoren.saas.base.BaseActivity;
import com.calnoren.saas.commons.KeyBoardUtils;
import com.calnoren.saas.commons.MyHandler;
import com.calnoren.saas.commons.ViewUtils;
import com.calnoren.saas.mvp.OnIBaseTextWatcher;
import com.calnoren.saas.mvp.OnIViewClickListener;
import com.calnoren.saas.mvp.dialogs.SelectRouteDialog;
import com.calnoren.saas.mvp.push.SelectCustomerForPushContract;
import com.calnoren.saas.mvp.push.SelectCustomerForPushPresenter;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.pojo.server.Area;
import com.calnoren.saas.pojo.server.Route;
import com.calnoren.saas.pojo.server.TreeNode;
import com.calnoren.saas.service.RouteService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectCustomerForPushActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, SelectCustomerForPushContract.View, OnPhoneNumberDialogListener {

    private static final String TAG = SelectCustomerForPushActivity.class.getSimpleName();
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.navbar_back_btn)
    View backUp;
    /**
     * Created on the first successful load in onGetConsumerSuc, so it stays null until then; the
     * item click listener calls notifyDataSetChanged on it.
     */
    private SelectCoustomForPushAdaptor forPushAdaptor;
    private SelectCustomerForPushContract.PresenterInterface mPresenter;

    /**
     * 区域筛选
     */
    @BindView(R.id.tv_selectarea)
    TextView tvSelectArea;
    /**
     * 路线筛选
     */
    @BindView(R.id.tv_sele_route)
    TextView tv_sele_route;
    private List<Route> routeList = null;
    private SelectRouteDialog routeDialog = null;

    /**
     * Static, so it holds the handler from the most recent initHandler call; selectArea passes it
     * to the area dialog, which reports back through message codes 2 and 3.
     */
    private static MyHandler areaSelectHandler;

    /**
     * 搜索框
     */
    @BindView(R.id.et_seach_sj)
    EditText searchText;

    private SwipyRefreshLayout swipyrefreshlayout;
    private static final String CONSUMER_ID_LIST = "consumer_id_list";
    /**
     * Page number for the next request: reset to 1 by every filter or search change and raised by
     * one for each bottom pull-to-load.
     */
    private int mPage = 1;
    private static final int REQUEST_MODIFY_CUSTOMER_CODE = 0x03EA;

    /**
     * Builds the launch intent; the id list travels under CONSUMER_ID_LIST and is read back in
     * onCreate for the presenter.
     */
    public static Intent getSelectBigConsumerActivity(Activity activity, ArrayList<String> consumerIdList){
        Intent intent = new Intent(activity, SelectCustomerForPushActivity.class);
        intent.putExtra(CONSUMER_ID_LIST,consumerIdList);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setmNameForMobclickAgent(getString(R.string.text_select_coustom));
        // The layout is set before super.onCreate and ButterKnife binds right after it, so every
        // bound view exists before initView touches it.
        setContentView(R.layout.activity_select_customer_forpush);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // Stays null when the intent carries no id list, and the presenter is then built with
        // null.
        ArrayList<String> consumerIdList = null;
        if(getIntent()!=null){
            consumerIdList = getIntent().getStringArrayListExtra(CONSUMER_ID_LIST);
        }
        mPresenter = new SelectCustomerForPushPresenter(this,consumerIdList);

        routeList = RouteService.getInstance().getRouteList();
        // initView must run before initListener, because initListener registers on
        // swipyrefreshlayout, which is only assigned in initView.
        initView();
        initListener();
        initHandler();
        requestCoustomerDatas(false);
    }




    private void initView() {
        setNavTitle(R.string.text_select_coustom);

        backUp.setVisibility(View.VISIBLE);
        rightMore.setVisibility(View.GONE);
        rightBtn.setVisibility(View.VISIBLE);

        // Copies the button's current layout params so only the left margin changes.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(rightBtn.getLayoutParams());
        mParams.leftMargin = 5;
        rightBtn.setLayoutParams(mParams);
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);


        rightBtn.setVisibility(View.VISIBLE);
        rightMore.setVisibility(View.GONE);
        // 确定按钮
        rightBtn.setText("确定");
        rightBtn.setBackgroundResource(R.drawable.pub_textview_button_bg);
        rightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a selected customer the submit is refused with a toast, and the
                // presenter is not called.
                if(mPresenter.getSelectConumser() == null){
                    showToast(R.string.msg_salebill_error1);
                    return;
                }
                mPresenter.onSetBigConumserBtnClick();
            }
        });
        KeyBoardUtils.closeKeybord(searchText, SelectCustomerForPushActivity.this);

        swipyrefreshlayout = (SwipyRefreshLayout) findViewById(R.id.swipyrefreshlayout);
        swipyrefreshlayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }


    private void initHandler() {
        areaSelectHandler = new MyHandler(SelectCustomerForPushActivity.this) {
            @Override
            public void onHandleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // A null payload means the dialog cleared the choice, so the area filter
                        // is reset, which also reloads the list.
                        if (msg.obj == null) {
                            clearArea();
                            return;
                        }
                        List<TreeNode> areaList = (List<TreeNode>) msg.obj;
                        // An empty list changes nothing and triggers no reload; otherwise only the
                        // first node is used, so a multi-node result filters by its first area.
                        if (areaList == null || areaList.isEmpty()){
                            return;
                        }
                        TreeNode treeNode = areaList.get(0);
                        Area area = new Area();
                        area.setId(treeNode.getId());
                        area.setName(treeNode.getText());
                        tvSelectArea.setText(area.getName());
                        // The area id goes into the label's tag, where getAreaId reads it back for
                        // each request.
                        tvSelectArea.setTag(area.getId());
                        requestCoustomerDatas(false);
                        break;
                    // Code 3 is a second clear signal and has the same effect as a null payload
                    // under code 2.
                    case 3:
                        clearArea();
                        break;
                }
            }

        };
    }


    /**
     * 选择区域,确定后的本地接口回调
     */
    @OnClick(R.id.ll_selectarea)
    public void selectArea() {
        UMonEventValue("consumer_doc_arear", 1);
        AreaSelectDialog.getInstance().show(SelectCustomerForPushActivity.this, areaSelectHandler);
    }

    /**
     * 筛选路线
     */
    @OnClick(R.id.ll_sele_route)
    public void selectRoute() {
        UMonEventValue("consumer_doc_route", 1);
        // Without routes no dialog opens and only a toast is shown.
        if (routeList == null || routeList.isEmpty()) {
            showToast("暂无路线");
            return;
        }
        showRouteDialog();
    }


    /**
     * 路线选择对话框
     */
    private void showRouteDialog() {
        // One dialog instance is reused for every open; a visible dialog makes the call return
        // before anything is committed.
        if (routeDialog == null) {
            routeDialog = new SelectRouteDialog();
        }
        if (routeDialog.isVisible()) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(SelectRouteDialog.class.getSimpleName());
        // If the fragment manager does not hold the dialog under its tag, or the dialog is not
        // added, it is removed and added again. Otherwise the existing fragment is just shown.
        if (findFragmentByTag == null || !routeDialog.isAdded()) {
            ft.remove(routeDialog);
            ft.add(routeDialog, SelectRouteDialog.class.getSimpleName());
            ft.commitAllowingStateLoss();
        } else {
            ft.show(routeDialog).commit();
        }

        // An empty route label means no route filter is active, so every route's selected flag is
        // cleared before the list reaches the dialog.
        if (tv_sele_route.getText().length() == 0) {
            for (Route _Route : routeList) {
                _Route.setSelect(false);
            }
        }

        Bundle bundle = new Bundle();
        // The same route list object is passed, so selection flags the dialog changes on these
        // Route instances are seen here the next time it opens.
        bundle.putSerializable("OBJECT", (Serializable) routeList);
        routeDialog.setArguments(bundle);
        routeDialog.setOnIViewClickListener(new OnIViewClickListener() {
            @Override
            public void onIViewClick(View v, Object... args) {
                if (v == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.tv_clear:
                        tv_sele_route.setText(null);
                        tv_sele_route.setTag(null);
                        requestCoustomerDatas(false);
                        break;
                    case R.id.tv_confirm:
                        // args[0] is the route the dialog confirmed. If its flag is off, the route
                        // filter is cleared, and the list reloads either way.
                        if (args[0] != null) {
                            Route selectRoute = (Route) args[0];
                            if (selectRoute.isSelect()) {
                                tv_sele_route.setText(selectRoute.getName());
                                tv_sele_route.setTag(selectRoute.getId());
                            } else {
                                tv_sele_route.setText(null);
                                tv_sele_route.setTag(null);
                            }
                        }
                        requestCoustomerDatas(false);
                        break;
                }
            }
        });
    }

    private void initListener() {

        swipyrefreshlayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyBoardUtils.closeKeybord(searchText, SelectCustomerForPushActivity.this);
                // The presenter owns the list shown by the adapter; out-of-range positions and
                // null items are ignored.
                List<ConsumerForPush> conumserList = mPresenter.getConumserList();
                if(conumserList == null){
                    return;
                }
                if(position < 0 || position > conumserList.size() -1){
                    return;
                }
                // The presenter's selection is cleared before the tapped item's flag is flipped,
                // and the adapter is then refreshed so every row redraws its state.
                mPresenter.clearSelectItem();
                ConsumerForPush selectItem = conumserList.get(position);
                if(selectItem == null){
                    return;
                }

                if(selectItem.isSelect()){
                    selectItem.setSelect(false);
                }else{
                    selectItem.setSelect(true);
                }
                forPushAdaptor.notifyDataSetChanged();
            }
        });

        /**
         * 搜索编辑框
         * 搜索事件
         */
        searchText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard and reloads; returning false lets the
                // default editor handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    ((InputMethodManager) searchText.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    requestCoustomerDatas(false);
                }
                return false;
            }
        });

        searchText.addTextChangedListener(new OnIBaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text with a listed symbol has the just-typed span removed. For example, typing
                // "<" at start 2 into "ab" gives "ab<", which is cut back to "ab".
                if (StringUtils.isNotEmpty(s)){
                    String key = s.toString().trim();
                    Pattern pattern = Pattern.compile("[&|\\\\|<|>|\"|']");
                    Matcher matcher = pattern.matcher(key);
                    Pattern pattern_chinese = Pattern.compile("[·|…|—|“|”|‘|’]");
                    Matcher matcher_chinese = pattern_chinese.matcher(key);
                    if (matcher.find() || matcher_chinese.find())//如果含有
                    {
                        key = s.toString().substring(0, start) + s.toString().substring(start + count);
                        // setText fires this watcher again with the cleaned text, and that second
                        // call is the one that reloads the list.
                        searchText.setText(key);
                        searchText.setSelection(key.length());
                        return;
                    }
                } else if (s == null) {
                    return;
                }
                requestCoustomerDatas(false);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        final EditText searchText = this.searchText;

        // Set on every resume: starting a touch scroll hides the keyboard so it doesn't cover the
        // list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    KeyBoardUtils.closeKeybord(searchText, SelectCustomerForPushActivity.this);


                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }


    /**
     *
     * @param isLoadMore true 加载下一页，false 从第一页重新加载
     */
    private void requestCoustomerDatas(boolean isLoadMore) {
        // Missing filters come back as empty strings, so the presenter always gets non-null
        // arguments.
        String queryKey = getSearchKey();
        String areaId = getAreaId();
        String routeID = getRouteId();
        // For example, two bottom pulls after a fresh search request page 3, and any filter change
        // resets to page 1.
        if(isLoadMore){
            mPage++;
        }else{
            mPage = 1;
        }
        mPresenter.getConsumerForService(areaId,routeID,queryKey,mPage);
    }

    /**
     * Bound both as the back button's click handler and as the system back key, and both play the
     * slide-out animation.
     */
    @OnClick(R.id.navbar_back_btn)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only the bottom pull loads more, after a 2000 ms delay posted on a Handler of the
        // current thread and then run on the UI thread.
        if(direction == SwipyRefreshLayoutDirection.BOTTOM){
            // 上拉加载
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestCoustomerDatas(true);
                        }
                    });
                }
            }, 2000);
        }
    }

    private String getSearchKey() {
        String key;
        if (searchText != null && searchText.getText() != null) {
            key = searchText.getText().toString();
        } else {
            key = "";
        }
        return key;
    }

    private String getAreaId() {
        String areaId;
        // The tag is set by the area handler and cleared by clearArea; without it, no area filter
        // is sent.
        if (tvSelectArea != null && tvSelectArea.getTag() != null) {
            areaId = tvSelectArea.getTag().toString();
        }else{
            areaId = "";
        }
        return areaId;
    }

    private String getRouteId() {
        String routeId;
        // The tag holds the id of the confirmed route from the dialog listener, and is null after
        // a clear.
        if (tv_sele_route != null && tv_sele_route.getTag() != null) {
            routeId = tv_sele_route.getTag().toString();
        }else{
            routeId = "";
        }
        return routeId;
    }

    /**
     *  拨打手机号
     */
    @Override
    public void onDial(final String phoneNumber) {
        // Empty numbers open no dialog.
        if(StringUtils.isEmpty(phoneNumber)){
            return;
        }

        ViewUtils.showDialog(this, getString(R.string.msg_dial_phone,phoneNumber), "",
                2, new MyHandler() {
                    @Override
                    public void onHandleMessage(Message msg) {
                        // Message code 2 from the dialog is the confirm choice. ACTION_DIAL only
                        // opens the dialer with the number filled in and places no call.
                        if (msg.what == 2) {
                            //用intent启动拨打电话
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    }


                });
    }

    /**
     * 清除区域筛选条件
     */
    private void clearArea() {
        tvSelectArea.setText(null);
        tvSelectArea.setTag(null);
        // Every clear reloads from page 1 with the remaining filters.
        requestCoustomerDatas(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request code reloads the first page; other results are
        // ignored.
        if(requestCode == REQUEST_MODIFY_CUSTOMER_CODE && Activity.RESULT_OK == resultCode){
            // 重新获取数据
            requestCoustomerDatas(false);
        }
    }

    @Override
    public void showTips(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
        // Also stops the pull-to-load spinner, which would otherwise stay visible after a bottom
        // load.
        if(swipyrefreshlayout.isRefreshing()){
            swipyrefreshlayout.setRefreshing(false);
        }
    }

    @Override
    public void onGetConsumerFail(String msg) {
        // An empty message falls back to the generic network-error text.
        if(StringUtils.isEmpty(msg)){
            showToast(R.string.msg_net_iserr);
        }else{
            showToast(msg);
        }
    }

    @Override
    public void onGetConsumerSuc(List<ConsumerForPush> consumerList) {
        // The adapter is built once with the first list. Later calls only notify it, so they
        // redraw from the list it was built with and do not use the consumerList argument.
        if(forPushAdaptor == null){
            forPushAdaptor = new SelectCoustomForPushAdaptor(this,consumerList,R.layout.item_coustomer_push_batch);
            forPushAdaptor.setOnPhoneNumberDialogListener(this);
            listView.setAdapter(forPushAdaptor);
        }else{
            forPushAdaptor.notifyDataSetChanged();
        }
    }


    @Override
    public void onAddBigConsumerSuc(final ConsumerOtherInfo consumerInfo) {
        Intent intent = new Intent();
        // The caller reads the chosen customer from the RESULT_SELECT_CONSUMER extra with
        // RESULT_OK, and finish closes this screen.
        intent.putExtra("RESULT_SELECT_CONSUMER", consumerInfo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAddBigConsumerFail(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void startNewActivity(int actionType, Object data) {

    }

    @Override
    public void startNewActivityForResult(Object data) {

    }
}
