/*
 * Builds the workspace screen: a header with the user's name, company and avatar, three daily
 * counters, a draggable grid of menu entries drawn from the user's rights, scan and operation
 * shortcuts, and a one-line notice. onCreateView wires the views, then loads the avatar, menu and
 * notice. onResume reloads the counters and refreshes rights at most once every six seconds.
 * Event-bus subscriptions made in onCreate rebuild the avatar or the menu when those events fire.
 * The fetched notice is held in mHomeNotice, which the display, click, mark-read and hit-count
 * paths all share.
 */
package com.calnoren.saas.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.almevio.library.utils.LiveDataEventBus;
import com.calnoren.common.utils.LiveDataEventHelper;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.base.BaseFragment;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.DialogUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.camera.CameraHelper;
import com.calnoren.saas.commons.event.EventTrackHelper;
import com.calnoren.saas.commons.helper.ImageUploadHelper;
import com.calnoren.saas.commons.image.ImageHelper;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.commons.okhttp.MsgAbstractResult;
import com.calnoren.saas.config.Constant;
import com.calnoren.saas.dao.DaoSession;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.pojo.server.MessageDetailItem;
import com.calnoren.saas.right.AllRights;
import com.calnoren.saas.right.RightBean;
import com.calnoren.saas.right.RightManger;
import com.calnoren.saas.ui.base.DataDowngrade;
import com.calnoren.saas.view.DialogTempConfig;
import com.calnoren.saas.view.DragRefreshView;
import com.calnoren.saas.view.DragScrollView;
import com.calnoren.saas.view.draggridview.DragCallback;
import com.calnoren.saas.view.draggridview.DragGridView;
import com.calnoren.saas.view.draggridview.MyAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作台
 */
public class WorkFragment extends BaseFragment implements View.OnClickListener{

	private static final String TAG = "WorkFragment";
	/**
	 * Request code for the camera permission; onRequestPermissionsResult only acts on results
	 * carrying this code.
	 */
	private static final int CAMERA_CODE = 1010;
	private TextView visitCountView;
	private TextView saleCountView;
	private TextView addCountView;
	private View layout_oper;
	private View fl_frg_title;
	private View layout_scan;
	private TextView tvCompany;
	private TextView tvCompanyName;
	private DaoSession daoSession;

	private DragGridView dragGridView;
	private MyAdapter adapter;
	/**
	 * 上次刷新全部权限时间
	 */
	private long mLastRefreshRightsTime = 0;
	private ImageView roundedImageView;
	/**
	 * 公告内容 txt
	 */
	private TextView mNoticeTxt = null;
	private DragScrollView mDragScrollView;

