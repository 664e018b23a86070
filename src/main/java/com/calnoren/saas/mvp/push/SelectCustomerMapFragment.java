/*
 * Shows customers on a Baidu map so the user can pick push targets by big customer, by area or by
 * route, driven by the presenter inherited from SelectCustomerFragment. When the map has loaded,
 * it starts a single location fix and asks the presenter for customers. Each refresh call shows a
 * progress dialog and starts a worker thread. The thread locks on the fragment, clears or updates
 * overlays, and then posts to mHandler, which refreshes the bottom bar and closes the dialog.
 * Three maps track overlays per customer, area and route. mCurConumserTab records which tab's
 * overlays are on screen, so switching tabs clears them first. onDestroy sets mDestroyed under the
 * same lock, and worker threads check it before drawing.
 */
package com.calnoren.saas.mvp.push;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLoadedCallback;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.R;
import com.calnoren.saas.commons.Constants;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.AreaTreeNodeWithMark;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.ChooseRouteWithMark;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerForPushWithMark;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.util.LocationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements SensorEventListener, but both sensor callbacks are empty, so sensor data has no
 * effect on the map.
 */
public class SelectCustomerMapFragment extends SelectCustomerFragment implements SensorEventListener{
	private static final String TAG = "SelectCustomerMapFragment";

	/**
	 * The map view's lifecycle is forwarded from onResume, onPause, onSaveInstanceState and
	 * onDestroy.
	 */
	private TextureMapView mMapView;
	
	BaiduMap mBaiduMap;
	
	
	/**
	 * These three marker icons are created on first use by their getters and recycled in
	 * onDestroy.
	 */
	BitmapDescriptor bigChooseConsumerBitmap = null;
	BitmapDescriptor bigDefaultConsumerBitmap = null;
	BitmapDescriptor normalConsumerBitmap = null;
	

	
	/**
	 * Holds only big-customer wrappers, added in initBigConsumer; marker clicks and name
	 * visibility search this list. It is a CopyOnWriteArrayList, so the main thread can iterate it
	 * while worker threads add to it or clear it.
	 */
	private List<ConsumerForPushWithMark> mCurConsumerForPushList = new CopyOnWriteArrayList<>();
	/**
	 * Maps each customer to its wrapper (marker, name text, range circle and a use count), so a
	 * customer shared by several areas, routes or range circles gets only one marker.
	 */
	private HashMap<ConsumerForPush,ConsumerForPushWithMark> mCurOverlayConsumerMap = new HashMap<>();
	/**
	 * Outline overlays of each selected area, removed when that area is deselected or all marks
	 * are cleared.
	 */
	private HashMap<AreaTreeNode,AreaTreeNodeWithMark> mCurOverlayAreaMap = new HashMap<>();
	/**
	 * Outline overlays of each selected route, handled the same way as the area map.
	 */
	private HashMap<ChooseRouteForPush,ChooseRouteWithMark> mCurOverlayRouteMap = new HashMap<>();
	
	//当前是哪个tab  1:大客户  2:分区   3:路线    0:初始化状态   
	private int mCurConumserTab;
	
	//定位
	 public LocationClient mLocationClient = null;
	 /**
	  * Created only in initLocation when the permissions are granted; it is unregistered in
	  * onDestroy.
	  */
	 private MyLocationListener mMyLocationListener;
	 /**
	  * Cleared by the first location fix, or by framing big customers, so a later fix does not
	  * move the camera again.
	  */
	 private boolean isFirstLoc = true; // 是否首次定位
	 /**
	  * Set in onDestroy while holding the fragment lock; worker threads read it under the same
	  * lock and stop before touching the map.
	  */
	 private volatile boolean mDestroyed = false;