	/**
	 * 公告 entity
	 */
	private MessageDetailItem mHomeNotice = null;
	/**
	 * Root of the inflated layout; initViews looks up every child through it, so it must be
	 * assigned before initViews runs.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both handlers touch views and the adapter created in onCreateView, so they depend on the
		// view having been built when an event arrives.
		LiveDataEventHelper.eventAvatarChange(this,o->{
			initHeadViewData();
		});

		LiveDataEventHelper.eventMenuChange(this,o->{
			initLocalMenu();
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_work, container, false);
		// The long press opens the config dialog only in developer mode, but returns true in every
		// case, so the press is always consumed.
		view.findViewById(R.id.text_company).setOnLongClickListener(v -> {
			if (Constant.isDeveloperMode()) {
				DialogTempConfig dialog = new DialogTempConfig();
				dialog.showFast(mContext);
			}
			return true;
		});
		fl_frg_title = view.findViewById(R.id.fl_frg_title);
		daoSession = DaoSessionUtil.getDaoSession();
		// initViews must come first because initHeadViewData needs roundedImageView, initLocalMenu
		// needs adapter and dragGridView, and the notice update needs mNoticeTxt.
		initViews();

		initHeadViewData();

		initLocalMenu();

		//请求公告数据
		requestHomeNotice();

		// Makes the title bar focusable and gives it focus when the view is created.
		fl_frg_title.setFocusable(true);
		fl_frg_title.setFocusableInTouchMode(true);
		fl_frg_title.requestFocus();// 获取焦点

		return view;
	}

	private void initViews() {
		DragRefreshView mSwipyRefreshLayout = (DragRefreshView) view.findViewById(R.id.pub_refresh_layout);
		mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		mSwipyRefreshLayout.setColorSchemeResources(R.color.pub_refresh_color);
		// Pull-to-refresh broadcasts a global refresh event, hides the spinner at once without
		// waiting for any request, refreshes rights with a null callback and fetches the notice
		// again.
		mSwipyRefreshLayout.setOnRefreshListener(direction -> {
			LiveDataEventBus.with("event_refresh_all_data").postValue("");
			mSwipyRefreshLayout.setRefreshing(false);
			AllRights.getInstance().refreshRightFromService(null);
			requestHomeNotice();
		});

		visitCountView = (TextView) view.findViewById(R.id.tv_visit_count);
		saleCountView = (TextView) view.findViewById(R.id.tv_sale_count);
		addCountView = (TextView) view.findViewById(R.id.tv_add_count);
		view.findViewById(R.id.ll_amount).setOnClickListener(this);
		view.findViewById(R.id.ll_visitcustom).setOnClickListener(this);
		view.findViewById(R.id.ll_newconsumer).setOnClickListener(this);

		mDragScrollView = (DragScrollView) view.findViewById(R.id.sv_root);

		layout_oper =  view.findViewById(R.id.layout_oper);
		layout_oper.setOnClickListener(v -> {
			Intent toScan = new Intent(mContext, SelectAllItemsActivity.class);
			startActivity(toScan);
		});
		layout_scan = view.findViewById(R.id.layout_scan);
		layout_scan.setOnClickListener(v -> {
			// Without camera permission the scan is not started here; the request is made and the
			// scan starts later from onRequestPermissionsResult if the user grants it.
			if(ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[] { Manifest.permission.CAMERA },CAMERA_CODE);
				return;
			}
			CameraHelper.startScanActivity(getActivity());
		});
		roundedImageView = view.findViewById(R.id.headImageView);
		roundedImageView.setOnClickListener(v -> {
			Intent intent = new Intent(mContext, PersonInfoActivity.class);
			startActivity(intent);
		});
		tvCompany = (TextView) view.findViewById(R.id.text_company);
		tvCompanyName = (TextView) view.findViewById(R.id.text_company_name);
		// The header reads both texts from the cached user: the real name goes into the
		// text_company view and the company name into text_company_name.
		tvCompany.setText(AppCache.getInstance().getUser().getRealname());
		tvCompanyName.setText(AppCache.getInstance().getUser().getCname());

		dragGridView = (DragGridView) view.findViewById(R.id.gview);
		adapter = new MyAdapter(mContext);
		// In edit mode a tap goes to the grid itself. Otherwise the right is found by the tile's
		// visible label text in the full rights list, so the label must match a right's name.
		dragGridView.setOnItemClickListener((adapterView, view, position, id) -> {
            if(dragGridView.isEdit())
                dragGridView.clicked(position);
            else {
            	TextView tv_name = (TextView) view.findViewById(R.id.name_tv);
				List<RightBean> allRightsList = AllRights.getInstance().getAllRightsList();
            	RightBean rightBean_name = RightManger.getRightBean_name(tv_name.getText().toString(), allRightsList);
            	
            	// Example: the company requires a visit before billing, the tapped tile targets
            	// SaleBillActivity and no signed-in customer id is cached, so the toast is shown
            	// and the flag below blocks navigation. A tile targeting any other activity is
            	// never blocked.
            	boolean isCreateBillAfterVisit = AppCache.getInstance().getCompanyConfig().isCreateBillAfterVisit();
            	boolean isShowTotast = false;
            	if(isCreateBillAfterVisit 
            			&& rightBean_name != null
            			&& rightBean_name.getTargetActivity() != null 
            			&& (rightBean_name.getTargetActivity().getName().equals(SaleBillActivity.class.getName())
            					|| rightBean_name.getTargetActivity().getName().equals(RejectedOrderBillActivity.class.getName()))
            			&& (null == AppCache.getInstance().getCurSignedCustomerId()
            					|| null == AppCache.getInstance().getCurSignedCustomerName())){
            		Toast.makeText(getContext(), R.string.sign_empty, Toast.LENGTH_SHORT).show();
            		isShowTotast = true;
				}
            	
                // A tile whose label matches no right does nothing; otherwise the right's proxy
                // starts its target and the tap is tracked under the right's display name.
                if(rightBean_name != null && !isShowTotast){
            		rightBean_name.getProxy().goStart(getContext(),rightBean_name.getTargetActivity(),mContext);
            		EventTrackHelper.trackDefaultEvent("k_rate_workspace",getString(rightBean_name.getNameId()));
                }
            }
        });
		// Returning true consumes the long press, so no item click follows the start of a drag.
		dragGridView.setOnItemLongClickListener((parent, view, position, id) -> {
			/** 设置gridView的点项为可拖拽 */
			dragGridView.startDrag(position);
			return true;
		});
		// The drag flag is set on the refresh layout and the scroll view when a drag starts and
		// cleared when it ends, so both containers know when a grid drag is in progress.
		dragGridView.setDragCallback(new DragCallback() {
			
			@Override
			public void startDrag(int position) {
				mSwipyRefreshLayout.setIsDrag(true);
				mDragScrollView.setmIsDrag(true);
			}
			
			@Override
			public void endDrag(int position) {
				mSwipyRefreshLayout.setIsDrag(false);
				mDragScrollView.setmIsDrag(false);
			}
		});

		mNoticeTxt = view.findViewById(R.id.tv_message);
		LinearLayout linearLayout = view.findViewById(R.id.rl_message);
		linearLayout.setOnClickListener(v -> onNoticeLayoutClick());
	}
	
    @Override  
    public void onResume() { 
        super.onResume();
        // Clears the shared DAO session before the counters are reloaded.
        daoSession.clear();
        refreshShowData();
        // Example: last refresh at 5000 ms and resume at 10000 gives 5000, so rights are not
        // refreshed; resume at 12000 gives 7000, which exceeds 6000, so rights are refreshed and
        // 12000 is stored.
        if (System.currentTimeMillis() - mLastRefreshRightsTime > 6000) {
        	mLastRefreshRightsTime = System.currentTimeMillis();
        	AllRights.getInstance().refreshRightFromService(null);
		}
    }
    
	/*****************************************************customer menu *********************************************************/
	private void initLocalMenu() {
		List<RightBean> rights = AllRights.getInstance().getAllRightsList();
		initMenu(rights);
	}

	/**
	 * A saved custom menu that is non-empty is mapped onto the given rights; a null or empty one
	 * falls back to the base rights. The adapter is filled and set again on every call, so the
	 * grid is rebuilt each time.
	 */
	private void initMenu(List<RightBean> rights) {
		List<RightBean> menuDatas;
		List<String> temps = DataDowngrade.getCustomMenu();
		if(temps != null && !temps.isEmpty()){
			Log.i(TAG,"custom menu:"+temps+",size:"+temps.size());
			menuDatas = DataDowngrade.getRightByStringMenu(temps, rights);
		}else{
			Log.e(TAG,"custom menu not exit,use default!!");
			menuDatas = AllRights.getInstance().getBaseRights();
		}

		adapter.setDatas(menuDatas);
		dragGridView.setAdapter(adapter);
		// Notifies listeners of "allRightsUpdate" once the grid holds the new menu.
		LiveDataEventBus.with("allRightsUpdate").postValue("1");
	}
	
	/** * 权限设置 ****/ 
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == CAMERA_CODE) {
			// An empty grantResults array, as when the request is interrupted, takes the denied
			// branch and shows the no-permission dialog.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// PERMISSION_GRANTED
				CameraHelper.startScanActivity(getActivity());
				} else {
				// PERMISSION_DENIED
				DialogUtils.showNoPermissionDialog(mContext, permissions, grantResults);
			}
		} else {
			super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}


	/**
	 * 获取公告
	 */
	private void requestHomeNotice() {
		// The request asks for the first page with a limit of one, so at most one notice comes
		// back for the category.
		Map<String, Object> dataMap = new TreeMap<>();
		dataMap.put("categoryId", 36);
		dataMap.put("page", 1);
		dataMap.put("limit", 1);  //限制拉取一条数据

		HttpUtils.msgPost("api/message/listbycategory", dataMap, new MsgAbstractResult(getContext()) {
			@Override
			public void onResponse(String result) {
				// Drops the response if it is empty or if the fragment is detached or its activity
				// is finishing, so no view is touched after the screen is gone.
				if (StringUtils.isEmpty(result)
						|| WorkFragment.this.mContext == null || WorkFragment.this.mContext.isFinishing()
						|| (!WorkFragment.this.isAdded())) {
					return;
				}

				try {
					// Reset first, so every branch that finds no notice shows the default text. If
					// parsing throws, the exception is only logged: mHomeNotice stays null and the
					// text keeps its previous content.
					mHomeNotice = null;
					JSONObject jsonObject = new JSONObject(result);
					// Accepted when code is 0 or count is positive; only the first element of
					// "obj" is used. Example: {"code":0,"obj":[]} leads to the default text.
					if (jsonObject.optInt("code") == 0 || jsonObject.optInt("count") > 0) {
						JSONArray jsonArray = jsonObject.optJSONArray("obj");
						if (jsonArray != null && jsonArray.length() != 0) {
							JSONObject obj = jsonArray.optJSONObject(0);
							if (obj == null) {
								updateNoticeState();
								return;
							}

							mHomeNotice = new Gson().fromJson(obj.toString(), new TypeToken<MessageDetailItem>() {
							}.getType());
							updateNoticeState();
						} else {
							updateNoticeState();
						}
					} else {
						updateNoticeState();
					}

				} catch (Exception e) {
					Log.e(TAG, "error", e);
				}
			}

			// A failed request leaves both the stored notice and the displayed text unchanged.
			@Override
			public void onFailure(Call call, Exception e) {
			}
		});
	}


	/**
	 * 更新公告状态
	 */
	private void updateNoticeState() {
		if (null != mNoticeTxt) {
			// View.post runs the update on the main thread, whichever thread the network callback
			// uses.
			mNoticeTxt.post(() -> {
				//判断公告内容是否为空
				if (null != mHomeNotice && !StringUtils.isEmpty(mHomeNotice.getTitle())) {
					mNoticeTxt.setText(mHomeNotice.getTitle());
					int color = ContextCompat.getColor(Utils.getApp(), R.color.color_FF8C01);
					mNoticeTxt.setTextColor(color);
				} else {
					mNoticeTxt.setText(R.string.msg_notificationrecord_default);
					int color = ContextCompat.getColor(Utils.getApp(), R.color.pub_title_text_color);
					mNoticeTxt.setTextColor(color);
				}
			});
		}
	}


	/**
	 * 标记消息为已读
	 */
	private void markMsgRead() {
		Map<String, Object> dataMap = new TreeMap<>();
		// The read flag is set locally on any response, whatever its content, so the next click
		// does not send this request again.
		dataMap.put("msgId", mHomeNotice.getId());
		HttpUtils.msgPost("api/message/markread", dataMap, new MsgAbstractResult(getContext()) {
			@Override
			public void onFailure(Call call, Exception e) {
				Log.e(TAG, "markMsgRead fail" + (e != null ? e.getMessage() : ""));
			}

			@Override
			public void onResponse(String result) {
				//更新消息的已阅读标记
				mHomeNotice.setReadFlag(true);
			}
		});
	}

	/**
	 * 记录阅读次数
	 */
	private void recordReadCount() {
		Map<String, Object> dataMap = new TreeMap<>();
		// A hit is recorded every time the notice link opens, whether or not the notice was
		// already read; the response body is ignored.
		dataMap.put("msgId", mHomeNotice.getId());
		HttpUtils.msgPost("api/message/hit", dataMap, new MsgAbstractResult(getContext()) {

			@Override
			public void onFailure(Call call, Exception e) {
				Log.e(TAG, "recordReadCount fail" + (e != null ? e.getMessage() : ""));
			}
			@Override
			public void onResponse(String result) {
			}
		});
	}

	/**
	 * 添加点击事件
	 */
	private void onNoticeLayoutClick() {
		// A titled notice with a URL opens it through ACTION_VIEW; a titled notice without a URL
		// does nothing. With no titled notice, the tap switches the host to its message tab, which
		// assumes the host is MainActivity.
		if (null != mHomeNotice && !StringUtils.isEmpty(mHomeNotice.getTitle())) {
			if (StringUtils.isNotEmpty(mHomeNotice.getUrl())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(mHomeNotice.getUrl()));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.e(TAG, "error", e);
					// If no app can open the URL, the method returns before marking the notice
					// read or recording a hit.
					return;
				}
				//未阅读的做标记已读处理
				if (!mHomeNotice.isReadFlag()) {
					markMsgRead();
				}
				recordReadCount();
			}
		} else {
			((MainActivity)mContext).toMsgFragment();
		}
	}

	/**
	 * 刷新首页展示的数据
	 */
	private void refreshShowData() {
		// With no network the request is skipped and the counters keep their last values.
		if (!com.calnoren.saas.commons.Utils.checkNetWork(mContext)) {
			return;
		}

		HttpUtils.post(Api.ACTION.GETTODAYYESTERDAYDATA, new MainCallBack() {

			@Override
			public void onResponseBack(ResultRsp result) {
				if (result != null && result.isResult()) {
					// The result data is cast straight to JSONObject; getShowData does nothing if
					// it is null.
					JSONObject obj = (JSONObject) result.getRetData();
					try {
						getShowData(obj);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "error = " + e.getMessage());
					}
				}
			}

			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onFailure(Call call, Exception e) {
			}
		}, null);
	}

	/**
	 * Walks the "rows" array and fills a counter for each known name: visits and new customers as
	 * integers, and the amount rounded by toFixed then formatted by fomatBigNumber. Unknown names
	 * are ignored. Any JSONException, such as a row missing "name", stops the loop and reaches the
	 * caller's catch.
	 */
	private void getShowData(JSONObject obj) throws Exception {
		if (obj != null) {
			JSONArray jsonarray = obj.getJSONArray("rows");
			if (jsonarray != null && jsonarray.length() > 0) {
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject itemObject = (JSONObject) jsonarray.get(i);

					if ("todayVisitConsumers".equals(itemObject.getString("name"))) {
						if (itemObject.getString("quantity") != null) {
							visitCountView.setText(String.valueOf(itemObject.getInt("quantity")));
						}
					}

					if ("todayAmount".equals(itemObject.getString("name"))) {
						if (itemObject.getString("quantity") != null) {
							String reultStr = com.calnoren.saas.commons.Utils.fomatBigNumber(com.calnoren.saas.commons.Utils.toFixed(itemObject.getDouble("quantity")), null);
							saleCountView.setText(reultStr);
						}
					}

					if ("todayNewConsumers".equals(itemObject.getString("name"))) {
						if (itemObject.getString("quantity") != null) {
							addCountView.setText(String.valueOf(itemObject.getInt("quantity")));
						}
					}
				}
			}
		}
	}

	private void initHeadViewData(){
		String imgPath = ImageUploadHelper.getLocalAvatarImage();
		if(StringUtils.isNotEmpty(imgPath)){
			ImageHelper.loadAvatarImage(roundedImageView,imgPath);
		}else{
			ImageHelper.loadAvatarImage(roundedImageView,"drawable://" + R.drawable.img_default_head);
		}
	}

	@Override
	public void onClick(View v) {
		// Each counter opens its analysis screen only if the user holds the matching report right;
		// without it the tap does nothing.
		switch (v.getId()) {
			case R.id.ll_amount:
				//销售额分析
				if(AllRights.getInstance().hasRight(AllRights.RightId.REPORT_13.getId())){
					startActivity(new Intent(mContext,SaleAmountAnalysisActivity.class));
				}
				break;
			case R.id.ll_visitcustom:
				//客户拜访
				if(AllRights.getInstance().hasRight(AllRights.RightId.REPORT_09.getId())){
					startActivity(new Intent(mContext,ConsumerVisitChartActivity.class));
				}
				break;
			case R.id.ll_newconsumer:
				//新增客户分析
				if(AllRights.getInstance().hasRight(AllRights.RightId.REPORT_14.getId())){
					startActivity(new Intent(mContext,AddedConsumerAnalysisActivity.class));
				}
				break;
		}
	}
}