	 // 后台线程处理完覆盖物后刷新底部栏并关闭进度框
	 private Handler mHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 // The message code is not checked, so any message sent by a worker, including the
			 // early-exit ones, ends the progress dialog.
			 mPresenter.updateBottomView();
			 dismissProgressDialog();
		 }
	 };

	 @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.select_map_fragment, container, false);
		//获取地图控件引用
		mMapView = view.findViewById(R.id.mapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false);
		// The location layer must be enabled for setMyLocationData in the listener to draw the
		// user's position.
		mBaiduMap.setMyLocationEnabled(true);
		
		mBaiduMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// Location and the customer request start only after the map has loaded, so the
				// first overlays and camera moves go to a ready map.
				initLocation();
				//获取大客户
				if(mPresenter != null){
					mPresenter.getConsumerFormService();
				}
			}
		});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Returning true consumes the click even when nothing matches, so the map takes no
				// default action for marker taps.
				if(mCurConsumerForPushList == null || mCurConsumerForPushList.isEmpty()){
					return true;
				}
				// Only markers of big customers are in this list, so taps on normal customer
				// markers fall through. A tap flips the selected flag first, then the presenter
				// handles the new state.
				for(ConsumerForPushWithMark consumerForPushWithMark:mCurConsumerForPushList){
					if(consumerForPushWithMark == null || consumerForPushWithMark.getMarker() == null){
						continue;
					}
					if(consumerForPushWithMark.getMarker() == marker){
						ConsumerForPush consumerForPush = consumerForPushWithMark.getConsumerForPush();
						if(consumerForPush != null && consumerForPush.isBigConsumer()){
							consumerForPush.setSelect(!consumerForPush.isSelect());
							mPresenter.onBigConsumerClick(consumerForPush); 
							break;
						}
					}
					
				}
				return true;
			}
		});
		
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {  
			  
		    public void onMapStatusChangeStart(MapStatus status) {  
		    }
		  
		    public void onMapStatusChange(MapStatus status) {  
		    }
		    
		    public void onMapStatusChangeFinish(MapStatus status) {
		    	Log.i(TAG, "mapStatus.zoom = "+status.zoom);
		    	Log.i(TAG, "mBaiduMap.getMaxZoomLevel() = "+mBaiduMap.getMaxZoomLevel());
		    	// Names are shown within six zoom levels of the maximum. For example, with a
		    	// maximum of 21, zoom 15 gives 6 and shows names, and zoom 14.5 gives 6.5 and
		    	// hides them.
		    	if(mBaiduMap.getMaxZoomLevel() - status.zoom  <= 6){
		    		showConsumerName(true);
		    	}else{
		    		showConsumerName(false);
		    	}
		    	
		    }

			// This overload with a reason code is empty, like the other start callback.
			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {
				
			}  
		});  
		return view;
	}
	

	/**
	 * 展示客户的名字
	 * @param isShow
	 */
	private synchronized void showConsumerName(boolean isShow){
		// Synchronized on the fragment, so it waits for any running worker thread. Selected
		// customers are skipped and their names stay visible at every zoom.
		if(mCurConsumerForPushList != null){
			for(ConsumerForPushWithMark consumerForPushWithMark:mCurConsumerForPushList){
				if(consumerForPushWithMark == null || consumerForPushWithMark.getTextOptions() == null){
					continue;
				}
				
				if(consumerForPushWithMark.getConsumerForPush() == null || consumerForPushWithMark.getConsumerForPush().isSelect() ){
					continue;
				}
				
				consumerForPushWithMark.getTextOptions().setVisible(isShow);
			}
		}
	}
	
	/**
	 * Draws or removes the range circle around a big customer, and marks or unmarks its nearby
	 * customers. The range is read from the presenter in kilometres; if it is empty, neither the
	 * circle nor the neighbours change.
	 */
	private void setBigConsumerChoosedOrNot(boolean isChoosed,ConsumerForPush consumerForPush,ConsumerForPushWithMark consumerForPushWithMark,ArrayList<ConsumerForPush> consumerForPushList){
		if(consumerForPush == null || consumerForPushWithMark == null){
			return;
		}
		
		String range = mPresenter.getRange();
		if(StringUtils.isEmpty(range)){
			return ;
		}
		if(isChoosed){
			LatLng center = new LatLng(consumerForPush.getAddrLat(), consumerForPush.getAddrLng());
			// The kilometre range becomes metres and is cut to an int; for example, "1.5" gives a
			// 1500 m radius.
			CircleOptions circleOptions = new CircleOptions().center(center).radius((int)( Utils.parseDouble(range)*1000 )).fillColor(mContext.getResources().getColor(R.color.blue_map));
			Overlay overlay = mBaiduMap.addOverlay(circleOptions);
			consumerForPushWithMark.setOverlay(overlay);
			
			// Nearby customers already on the map get their use count raised. New ones get a
			// marker only if their own selected flag is set.
			initOverlay(consumerForPushList);
		}else{
			Overlay overlay = consumerForPushWithMark.getOverlay();
			if(overlay != null){
				overlay.remove();
			}
			
			// Neighbours lose one use each and are deselected, unless another area, route or
			// circle still holds them.
			removeConsumerMark(consumerForPushList);
			
			consumerForPushWithMark.setOverlay(null);
		}
	}
	
	/**
	 * 设置定位相关
	 */
	private void initLocation(){
		// 定位初始化
		if (ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&&ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&&ActivityCompat.checkSelfPermission(mContext,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&&(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || ActivityCompat.checkSelfPermission(mContext,Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			// Location starts only when every permission in the check is granted; background
			// location is required only from Android Q. Otherwise mLocationClient stays null,
			// which onDestroy checks before stopping it.
			mLocationClient = new LocationClient(mContext.getApplicationContext());
            LocationClientOption locationOption = LocationUtils.getLocationOption();
            mLocationClient.setLocOption(locationOption);
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener);
			mLocationClient.start();
		} else {
			Toast.makeText(mContext.getApplicationContext(), R.string.no_permission_and_start,Toast.LENGTH_SHORT).show();
			// The requested permissions match the ones checked above for the same Android version.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				ActivityCompat.requestPermissions(mContext, new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.ACCESS_BACKGROUND_LOCATION},Constants.ACCESS_FINE_LOCATION_CODE);
			} else {
				ActivityCompat.requestPermissions(mContext, new String[] {
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.READ_PHONE_STATE}, Constants.ACCESS_FINE_LOCATION_CODE);
			}
		}
	}

	
	
	/**
	 * Handles one fix: it draws the user's position and, on the first fix only, centres the map
	 * there.
	 */
	public class MyLocationListener extends BDAbstractLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				// A null map view means the view was never created, so the fix is ignored.
				return;
			}
			// The client stops at the first fix, so the position shown is not updated afterwards.
			mLocationClient.stop();

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			mBaiduMap.setCompassEnable(false);

			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				// The first fix moves the camera to zoom 18 on the user's position.
				builder.target(ll).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newMapStatus(builder.build()));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}


	
	
	/**
	 * 为选中的客户添加标记，已有标记的只增加引用次数
	 * @param consumerForPushList
	 */
	public synchronized void initOverlay(List<ConsumerForPush> consumerForPushList){
		if(consumerForPushList == null || consumerForPushList.isEmpty()){
			return;
		}
		
		for(ConsumerForPush consumerForPush:consumerForPushList){
			ConsumerForPushWithMark consumerForPushWithMark = mCurOverlayConsumerMap.get(consumerForPush);
			if(consumerForPushWithMark != null){
				consumerForPushWithMark.addTime();
				continue;
			}
			
			if(consumerForPush.getAddrLat() == null || consumerForPush.getAddrLng() == null){
				continue;
			}
			
			// A latitude or longitude of zero counts as no address, so such customers get no
			// marker.
			if(Utils.isZero(consumerForPush.getAddrLat()) || Utils.isZero(consumerForPush.getAddrLng())){
				continue;
			}
			if(!consumerForPush.isSelect()){
				continue;
			}
			LatLng ll = new LatLng(consumerForPush.getAddrLat(), consumerForPush.getAddrLng());

			
			OverlayOptions option =  new MarkerOptions()
										    .position(ll)
										    .icon(getNormalChooseConsumerBitmap());
			// This wrapper has no customer or name text set and is not added to
			// mCurConsumerForPushList, so taps on this marker do nothing.
			Marker marker = (Marker) mBaiduMap.addOverlay(option);

			consumerForPushWithMark = new ConsumerForPushWithMark();
			consumerForPushWithMark.setMarker(marker);
			consumerForPushWithMark.addTime();
			
			mCurOverlayConsumerMap.put(consumerForPush, consumerForPushWithMark);
		}
	}

	/**
	 * 添加大客户的坐标点
	 * @param consumerForPushList
	 */
	public synchronized void initBigConsumerOverlay(List<ConsumerForPush> consumerForPushList){
		if(consumerForPushList == null || consumerForPushList.isEmpty()){
			return ;
		}
		
		List<LatLng> llList = new ArrayList<>();
		
		LatLng bottomLatLng = null;
		LatLng topLatLng = null;
		LatLng westLatLng = null;
		LatLng eastLatLng = null;
		
		for(ConsumerForPush consumerForPush:consumerForPushList){
			if(consumerForPush.getAddrLat() == null || consumerForPush.getAddrLng() == null){
				continue;
			}
			
			if(Utils.isZero(consumerForPush.getAddrLat()) || Utils.isZero(consumerForPush.getAddrLng())){
				continue;
			}
			
			if(!consumerForPush.isBigConsumer()){
				continue;
			}
			initBigConsumer(consumerForPush);
			LatLng ll = new LatLng(consumerForPush.getAddrLat(), consumerForPush.getAddrLng());
			if(topLatLng == null || ll.latitude > topLatLng.latitude){
				topLatLng = ll;
			}
			
			if(bottomLatLng == null || ll.latitude < bottomLatLng.latitude){
				bottomLatLng = ll;
			}
			
			if(eastLatLng == null || ll.longitude > eastLatLng.longitude){
				eastLatLng = ll;
			}
			
			if(westLatLng == null || ll.longitude < westLatLng.longitude){
				westLatLng = ll;
			}
		}
		
		// Only the four extremes are needed for the bounds. For (30,120), (31,119) and (29.5,121),
		// bottom and east are (29.5,121) and top and west are (31,119); repeated points do not
		// change the bounds.
		if(bottomLatLng != null){
			llList.add(bottomLatLng);
		}
		
		if(topLatLng != null){
			llList.add(topLatLng);
		}
		
		if(westLatLng != null){
			llList.add(westLatLng);
		}
		
		if(eastLatLng != null){
			llList.add(eastLatLng);
		}
		
		setPointCenter(llList);
		// Framed customers take priority, so a later first location fix will not move the camera.
		isFirstLoc = false;
		
	}
	
	/**
	 * Each big customer gets a name label and a marker. The label is visible only when the
	 * customer is selected. Selected markers get the highest z-index, and unselected ones sit one
	 * level below, so chosen customers draw on top.
	 */
	private void initBigConsumer(ConsumerForPush consumerForPush){
		LatLng ll = new LatLng(consumerForPush.getAddrLat(), consumerForPush.getAddrLng());
		TextOptions textOptions = new TextOptions().fontSize(26).fontColor(0xff0B4157).
				text(consumerForPush.getName()).
				typeface(Typeface.create("normal", Typeface.BOLD)).visible(false).
				position(ll);
		Text text = (Text) mBaiduMap.addOverlay(textOptions);
		// Labels are placed above all markers, including selected ones.
		text.setZIndex(Integer.MAX_VALUE);
		text.setVisible(consumerForPush.isSelect());
		BitmapDescriptor bigConsumerBitmap =  consumerForPush.isSelect() ? getBigChooseConsumerBitmap() :getBigDefaultConsumerBitmap();
		
		OverlayOptions option =  new MarkerOptions()
									    .position(ll)
									    .icon(bigConsumerBitmap);
		Marker marker = (Marker) mBaiduMap.addOverlay(option);
		marker.setPerspective(true);
		if(consumerForPush.isSelect()){
			marker.setZIndex(Integer.MAX_VALUE);
		}else{
			marker.setZIndex(Integer.MAX_VALUE - 1);
		}
		
		ConsumerForPushWithMark consumerForPushWithMark = new ConsumerForPushWithMark();
		consumerForPushWithMark.addTime();
		consumerForPushWithMark.setMarker(marker);
		consumerForPushWithMark.setTextOptions(text);
		consumerForPushWithMark.setConsumerForPush(consumerForPush);
		// Put replaces any wrapper already stored for this customer.
		mCurOverlayConsumerMap.put(consumerForPush,consumerForPushWithMark);
		
		mCurConsumerForPushList.add(consumerForPushWithMark);
		
		// The selected flag picks the branch. An unselected big customer goes through the removal
		// path, which lowers the use count of its neighbours and deselects them.
		setBigConsumerChoosedOrNot(consumerForPush.isSelect(), consumerForPush, consumerForPushWithMark, mPresenter.getRangeConsumerList(consumerForPush));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The map view must follow the fragment's resume and pause to start and stop rendering.
		mMapView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}
	
	/**
	 * Lazy getter; the same descriptor is reused for every unselected big-customer marker until
	 * onDestroy recycles it.
	 */
	private BitmapDescriptor getBigDefaultConsumerBitmap(){
		if(bigDefaultConsumerBitmap == null){
			bigDefaultConsumerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.mark);
		}
		return bigDefaultConsumerBitmap;
	}
	
	public BitmapDescriptor getBigChooseConsumerBitmap(){
		if(bigChooseConsumerBitmap == null){
			bigChooseConsumerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.big_consuemer_mark);

		}
		
		return bigChooseConsumerBitmap;
	}
	
	public BitmapDescriptor getNormalChooseConsumerBitmap(){
		if(normalConsumerBitmap == null){
			normalConsumerBitmap = BitmapDescriptorFactory.fromResource(R.drawable.normal_consumer_mark);
		}
		return normalConsumerBitmap;
	}

	/**
	 * 刷新大客户列表
	 * @param consumerForPushList
	 */
	@Override
	public void refreshBigConsumer(List<ConsumerForPush> consumerForPushList) {
		// The dialog opened here is closed by mHandler when the worker thread finishes.
		showProgressDialog();
		new RefreshBigConsumer(consumerForPushList,mHandler).start();
	}

	@Override
	public void refreshAreaConsumer(List<AreaTreeNode> areaTreeNodeList) {
		showProgressDialog();
		// needClear true, so the whole area list replaces every mark on the map.
		new SetAreaConsumer(areaTreeNodeList,mHandler,true).start();
	}


	@Override
	public void setPointCenter(List<LatLng> llList) {
		if(llList == null || llList.isEmpty()){
			return ;
		}
		
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for(LatLng latLng:llList){
			builder = builder.include(latLng);
		}
		LatLngBounds latlngBounds = builder.build();

		
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
			    .newLatLngBounds(latlngBounds, mMapView.getWidth(), mMapView.getHeight());
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}


	@Override
	public void clearAllSelectConsumer() {
			clearAllMark();
	}


	/**
	 * 刷新路线
	 * @param chooseRouteForPushList  
	 */
	@Override
	public void refreshRouteConsumer(
			List<ChooseRouteForPush> chooseRouteForPushList) {
		showProgressDialog();
		new SetRouteConsumerThread(chooseRouteForPushList, mHandler, true).start();
	}
	
	/**
	 * Applies route selections. needClear is true for a full list and false for a single route
	 * toggle. It also clears when the previous tab was not routes.
	 */
	class SetRouteConsumerThread extends Thread {
		private List<ChooseRouteForPush> chooseRouteForPushList;
		private Handler mHandler;
		private boolean needClear = false;

		public SetRouteConsumerThread(List<ChooseRouteForPush> chooseRouteForPushList,Handler handler,boolean needClear) {
			this.chooseRouteForPushList = chooseRouteForPushList;
			this.mHandler = handler;
			this.needClear = needClear;
		}

		public void run() {
			super.run();
			// Uses the same monitor as the synchronized methods and onDestroy, so worker threads
			// run one at a time and none draws after destruction.
			synchronized (SelectCustomerMapFragment.this) {
			if(mDestroyed){
				return;
			}
			if(chooseRouteForPushList == null || chooseRouteForPushList.isEmpty()){
				// An empty list still posts the message, so the progress dialog closes.
				mHandler.sendEmptyMessage(1);
				return;
			}
			if(needClear || mCurConumserTab != SelectCustomerWithMapContract.ROUTE_CONSUMER_FLAG){
				clearAllMark();
				if(mCurConsumerForPushList != null){
					mCurConsumerForPushList.clear();
				}
			}
			mCurConumserTab = SelectCustomerWithMapContract.ROUTE_CONSUMER_FLAG;
			
			for(ChooseRouteForPush chooseRouteForPush:chooseRouteForPushList){
				if(chooseRouteForPush.isSelect()){
					// Selected route: markers are counted up, and its outline is drawn and stored
					// under the route, replacing any earlier entry for it.
					initOverlay(chooseRouteForPush.getConsumerForPushList());
					
					ChooseRouteWithMark chooseRouteWithMark = new ChooseRouteWithMark();
					List<Overlay> overlayLineList = drawOverLayout(chooseRouteForPush.getConsumerForPushList());
					chooseRouteWithMark.setOverlayList(overlayLineList);
					mCurOverlayRouteMap.put(chooseRouteForPush, chooseRouteWithMark);
				}else{
					// Deselected route: its outline is removed, and its customers lose one use
					// each.
					ChooseRouteWithMark chooseRouteWithMark = mCurOverlayRouteMap.remove(chooseRouteForPush);
					List<Overlay> overlayList;
					if(chooseRouteWithMark != null){
						overlayList = chooseRouteWithMark.getOverlayList();
						if(overlayList != null){
							for(Overlay overlay:overlayList){
								if(overlay != null){
									overlay.remove();
								}
							}
						}
					}
					removeConsumerMark(chooseRouteForPush.getConsumerForPushList());
				}
			}
			// The camera is re-fitted to whatever the presenter reports as selected after this
			// change.
			setPointCenter(mPresenter.getSelectPoints());
			mHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void refreshAreaList(AreaTreeNode areaTreeNode) {
		// A single area is redrawn without clearing, so other areas' marks stay.
		if(areaTreeNode == null){
			return;
		}
		showProgressDialog();
		List<AreaTreeNode> areaTreeNodeList = new ArrayList();
		areaTreeNodeList.add(areaTreeNode);
		
		new SetAreaConsumer(areaTreeNodeList,mHandler,false).start();
	}
	
	class SetAreaConsumer extends Thread {
		private List<AreaTreeNode> areaTreeNodeList;
		private Handler mHandler;
		private boolean needClear = false;

		public SetAreaConsumer(List<AreaTreeNode> areaTreeNodeList, Handler handler,boolean needClear) {
			this.areaTreeNodeList = areaTreeNodeList;
			this.mHandler = handler;
			this.needClear = needClear;
		}

		public void run() {
			super.run();
			synchronized (SelectCustomerMapFragment.this) {
			if(mDestroyed){
				return;
			}

			if(areaTreeNodeList == null || areaTreeNodeList.isEmpty()){
				mHandler.sendEmptyMessage(1);
				return;
			}
			
			if(needClear || mCurConumserTab != SelectCustomerWithMapContract.AREA_CONSUMER_FLAG){
				clearAllMark();
				if(mCurConsumerForPushList != null){
					mCurConsumerForPushList.clear();
				}
			}
			mCurConumserTab = SelectCustomerWithMapContract.AREA_CONSUMER_FLAG;
			
			
			List<Overlay> overlayList;
			for(AreaTreeNode areaTreeNode:areaTreeNodeList){
				// 2: 分区已选中
				if(areaTreeNode.getChooseState() == 2){
					initOverlay(areaTreeNode.getConsumerForPushList());
					AreaTreeNodeWithMark areaTreeNodeWithMark = new AreaTreeNodeWithMark();
					overlayList =  drawOverLayout(areaTreeNode.getConsumerForPushList());
					areaTreeNodeWithMark.setOverlayList(overlayList);
					mCurOverlayAreaMap.put(areaTreeNode, areaTreeNodeWithMark);
					
				}else{
					AreaTreeNodeWithMark areaTreeNodeWithMark = mCurOverlayAreaMap.remove(areaTreeNode);
					if(areaTreeNodeWithMark != null){
						overlayList = areaTreeNodeWithMark.getOverlayList();
						if(overlayList != null){
							for(Overlay overlay:overlayList){
								if(overlay != null){
									overlay.remove();
								}
							}
						}
					}
					
					removeConsumerMark(areaTreeNode.getConsumerForPushList());
				}
			}
			setPointCenter(mPresenter.getSelectPoints());
			mHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void refreshCustomerOtherInfo(
			List<ConsumerOtherInfo> consumerOtherInfoList) {
		// Extra customer info is not shown on this map view.
		Log.i(TAG, "no need refreshCustomerOtherInfo");
	}

	
	/**
	 * Rebuilds the big-customer tab from scratch: it always clears every mark first. Unselected
	 * customers are drawn before selected ones. Each call frames the map, so when some are
	 * selected the final camera fits the selected ones; otherwise it fits the unselected ones.
	 */
	class RefreshBigConsumer extends Thread {
		private List<ConsumerForPush> consumerForPushList;
		private Handler mHandler;

		public RefreshBigConsumer(List<ConsumerForPush> consumerForPushList, Handler handler) {
			this.mHandler = handler;
			this.consumerForPushList = consumerForPushList;
		}

		public void run() {
			super.run();
			
			synchronized (SelectCustomerMapFragment.this) {
			if(mDestroyed){
				return;
			}
			//清除原本的marker
			clearAllMark();
			if(mCurConsumerForPushList != null){
				mCurConsumerForPushList.clear();
			}
			//当前是大客户tab
			mCurConumserTab = SelectCustomerWithMapContract.BIG_CONSUMER_FLAG;
			
			List<ConsumerForPush> selectConsumerList = new ArrayList();
			List<ConsumerForPush> notSelectConsumerList = new ArrayList();
			

			for(ConsumerForPush consumerForPush:consumerForPushList){
				if(consumerForPush.isSelect()){
					selectConsumerList.add(consumerForPush);
				}else{
					notSelectConsumerList.add(consumerForPush);
				}
			}
			
			initBigConsumerOverlay(notSelectConsumerList);
			initBigConsumerOverlay(selectConsumerList);

			mHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * 在地图上画出客户围成的区域
	 * @param consumerForPushList
	 * @return 添加的覆盖物，点不足3个时为null
	 */
	private List<Overlay> drawOverLayout(List<ConsumerForPush> consumerForPushList){
		List<LatLng> llList = mPresenter.getViewLine(consumerForPushList);

		if(llList == null || llList.isEmpty() || llList.size() < 3) {
			return null;
		}
		
		List<Overlay> overlayList = new ArrayList();
		
		List<LatLng> line = new ArrayList(llList);
		// The dotted polyline is closed by repeating the first point; for A, B, C it draws A, B,
		// C, A. The polygon closes itself, so it gets the original list.
		line.add(llList.get(0));

		//折线显示
		PolylineOptions polylineOption = new PolylineOptions()
				.points(line).color(mContext
						.getResources().getColor(
								R.color.btn_back_color)).dottedLine(true)
				.width(mContext.getResources().getDimensionPixelOffset(R.dimen.margin_2_dp));
		Overlay overlayLine = mBaiduMap.addOverlay(polylineOption);
		overlayList.add(overlayLine);

		PolygonOptions polygonOptions= new PolygonOptions().
				points(llList).
				fillColor(mContext.getResources().getColor(R.color.blue_map));

		Overlay overlay = mBaiduMap.addOverlay(polygonOptions);
		overlayList.add(overlay);
		
		return overlayList;
	}

	
	@Override
	public void refreshRouteConsumer(ChooseRouteForPush chooseRouteForPush) {
		if(chooseRouteForPush == null){
			return;
		}
		showProgressDialog();
		List<ChooseRouteForPush> chooseRouteForPushList = new ArrayList();
		chooseRouteForPushList.add(chooseRouteForPush);
		
		new SetRouteConsumerThread(chooseRouteForPushList, mHandler, false).start();
	}
	
	/**
	 * 删除客户图标
	 * @param consumerForPushList
	 */
	private void removeConsumerMark(List<ConsumerForPush> consumerForPushList){
		if(consumerForPushList == null||consumerForPushList.isEmpty()){
			return;
		}
		
		for(ConsumerForPush consumerForPush:consumerForPushList){
			if(consumerForPush == null){
				continue;
			}
			consumerForPush.setSelect(false);
			ConsumerForPushWithMark consumerForPushWithMark = mCurOverlayConsumerMap.get(consumerForPush);
			if(consumerForPushWithMark != null){
				consumerForPushWithMark.removeTime();
				
				Marker marker = consumerForPushWithMark.getMarker();
				if(marker != null){
					if(consumerForPushWithMark.canRemove()){
						marker.remove();
						consumerForPush.setSelect(false);
						mCurOverlayConsumerMap.remove(consumerForPush);
					}else{
						consumerForPush.setSelect(true);
					}
				}
			}
		}
		
	}

	/**
	 * 大客户的单选
	 */
	@Override
	public synchronized void removeSignalConsumer(ConsumerForPush consumerForPush,ArrayList<ConsumerForPush> consumerForPushList) {
		if(mCurConsumerForPushList != null){
			ConsumerForPushWithMark consumerForPushWithMark = mCurOverlayConsumerMap.get(consumerForPush);
			if(consumerForPushWithMark != null)	{
				Marker marker = consumerForPushWithMark.getMarker();
				if(marker != null){
					marker.setIcon(getBigDefaultConsumerBitmap());
					
					Text text = consumerForPushWithMark.getTextOptions();
					if(text != null){
						if(mBaiduMap.getMaxZoomLevel() - mBaiduMap.getMapStatus().zoom > 6){
							text.setVisible(false);
						}
					}
					setBigConsumerChoosedOrNot(consumerForPush.isSelect(), consumerForPush, consumerForPushWithMark,consumerForPushList);
				}
			}
		}
	}

	@Override
	public void addSignalConsumer(ConsumerForPush consumerForPush,ArrayList<ConsumerForPush> consumerForPushList) {
		// Runs on a worker thread like the other refreshes; the handler closes the dialog.
		showProgressDialog();
		new SetBigConsumerThread(consumerForPush, consumerForPushList,mHandler).start();
	}
	
	/**
	 * Updates one big customer's marker, circle and label after a selection change. If another tab
	 * was shown, all marks are cleared first, and then the lookup finds nothing, so no marker is
	 * updated.
	 */
	class SetBigConsumerThread extends Thread {
		private Handler mHandler;
		private ConsumerForPush consumerForPush;
		private ArrayList<ConsumerForPush> consumerForPushList;

		public SetBigConsumerThread(ConsumerForPush consumerForPush,ArrayList<ConsumerForPush> consumerForPushList, Handler handler) {
			this.consumerForPush = consumerForPush;
			this.consumerForPushList = consumerForPushList;
			this.mHandler = handler;
		}

		public void run() {
			super.run();

			synchronized (SelectCustomerMapFragment.this) {
			if(mDestroyed){
				return;
			}
			if(mCurConumserTab != SelectCustomerWithMapContract.BIG_CONSUMER_FLAG){
				clearAllMark();
				if(mCurConsumerForPushList != null){
					mCurConsumerForPushList.clear();
				}
			}
			//当前是大客户tab
			mCurConumserTab = SelectCustomerWithMapContract.BIG_CONSUMER_FLAG;
			ConsumerForPushWithMark consumerForPushWithMark = mCurOverlayConsumerMap.get(consumerForPush);
			
			if(consumerForPushWithMark != null)	{
				Marker marker = consumerForPushWithMark.getMarker();
				if(marker != null){
					// Only the changed marker is raised to the top z-index, whichever its new
					// state.
					marker.setZIndex(Integer.MAX_VALUE);
					marker.setIcon(consumerForPush.isSelect() ?  getBigChooseConsumerBitmap() : getBigDefaultConsumerBitmap());
					setBigConsumerChoosedOrNot(consumerForPush.isSelect(), consumerForPush, consumerForPushWithMark,consumerForPushList);
				}
				
				Text text = consumerForPushWithMark.getTextOptions();
				if(text != null){
					text.setVisible(consumerForPush.isSelect());
				}
			}
			
			mHandler.sendEmptyMessage(1);
			}

		}
	}
	
	
	/**
	 * Resets every use count and removes each customer's marker, label and range circle, then all
	 * area and route outlines, and empties the three maps. mCurConsumerForPushList is not touched,
	 * so callers clear it themselves.
	 */
	private synchronized void clearAllMark(){
		if(mCurOverlayConsumerMap != null && !mCurOverlayConsumerMap.isEmpty()){
			ConsumerForPushWithMark consumerForPushWithMark;
			Marker marker;
			Text text;
			Overlay overlay;
			for(Entry<ConsumerForPush,ConsumerForPushWithMark> consumerForPushMap:mCurOverlayConsumerMap.entrySet()){
				consumerForPushWithMark = consumerForPushMap.getValue();
				if(consumerForPushWithMark != null ){
					consumerForPushWithMark.resetTime();
					
					marker = consumerForPushWithMark.getMarker();
					if(marker != null ){
						marker.remove();
					}
					
					text = consumerForPushWithMark.getTextOptions();
					if(text != null ){
						text.remove();
					}
					
					overlay = consumerForPushWithMark.getOverlay();
					if(overlay != null ){
						overlay.remove();
					}
				}
			}	
			mCurOverlayConsumerMap.clear();
		}
		
		if(mCurOverlayAreaMap != null && !mCurOverlayAreaMap.isEmpty()){
			AreaTreeNodeWithMark areaTreeNodeWithMark;
			List<Overlay> overlayList;

			for(Entry<AreaTreeNode,AreaTreeNodeWithMark> areaTreeNodeMap:mCurOverlayAreaMap.entrySet()){
				areaTreeNodeWithMark = areaTreeNodeMap.getValue();
				if(areaTreeNodeWithMark != null ){
					overlayList = areaTreeNodeWithMark.getOverlayList();
					if(overlayList != null){
						for(Overlay overlay:overlayList){
							if(overlay != null){
								overlay.remove();
							}
						}
					}
				}
			}
			mCurOverlayAreaMap.clear();
		}
		
		if(mCurOverlayRouteMap != null && !mCurOverlayRouteMap.isEmpty()){
			
			ChooseRouteWithMark chooseRouteWithMark;
			List<Overlay> overlayList;
			
			for(Entry<ChooseRouteForPush,ChooseRouteWithMark> chooseRouteForPushMap:mCurOverlayRouteMap.entrySet()){
				chooseRouteWithMark = chooseRouteForPushMap.getValue();
				if(chooseRouteWithMark != null ){
					overlayList = chooseRouteWithMark.getOverlayList();
					if(overlayList != null){
						for(Overlay overlay:overlayList){
							if(overlay != null){
								overlay.remove();
							}
						}
					}
				}
			}
			mCurOverlayRouteMap.clear();
		}
	}

	  @Override 
	  public void onDestroy() { 
		  // The flag and cleanup run under the worker threads' lock, so a running worker finishes
		  // first and any later one returns. Pending handler messages are dropped so the presenter
		  // and dialog are not touched afterwards.
		  synchronized (this) {
		  mDestroyed = true;
		  clearAllMark();
		  if(mHandler != null){
			  mHandler.removeMessages(1);
		  }
		  }
		  //停止定位
		  if(mLocationClient != null) {
			  // Stops updates and detaches the listener so no fix arrives after the map is
			  // destroyed.
			  mLocationClient.stop();
			  mLocationClient.unRegisterLocationListener(mMyLocationListener);
		  }
	      //关闭定位图层
		  if(mBaiduMap != null){
			  mBaiduMap.setMyLocationEnabled(false);
		  }

		  if(mMapView != null){
			  // The map view is destroyed before the icons it used are recycled.
			  mMapView.onDestroy(); 
		  }

		  //回收
		  if(bigChooseConsumerBitmap != null){
			  bigChooseConsumerBitmap.recycle();
		  }
		  if(bigDefaultConsumerBitmap != null){
			  bigDefaultConsumerBitmap.recycle();
		  }
		  if(normalConsumerBitmap != null){
			  normalConsumerBitmap.recycle();
		  }
		  super.onDestroy(); 
	  }

}
