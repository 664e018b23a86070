/*
 * Runs a screen where the user picks the consumers for a push. There are three ways to pick them:
 * big consumers, an area tree or a route list. The full consumer list is fetched from the server
 * with the current push settings and mirrored into a local DAO table. Area nodes and routes are
 * loaded on first use, and each holds references to the same ConsumerForPush objects. Selection
 * therefore lives in each consumer's select flag, and that state is shared by the main list, the
 * big-consumer list, the area leaves and the routes. Picking in one tab clears the selection made
 * in the others, and mCurConumserTab records which tab is active. Parsing happens in
 * onAyncResponse, and onResponseBack then reports the field that parse filled, so the code relies
 * on that callback order.
 */
package com.calnoren.saas.mvp.push;

import android.os.AsyncTask;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnoren.common.utils.StringUtils;
import com.calnoren.saas.MainApplication;
import com.calnoren.saas.commons.DaoSessionUtil;
import com.calnoren.saas.commons.JsonUtils;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.commons.ResultRsp;
import com.calnoren.saas.commons.Utils;
import com.calnoren.saas.commons.okhttp.Api;
import com.calnoren.saas.commons.okhttp.HttpUtils;
import com.calnoren.saas.dao.ConsumerMapDao;
import com.calnoren.saas.mvp.MainCallBack;
import com.calnoren.saas.mvp.push.model.AreaTreeNode;
import com.calnoren.saas.mvp.push.model.ChooseGroup;
import com.calnoren.saas.mvp.push.model.ChooseRouteForPush;
import com.calnoren.saas.mvp.push.model.ConsumerForPush;
import com.calnoren.saas.mvp.push.model.ConsumerOtherInfo;
import com.calnoren.saas.mvp.push.model.GetPushDataPresetToServer;
import com.calnoren.saas.mvp.push.model.ListConsuermId;
import com.calnoren.saas.mvp.push.model.PushItemSettingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCustomerWithMapPresenter implements SelectCustomerWithMapContract.PresenterInterface{
	private static final String TAG = "SelectCustomerWithMapPresenter";

	private SelectCustomerWithMapContract.View mView;

	/**
	 * Every consumer returned for the current push settings, sorted by short name; the select
	 * flags on these objects are what the map and the summary read.
	 */
	private List<ConsumerForPush> mConsumerList = Collections.synchronizedList(new ArrayList<ConsumerForPush>());
	/**
	 * Big consumers rebuilt by filterConsumerList; it can also hold consumers that were added
	 * after returning from the big-consumer screen and are kept out of mConsumerList.
	 */
	private List<ConsumerForPush> mBigConsumerList = Collections.synchronizedList(new ArrayList<ConsumerForPush>());
	/**
	 * Groups, area tree and routes are fetched once and then served from these fields until
	 * replaced.
	 */
	private List<ChooseGroup> mGroupList;
	private List<AreaTreeNode> mAreaTreeNodeList;
	private List<ChooseRouteForPush> mChooseRouteForPushList;

	/**
	 * Consumer ids added on return from the big-consumer screen, newest batch first; they put
	 * those consumers at the head of the big-consumer list.
	 */
	private List<String> mAddConsumerIdList = null;
	// 1 = big consumer tab, 2 = area tab, 3 = route tab
	private int mCurConumserTab;

	/**
	 * Settings sent with every list request; they are replaced when the push-setting dialog is
	 * confirmed.
	 */
	private PushItemSettingData mPushItemSettingData;

	private ConsumerMapDao mConsumerMapDao;

	public SelectCustomerWithMapPresenter(SelectCustomerWithMapContract.View view) {
		mView = view;
		mPushItemSettingData = PushItemSettingData.build();
		// The screen starts on the big-consumer tab, so range selection around big consumers is
		// active before any tab is picked.
		mCurConumserTab = SelectCustomerWithMapContract.BIG_CONSUMER_FLAG;

		mConsumerMapDao = DaoSessionUtil.getDaoSession().getConsumerMapDao();
		// Empties the local table so that loadAll in onBackFromSetBigConsumer can only see
		// consumers stored during this presenter's life.
		mConsumerMapDao.deleteAll();
	}

	@Override
    public void getConsumerFormService() {
        // A non-empty list is reused without a request; onPushSettingOkBtnClick clears the list
        // first when it needs a fresh fetch.
        if (mConsumerList != null && !mConsumerList.isEmpty()) {
            mView.onGetConsumerSuc(mConsumerList);
            return;
        }

        mView.showLoading();
        HttpUtils.post(Api.ACTION.PRESETSELECTCONSUMERLIST, new MainCallBack(MainApplication
                        .getContext()) {
            @Override
            public void onResponseBack(ResultRsp result) {
                // mView is set to null in onDestory, so any late callback stops here.
                if (null == mView) return;
                mView.hideLoading();

                if (null == result) {
                    mView.onGetConsumerFail("");
                } else {
                    if (!result.isResult()) {
                        mView.onGetConsumerFail(result.getInfo());
                    } else {
						try {
							// Reports the list that onAyncResponse has already parsed and
							// filtered.
							mView.onGetConsumerSuc(mConsumerList);
						} catch (Exception e) {
							mView.onGetConsumerFail("");
						}
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (null == mView) return;
                mView.onGetConsumerFail("");
                mView.hideLoading();
            }

			@Override
			public void onAyncResponse(ResultRsp result) {
				super.onAyncResponse(result);
				if (result!=null && result.isResult()){
					// The parsed list replaces the field and is copied into the DAO table, which
					// onBackFromSetBigConsumer later reloads.
					mConsumerList = new Gson().fromJson(result.getRetData().toString(),new TypeToken<List<ConsumerForPush>>() {}.getType());
					if (mConsumerList!=null){
						mConsumerMapDao.deleteAll();
						mConsumerMapDao.insertOrReplaceInTx(mConsumerList);
					}

					// The big-consumer list is rebuilt first, then any area tree or route list
					// already loaded is relinked to the new consumer objects so their per-node
					// lists and selection carry over.
					filterConsumerList();

					filterAreaConsumer(mAreaTreeNodeList);
					filterRouteConsumer(mChooseRouteForPushList);
				}
			}
		}
                , GetPushDataPresetToServer.buildFromPushItemSettingData(mPushItemSettingData));
    }

	private void filterConsumerList() {
		filterConsumerList(mAddConsumerIdList);
	}

	/**
	 * A null consumer or an empty short name gives "", so the comparators never dereference null
	 * and such entries sort first.
	 */
	private static String sortName(ConsumerForPush consumer) {
		return consumer==null||StringUtils.isEmpty(consumer.getShortName())?"":consumer.getShortName();
	}

	/**
	 * Merges the previous big-consumer state into a fresh consumer list. tmpList holds old big
	 * entries that are absent from mConsumerList, compared by equals. Old entries that are present
	 * replace their equal fresh objects, so the old select flags are kept. The big-consumer list
	 * is then rebuilt from flagged consumers and the absent ones are appended. Example: with big
	 * [A,B], fresh [A',C] and A equal to A', tmpList is [B] and mConsumerList becomes [C,A], with
	 * A as the old object.
	 */
	private void filterConsumerList(final List<String> addConsumerIdList) {
		if (mConsumerList!=null && !mConsumerList.isEmpty()){
			List<ConsumerForPush> tmpList = new ArrayList<>(mBigConsumerList);
			tmpList.removeAll(mConsumerList);
			mBigConsumerList.removeAll(tmpList);
			mConsumerList.removeAll(mBigConsumerList);
			mConsumerList.addAll(mBigConsumerList);
			mBigConsumerList.clear();
			for (ConsumerForPush consumerForPush:mConsumerList){
				if (consumerForPush!=null&&consumerForPush.isBigConsumer()){
					mBigConsumerList.add(consumerForPush);
					// On the big-consumer tab, each selected big consumer selects again the
					// ordinary consumers inside the current range.
					if (isSelectBigConsumerTab()){
						if (consumerForPush.isSelect()){
							getRangeConsumerList(consumerForPush);
						}
					}
				}
			}
			if (!tmpList.isEmpty()){
				mBigConsumerList.addAll(tmpList);
			}

			// Entries with a null or empty short name sort as an empty name, ahead of the others.
			Collections.sort(mConsumerList, new Comparator<ConsumerForPush>() {
				@Override
				public int compare(ConsumerForPush o1, ConsumerForPush o2) {
					return sortName(o1).compareTo(sortName(o2));
				}
			});

			// Consumers whose id is in the added list come first, in list order, and the rest
			// follow by name. Example: ids ["7","3"] with consumers 3, 7 and 9 gives 7, 3, 9. Two
			// consumers that are both absent (index -1) fall back to name order.
			if (addConsumerIdList!=null&&!addConsumerIdList.isEmpty()){
				Collections.sort(mBigConsumerList, new Comparator<ConsumerForPush>() {
					@Override
					public int compare(ConsumerForPush o1, ConsumerForPush o2) {
						if (o1!=null&&o2!=null){
							int index1 = addConsumerIdList.indexOf(String.valueOf(o1.getId()));
							int index2 = addConsumerIdList.indexOf(String.valueOf(o2.getId()));
							if (index1==index2){
								return sortName(o1).compareTo(sortName(o2));
							} else {
								if (index1<0){
									return 1;
								} else if (index2<0){
									return -1;
								} else if (index1>index2){
									return 1;
								} else if (index1<index2){
									return -1;
								}
							}
						}
						// A pair with a null entry compares as equal.
						return 0;
					}
				});
			} else {
				Collections.sort(mBigConsumerList, new Comparator<ConsumerForPush>() {
					@Override
					public int compare(ConsumerForPush o1, ConsumerForPush o2) {
						return sortName(o1).compareTo(sortName(o2));
					}
				});
			}
		}
	}

	@Override
    public List<ConsumerForPush> getConumserList() {
        return mConsumerList;
    }

	@Override
	public ArrayList<ConsumerForPush> getSelectConumserList() {
		ArrayList<ConsumerForPush> selectList = new ArrayList<>();
		if (mConsumerList != null && !mConsumerList.isEmpty()) {
			for (ConsumerForPush consumerForPush : mConsumerList) {
				if (consumerForPush.isSelect()) {
					selectList.add(consumerForPush);
				}
			}
		}

		List<ConsumerForPush> onlyInBigConusmerList = new ArrayList<>(mBigConsumerList);
		if (mConsumerList!=null) {
			onlyInBigConusmerList.removeAll(mConsumerList);
		}
		if (!onlyInBigConusmerList.isEmpty()) {
			for (ConsumerForPush consumerForPush : onlyInBigConusmerList) {
				if (consumerForPush.isSelect()) {
					selectList.add(consumerForPush);
				}
			}
		}

		return selectList;
	}

	@Override
    public void onPushSettingClick() {
		if (null != mGroupList && !mGroupList.isEmpty()) {
			setChooseGroupList();
		} else {
			getGroupServerData();
		}
    }

	private void getGroupServerData() {
        mView.showLoading();
        TreeMap<String, String> params = new TreeMap<>();
        HttpUtils.post(Api.ACTION.GETGROUPLIST, params, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onResponseBack(ResultRsp result) {
                if (null == mView)
                    return;
                try {
                    // A null result or a wrong data shape throws here; the exception is only
                    // logged, and no dialog opens.
                    parseRusult((JSONObject) result.getRetData());
                } catch (Exception e) {
                    Log.e(TAG, "error = " + e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onAfter() {
                if (null == mView)
                    return;
                mView.hideLoading();
            }
        });
    }

	/**
	 * Expects a "rows" array of objects whose string "id" is parsed to a long and whose "name" is
	 * copied. An existing list is cleared in place rather than replaced.
	 */
	private void parseRusult(JSONObject obj) throws Exception {
		if (mGroupList != null) {
			mGroupList.clear();
		} else {
			mGroupList = new ArrayList<>();
		}

		JSONArray array = obj.getJSONArray("rows");
		for (int i = 0; i < array.length(); i++) {
			ChooseGroup group = new ChooseGroup();
			JSONObject json_group = (JSONObject) array.get(i);
			group.setId(Utils.parseLong(json_group.getString("id")));
			group.setName(json_group.getString("name"));
			mGroupList.add(group);
		}
		setChooseGroupList();
	}

	/**
	 * The checked flag of each group is reset to whether the current settings contain its id, so
	 * edits left from an earlier dialog are dropped.
	 */
	private void setChooseGroupList() {
		if (mGroupList != null && !mGroupList.isEmpty()) {
			for (ChooseGroup group : mGroupList) {
				if (group==null){
					continue;
				}
				if (mPushItemSettingData.hasTheGroup(group.getId())) {
					group.setChecked(true);
				} else {
					group.setChecked(false);
				}
			}
			mView.showPushSettingDialog(mGroupList,mPushItemSettingData);
		}
	}

	@Override
	public void onPushSettingOkBtnClick(PushItemSettingData pushItemSettingData, boolean needRefreshConsumer) {
		mPushItemSettingData = pushItemSettingData;
		boolean isNoClick =true;
		for (ChooseGroup group:mGroupList){
			if (group.isChecked()) {
				// isNoClick turns false at the first group whose checked flag differs from the
				// settings. Example: the settings hold group 5 and the user unchecked it, so
				// hasTheGroup(5) is true for an unchecked group.
				if (isNoClick&&!mPushItemSettingData.hasTheGroup(group.getId())){
					isNoClick = false;
				}
				mPushItemSettingData.addGroupId(group.getId());
			} else {
				if (isNoClick&&mPushItemSettingData.hasTheGroup(group.getId())){
					isNoClick = false;
				}
				mPushItemSettingData.removeGroupId(group.getId());
			}
		}

		// A group change or an explicit refresh saves the settings, empties the list so
		// getConsumerFormService cannot serve the cache, and refetches. Otherwise only the range
		// selection is redone, and only on the big-consumer tab.
		if (needRefreshConsumer||!isNoClick) {
			PushItemSettingData.writeToDisk(mPushItemSettingData);
			mConsumerList.clear();
			getConsumerFormService();
		} else {
			if (isSelectBigConsumerTab()) {
				updateBigConsumerList();
			}
		}
	}

	/**
	 * Recomputes range selection around every big consumer off the main thread and reports the
	 * list when done.
	 */
	private class MyUpdateBigConsumerList extends AsyncTask<String, Integer, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mView.showLoading();
		}

		@Override
		protected String doInBackground(String... params) {
			// settingData is built before mPushItemSettingData is written out. Its range is used
			// to clear each big consumer's neighbours, and the current range then selects
			// neighbours again around each selected big consumer.
			PushItemSettingData settingData = PushItemSettingData.build();
			PushItemSettingData.writeToDisk(mPushItemSettingData);
			if (mBigConsumerList!=null && !mBigConsumerList.isEmpty()){
				for (ConsumerForPush bConsumer:mBigConsumerList){
					setConsumerListChooseOrNot(false,getRangeConsumerList(bConsumer,settingData.getRangeMeterByIsCheck()));
				}
				for (ConsumerForPush bConsumer:mBigConsumerList){
					if (bConsumer.isSelect()){
						getRangeConsumerList(bConsumer);
					}
				}
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			mView.hideLoading();
			mView.onGetConsumerSuc(mConsumerList);
		}
	}

	private void updateBigConsumerList() {
		new MyUpdateBigConsumerList().execute();
	}

	@Override
	public List<ConsumerForPush> getBigConsumerList() {
		return mBigConsumerList;
	}

	@Override
    public void onChooseAreaClick() {
        if (null != mAreaTreeNodeList && !mAreaTreeNodeList.isEmpty()) {
            mView.onGetAreaSuc(mAreaTreeNodeList);
            return;
        }

        mView.showLoading();
		HttpUtils.post(Api.ACTION.LISTSALESMANAREA, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onResponseBack(ResultRsp result) {
                if (null == mView)
                    return;

                if (null != result && result.isResult()) {
                    // A successful result whose parse gave no nodes leaves mAreaTreeNodeList as it
                    // was, so the view may receive null.
                    mView.onGetAreaSuc(mAreaTreeNodeList);
                } else {
                    mView.onGetAreaFail(null == result ? "" : result.getInfo());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onAfter() {
                if (null == mView)
                    return;
                mView.hideLoading();
            }

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAyncResponse(ResultRsp result) {
				super.onAyncResponse(result);
				try {
					// A null result throws here and is only logged.
					if (result.isResult()){
						if (result.getRetData() != null){
							JSONArray arrarData = (JSONArray) result.getRetData();
							List<AreaTreeNode> tmpList = new Gson().fromJson(arrarData.toString(), new TypeToken<List<AreaTreeNode>>() {
							}.getType());
							if (tmpList!=null&&!tmpList.isEmpty()){
								// Only the children of the first root node are kept as the top
								// level.
								AreaTreeNode areaTreeNode = tmpList.get(0);
								mAreaTreeNodeList = areaTreeNode.getChildren();
								filterAreaConsumer(mAreaTreeNodeList);
							}
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
				}
			}
		}
                , GetPushDataPresetToServer.buildFromPushItemSettingData(mPushItemSettingData));
    }

	/**
	 * Walks the tree level by level. At each level the leaf nodes (isChild) lose their old
	 * consumer lists and are keyed by id, while inner nodes recurse. Each consumer is then
	 * attached to the leaf at this level whose id equals its area id. A leaf whose choose state is
	 * 2 also selects the consumers attached to it. Each level scans the whole consumer list.
	 */
	private void filterAreaConsumer(List<AreaTreeNode> areaTreeNodeList) {
		if (areaTreeNodeList!=null&&!areaTreeNodeList.isEmpty()){
			if (mConsumerList!=null&&!mConsumerList.isEmpty()){
				Map<Long,AreaTreeNode> map = new HashMap<>();
				for (AreaTreeNode currentNode:areaTreeNodeList){
					if (currentNode!=null){
						if (currentNode.isChild()){
							currentNode.setConsumerForPushList(null);
							map.put(currentNode.getId(),currentNode);
						} else {
							filterAreaConsumer(currentNode.getChildren());
						}
					}
				}
				for (ConsumerForPush consumerForPush:mConsumerList){
					if (consumerForPush!=null){
						AreaTreeNode currentNode = map.get(consumerForPush.getAreaId());
						if (currentNode!=null){
							if (currentNode.getChooseState() ==2){
								consumerForPush.setSelect(true);
							}
							currentNode.addConsumerForPush(consumerForPush);
						}
					}
				}
			}
		}
	}

	/**
	 * Routes are keyed by the string form of their id, so Long ids match without boxing issues. A
	 * consumer listed on several routes is attached to each one, and any selected route selects
	 * it.
	 */
	private void filterRouteConsumer(List<ChooseRouteForPush> routeForPushList) {
		if (routeForPushList!=null&&!routeForPushList.isEmpty()){
			if (mConsumerList!=null&&!mConsumerList.isEmpty()){
				Map<String,ChooseRouteForPush> map = new HashMap<>();
				for (ChooseRouteForPush currentRoute:routeForPushList){
					if (currentRoute!=null){
						currentRoute.setConsumerForPushList(null);
						map.put(String.valueOf(currentRoute.getId()),currentRoute);
					}
				}
				for (ConsumerForPush consumerForPush:mConsumerList){
					if (consumerForPush!=null&& consumerForPush.getRouteIdList()!=null&&!consumerForPush.getRouteIdList().isEmpty()){
						for (Long id:consumerForPush.getRouteIdList()){
							if (id!=null){
								ChooseRouteForPush currentRoute = map.get(String.valueOf(id));
								if (currentRoute!=null){
									if (currentRoute.isSelect()){
										consumerForPush.setSelect(true);
									}
									currentRoute.addConsumerForPush(consumerForPush);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
    public void onChooseRouteClick() {
        // The cached route list is reused; a fresh one is parsed in onAyncResponse and reported by
        // onResponseBack.
        if (null != mChooseRouteForPushList && !mChooseRouteForPushList.isEmpty()) {
            mView.onGetRouteSuc(mChooseRouteForPushList);
            return;
        }

        mView.showLoading();
        HttpUtils.post(Api.ACTION.LISTSALESMANROUTE, new MainCallBack(MainApplication.getContext()) {
            @Override
            public void onResponseBack(ResultRsp result) {
                try {
                    if (null == mView) return;
                    if (result==null){
						mView.onGetRouteFail("");
						return;
					}
                    if (result.isResult()) {
                        mView.onGetRouteSuc(mChooseRouteForPushList);
                    } else {
						mView.onGetRouteFail(result.getInfo());
                    }
                } catch (Exception e) {
					Log.e(TAG, "error = " + e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (null == mView) return;
				mView.onGetRouteFail("");
            }

            @Override
            public void onBefore(Request request) {

            }

            @Override
            public void onAfter() {
				super.onAfter();
                if (null == mView) return;
                mView.hideLoading();
            }

			@Override
			public void onAyncResponse(ResultRsp result) {
				super.onAyncResponse(result);
				if (result!=null && result.isResult()) {
					Gson gson = new Gson();
					JSONArray arrarData = (JSONArray) result.getRetData();
					mChooseRouteForPushList = gson.fromJson(arrarData.toString(), new TypeToken<List<ChooseRouteForPush>>() {
					}.getType());
					filterRouteConsumer(mChooseRouteForPushList);
				}
			}
		}
                , GetPushDataPresetToServer.buildFromPushItemSettingData(mPushItemSettingData));
    }

	@Override
	public ArrayList<String> getBigConsumerIdList() {
		if (mBigConsumerList!=null&&!mBigConsumerList.isEmpty()){

			ArrayList<String> tmpList = new ArrayList<>();
			for (ConsumerForPush consumerForPush:mBigConsumerList){
				if (consumerForPush!=null){
					tmpList.add(String.valueOf(consumerForPush.getId()));
				}
			}
			return tmpList;
		}
		return null;
	}

	// Builds an outline around the consumers' positions: points are split at the middle latitude
	// into an upper and a lower chain, each sorted by longitude, and inner points are dropped.
	@Override
	public List<LatLng> getViewLine(List<ConsumerForPush> consumerForPushList) {
		// Only consumers with non-null, non-zero coordinates count, so a zero latitude or
		// longitude is treated as missing. The four extreme points are tracked in the same pass.
		if (consumerForPushList!=null&&!consumerForPushList.isEmpty()){
			List<LatLng> latLngList = new ArrayList<>();
			LatLng maxLat = null;
			LatLng minLat = null;
			LatLng maxLng = null;
			LatLng minLng = null;
			for (ConsumerForPush consumerForPush:consumerForPushList){
				if (consumerForPush!=null && consumerForPush.getAddrLat()!=null && consumerForPush.getAddrLng()!=null
						&&!Utils.isZero(consumerForPush.getAddrLat())&&!Utils.isZero(consumerForPush.getAddrLng())) {
					LatLng latLng = new LatLng(consumerForPush.getAddrLat(), consumerForPush.getAddrLng());
					latLngList.add(latLng);
					if (maxLat == null || latLng.latitude>maxLat.latitude) {
						maxLat = latLng;
					}
					if (minLat==null || latLng.latitude<minLat.latitude){
						minLat = latLng;
					}
					if (maxLng==null||latLng.longitude>maxLng.longitude){
						maxLng=latLng;
					}
					if (minLng==null||latLng.longitude<minLng.longitude){
						minLng = latLng;
					}
				}
			}

			// With fewer than four points, they are returned as they are, in input order.
			if (latLngList.size()<4){
				return latLngList;
			}

			// The four extremes form a rough polygon, and removeinnerPoint drops every point
			// inside it from latLngList.
			List<LatLng> outSideLatLngList = new ArrayList<>();
			outSideLatLngList.add(minLat);
			outSideLatLngList.add(maxLat);
			outSideLatLngList.add(maxLng);
			outSideLatLngList.add(minLng);

			removeinnerPoint(latLngList,outSideLatLngList);

			// Example: latitudes 30 and 32 give a middle of 31. A point exactly at 31 goes into
			// both chains.
			final double midLat = (maxLat.latitude+minLat.latitude)/2;
			List<LatLng> upLatLngList = new ArrayList<>();
			List<LatLng> downLatLngList = new ArrayList<>();
			for (LatLng latLng:latLngList){
				if (latLng.latitude >= midLat) {
					upLatLngList.add(latLng);
				}
				if (latLng.latitude <= midLat) {
					downLatLngList.add(latLng);
				}
			}

			// The upper chain runs west to east and the lower chain east to west, so joining them
			// traces a closed loop.
			Collections.sort(upLatLngList, new Comparator<LatLng>() {
				@Override
				public int compare(LatLng o1, LatLng o2) {
					if (o1.longitude - o2.longitude < 0.0){
						return -1;
					} else if(o1.longitude - o2.longitude > 0.0){
						return 1;
					}
					return 0;
				}
			});

			Collections.sort(downLatLngList, new Comparator<LatLng>() {
				@Override
				public int compare(LatLng o1, LatLng o2) {
					if (o1.longitude - o2.longitude < 0.0){
						return 1;
					} else if(o1.longitude - o2.longitude > 0.0){
						return -1;
					}
					return 0;
				}
			});

			List<LatLng> resultUpLatLngList = new ArrayList<>();
			resultUpLatLngList.add(upLatLngList.get(0));
			if (upLatLngList.size()>1){
				resultUpLatLngList.add(upLatLngList.get(1));
			}
			// Each new point, taken in longitude order, is tested against every pair already kept.
			// The quadrilateral from kept point j down to the middle line, across to the new
			// point's longitude and up to the new point is built, and the kept point j+1 is
			// dropped if it lies inside. j-- keeps the same j for the next pair. Only points that
			// stick out beyond the middle line survive.
			for (int i=2;i<upLatLngList.size();i++){
				LatLng currentLatLng = upLatLngList.get(i);
				for (int j=0;j<resultUpLatLngList.size()-1;j++){
					List<LatLng> resultLatLng = new ArrayList<>();
					resultLatLng.add(resultUpLatLngList.get(j));
					LatLng tmpLatLng = new LatLng(midLat,resultUpLatLngList.get(j).longitude);
					resultLatLng.add(tmpLatLng);
					tmpLatLng = new LatLng(midLat,currentLatLng.longitude);
					resultLatLng.add(tmpLatLng);
					resultLatLng.add(currentLatLng);
					if (SpatialRelationUtil.isPolygonContainsPoint(resultLatLng,resultUpLatLngList.get(j+1))){
						resultUpLatLngList.remove(j+1);
						j--;
					}
				}
				resultUpLatLngList.add(currentLatLng);
			}

			List<LatLng> resultDownLatLngList = new ArrayList<>();
			resultDownLatLngList.add(downLatLngList.get(0));
			if (downLatLngList.size()>1){
				resultDownLatLngList.add(downLatLngList.get(1));
			}
			// The same pruning is applied to the lower chain.
			for (int i=2;i<downLatLngList.size();i++){
				LatLng currentLatLng = downLatLngList.get(i);
				for (int j=0;j<resultDownLatLngList.size()-1;j++){
					List<LatLng> resultLatLng = new ArrayList<>();
					resultLatLng.add(resultDownLatLngList.get(j));
					LatLng tmpLatLng = new LatLng(midLat,resultDownLatLngList.get(j).longitude);
					resultLatLng.add(tmpLatLng);
					tmpLatLng = new LatLng(midLat,currentLatLng.longitude);
					resultLatLng.add(tmpLatLng);
					resultLatLng.add(currentLatLng);
					if (SpatialRelationUtil.isPolygonContainsPoint(resultLatLng,resultDownLatLngList.get(j+1))){
						resultDownLatLngList.remove(j+1);
						j--;
					}
				}
				resultDownLatLngList.add(currentLatLng);
			}

			// Points on the middle line appear in both chains; they are kept only in the upper
			// chain.
			for (LatLng latLng:resultUpLatLngList){
				resultDownLatLngList.remove(latLng);
			}

			List<LatLng> resultLatLngList = new ArrayList<>(resultUpLatLngList);
			resultLatLngList.addAll(resultDownLatLngList);

			// Points left off the outline are tested against it, and only those still outside are
			// kept.
			List<LatLng> restLatLngList = new ArrayList<>(latLngList);
			restLatLngList.removeAll(resultDownLatLngList);
			restLatLngList.removeAll(resultUpLatLngList);
			for (int i=0;i<restLatLngList.size();i++){
				LatLng latLng = restLatLngList.get(i);
				if (SpatialRelationUtil.isPolygonContainsPoint(resultLatLngList,latLng)){
					restLatLngList.remove(latLng);
					i--;
				}
			}
			// When some points lie outside and the outline has more than two points, a point on
			// the middle line is added under the westernmost end and under the easternmost end of
			// the two chains. This widens the outline down to the middle at both sides.
			if (!restLatLngList.isEmpty()&& resultLatLngList.size()>2){
				if (resultUpLatLngList.get(0).longitude>resultDownLatLngList.get(resultDownLatLngList.size()-1).longitude){
					LatLng latLng = new LatLng(midLat,resultDownLatLngList.get(resultDownLatLngList.size()-1).longitude);
					resultDownLatLngList.add(latLng);
				} else {
					LatLng latLng = new LatLng(midLat,resultUpLatLngList.get(0).longitude);
					resultUpLatLngList.add(0,latLng);
				}

				if (resultUpLatLngList.get(resultUpLatLngList.size()-1).longitude>resultDownLatLngList.get(0).longitude){
					LatLng latLng = new LatLng(midLat,resultUpLatLngList.get(resultUpLatLngList.size()-1).longitude);
					resultUpLatLngList.add(latLng);
				} else {
					LatLng latLng = new LatLng(midLat,resultDownLatLngList.get(0).longitude);
					resultDownLatLngList.add(0,latLng);
				}
				resultLatLngList.clear();
				resultLatLngList.addAll(resultUpLatLngList);
				resultLatLngList.addAll(resultDownLatLngList);
			}
			return resultLatLngList;
		}
		return null;
	}

	/**
	 * Changes the caller's list: every non-extreme point inside the polygon of the four extremes
	 * is removed from it. The extremes are excluded first so that they are never tested against
	 * themselves.
	 */
	private void removeinnerPoint(List<LatLng> onlyleftLatLngList, List<LatLng> outSideLatLngList) {
		if (onlyleftLatLngList!=null&&outSideLatLngList!=null&&!onlyleftLatLngList.isEmpty()&&!outSideLatLngList.isEmpty()){
			List<LatLng> latLngListInNew = new ArrayList<>(onlyleftLatLngList);
			latLngListInNew.removeAll(outSideLatLngList);
			LatLng currentPoint;
			for (int i=0;i<latLngListInNew.size();i++){
				currentPoint = latLngListInNew.get(i);
				if (currentPoint!=null){
					if (SpatialRelationUtil.isPolygonContainsPoint(outSideLatLngList,currentPoint)){
						latLngListInNew.remove(currentPoint);
						onlyleftLatLngList.remove(currentPoint);
						i--;
					}
				}
			}
		}
	}

	@Override
	public void onTobeBillClick() {
		ArrayList<ConsumerForPush> selectConsuermerList = getSelectConumserList();
		if (selectConsuermerList != null && !selectConsuermerList.isEmpty()) {
			ArrayList<String> addIdList = new ArrayList<>();
			for (ConsumerForPush consumerForPush : selectConsuermerList) {
				addIdList.add(String.valueOf(consumerForPush.getId()));
			}
			mView.goToPushSummery(addIdList);
		} else {
			mView.onNoConsumerSelected();
		}
	}

	@Override
	public boolean isSelectBigConsumerTab() {
		boolean isIt = (mCurConumserTab == SelectCustomerWithMapContract.BIG_CONSUMER_FLAG);
		return isIt;
	}

	@Override
	public boolean isSelectAreaTab() {
		boolean isIt = (mCurConumserTab == SelectCustomerWithMapContract.AREA_CONSUMER_FLAG);
		return isIt;
	}

	@Override
	public boolean isSelectRouteTab() {
		boolean isIt = (mCurConumserTab == SelectCustomerWithMapContract.ROUTE_CONSUMER_FLAG);
		return isIt;
	}

	@Override
	public String getRange() {
		if (mPushItemSettingData.isCheckRange()){
			return mPushItemSettingData.getRangeDistance();
		}
		return null;
	}

	@Override
	public ArrayList<ConsumerForPush> getRangeConsumerList(ConsumerForPush centerConsumer) {
		if (centerConsumer!=null&&centerConsumer.getAddrLat()!=null&&centerConsumer.getAddrLng()!=null){
			return getRangeConsumerList(centerConsumer,mPushItemSettingData.getRangeMeterByIsCheck());
		}
		return null;
	}

	/**
	 * Sets each ordinary consumer strictly closer than range to the center's own select state, so
	 * it can both select and deselect. Big consumers are never touched. A distance equal to -1 is
	 * skipped. A null range, or one of zero or less, returns null. Example: with range 500, a
	 * consumer at 499.9 is included and one at 500 is not.
	 */
	private ArrayList<ConsumerForPush> getRangeConsumerList(ConsumerForPush centerConsumer, Double range) {
		if (centerConsumer!=null && centerConsumer.getAddrLat()!=null && centerConsumer.getAddrLng()!=null && range!=null && !(range<=0)){
			boolean state = centerConsumer.isSelect();
			LatLng linkUnit = new LatLng(centerConsumer.getAddrLat(),centerConsumer.getAddrLng());
			ArrayList<ConsumerForPush> consumerForPushList = new ArrayList<>();
			for (ConsumerForPush consumer:mConsumerList){
				if (consumer!=null&&!consumer.isBigConsumer()){
					if (consumer.getAddrLng() != null && consumer.getAddrLat() != null) {
						LatLng center = new LatLng(consumer.getAddrLat(), consumer.getAddrLng());
						double distance = DistanceUtil.getDistance(linkUnit, center);
						if (!Utils.isTwoDoubleEquals(distance, -1) && distance < range) {
							consumer.setSelect(state);
							consumerForPushList.add(consumer);
						}
					}
				}
			}
			return consumerForPushList;
		}
		return null;
	}

	@Override
	public void onBigConsumerClick(ConsumerForPush centerConsumer) {
		// The flag is read first because clearing mConsumerList below would reset it when the
		// center is in that list.
		boolean isSelect = centerConsumer.isSelect();
		// Arriving from another tab switches to this tab and clears area, route and consumer
		// selection, keeping only the clicked big consumer's state. On this tab the view gets the
		// consumers within range.
		if (!isSelectBigConsumerTab()) {
			this.mCurConumserTab = SelectCustomerWithMapContract.BIG_CONSUMER_FLAG;
			clearAreaSelectState(mAreaTreeNodeList);
			clearRouteSelectState(mChooseRouteForPushList);
			setConsumerListChooseOrNot(false,mConsumerList);
			centerConsumer.setSelect(isSelect);
			mView.onGetConsumerSuc(mConsumerList);
		} else {
			mView.onBigConsumerClick(centerConsumer,getRangeConsumerList(centerConsumer));
		}
	}

	@Override
	public void onSetSelectConsumerUpdate(List<ConsumerForPush> consumerForPushList) {
		if (consumerForPushList!=null&&!consumerForPushList.isEmpty()){
			mView.showLoading();
			HttpUtils.post(Api.ACTION.GETEXPECTSALETOTALAMOUNT, new MainCallBack(MainApplication
							.getContext()) {
				@Override
				public void onResponseBack(ResultRsp result) {
					if (null == mView) return;

					if (result!=null&&result.isResult()){
						if (result.getRetData()!=null){
							Double totalAmount = JsonUtils.getDouble((JSONObject) result.getRetData(), "totalAmount");
							mView.onGetExpectSaleTotalAmountSuc(totalAmount);
						} else {
							mView.onGetExpectSaleTotalAmountFail("");
						}
					} else {
						mView.onGetExpectSaleTotalAmountFail(result==null?"":result.getInfo());
					}
				}

				@Override
				public void onError(Call call, Exception e) {

				}

				@Override
				public void onBefore(Request request) {
					super.onBefore(request);
				}

				@Override
				public void onAfter() {
					if (null == mView) return;
					mView.hideLoading();
				}
			}
					, ListConsuermId.buildByConsumerList(consumerForPushList));
		} else {
			mView.onGetExpectSaleTotalAmountSuc(0d);
		}
	}

	@Override
	public void onAreaItemClick(AreaTreeNode areaTreeNode) {
		if (areaTreeNode==null){
			return;
		}
		// Coming from another tab clears big consumers, all consumers and routes before the node's
		// state is applied.
		if (!isSelectAreaTab()) {
			clearBigConsumerChooseState();
			setConsumerListChooseOrNot(false,mConsumerList);
			clearRouteSelectState(mChooseRouteForPushList);
		}
		// Applies the node's selection to its attached consumers: selected when the choose state
		// is 2, cleared otherwise.
		setConsumerListChooseOrNot(areaTreeNode.getChooseState() == 2 ? true : false,areaTreeNode.getConsumerForPushList());
		mView.onAreaItemClick(areaTreeNode,areaTreeNode.getConsumerForPushList());
		// The tab switches only for leaf nodes, so after a click on an inner node the next leaf
		// click still clears the other tabs.
		if (areaTreeNode.isChild()){
			this.mCurConumserTab = SelectCustomerWithMapContract.AREA_CONSUMER_FLAG;
		}
	}

	/**
	 * Only leaf nodes hold a choose state to clear; inner nodes are walked recursively.
	 */
	private void clearAreaSelectState(List<AreaTreeNode> areaTreeNodeList){
		if (areaTreeNodeList!=null&&!areaTreeNodeList.isEmpty()){
			for (AreaTreeNode areaTreeNode:areaTreeNodeList){
				if (areaTreeNode!=null){
					if (areaTreeNode.isChild()){
						areaTreeNode.clearChooseState();
					} else {
						clearAreaSelectState(areaTreeNode.getChildren());
					}
				}
			}
		}
	}

	private void clearRouteSelectState(List<ChooseRouteForPush> chooseRouteForPushList) {
		if (chooseRouteForPushList!=null&&!chooseRouteForPushList.isEmpty()){
			for (ChooseRouteForPush chooseRouteForPush:chooseRouteForPushList){
				if (chooseRouteForPush!=null){
					chooseRouteForPush.setSelect(false);
				}
			}
		}
	}

	@Override
	public void onChooseRouteItemClick(ChooseRouteForPush chooseRouteForPush) {
		// Coming from another tab clears big consumers, all consumers and area nodes. The route's
		// flag is then applied to its consumers and the tab is always set to routes.
		if (!isSelectRouteTab()) {
			clearBigConsumerChooseState();
			setConsumerListChooseOrNot(false,mConsumerList);
			clearAreaSelectState(mAreaTreeNodeList);
		}
		setConsumerListChooseOrNot(chooseRouteForPush.isSelect(),chooseRouteForPush.getConsumerForPushList());
		mView.onChooseRouteItemClick(chooseRouteForPush,chooseRouteForPush.getConsumerForPushList());
		this.mCurConumserTab = SelectCustomerWithMapContract.ROUTE_CONSUMER_FLAG;
	}

	@Override
	public void onGetConsumerListOtherInfo(int currentPage) {
		List<ConsumerForPush> selectList = getSelectConumserList();
		if (selectList==null||selectList.isEmpty()){
			mView.onGetConsumerListOtherInfoSuc(null);
			return;
		}
		List<ConsumerForPush> selectListSon = getSelectConumserList();
		// Pages are 20 items, counted from 1, and page numbers below 1 become 1. Example with 45
		// selected: page 3 covers items 40 to 45, and page 4 starts at 60, which is beyond the
		// size, so null is reported. A start equal to the size gives an empty sublist, which also
		// reports null. A product that overflows to a negative value is rejected too.
		if (currentPage<1){
			currentPage=1;
		}
		int pageSialize = 20;
		final int iIndex=(currentPage-1)*pageSialize;
		if (iIndex<0||iIndex>selectListSon.size()){
			mView.onGetConsumerListOtherInfoSuc(null);
			return;
		}
		int iDict=currentPage*pageSialize;
		if (iDict>selectListSon.size()){
			iDict = selectListSon.size();
		}
		List<ConsumerForPush> consumerForPushList = selectListSon.subList(iIndex,iDict);

		if (consumerForPushList==null||consumerForPushList.isEmpty()){
			mView.onGetConsumerListOtherInfoSuc(null);
			return;
		}

		mView.showLoading();
		HttpUtils.post(Api.ACTION.LISTCONSUMEROTHERINFO, new MainCallBack(MainApplication
						.getContext()) {
			@Override
			public void onResponseBack(ResultRsp result) {
				if (null == mView) return;

				if (result!=null&&result.isResult()){
					if (result.getRetData()!=null){
						JSONArray arrarData = (JSONArray) result.getRetData();
						ArrayList<ConsumerOtherInfo> consumerOtherInfoList = new Gson().fromJson(arrarData.toString(), new TypeToken<ArrayList<ConsumerOtherInfo>>() {
						}.getType());
						if (consumerOtherInfoList!=null&&!consumerOtherInfoList.isEmpty()){
							mView.onGetConsumerListOtherInfoSuc(consumerOtherInfoList);
						} else {
							mView.onGetConsumerListOtherInfoSuc(null);
						}
					} else {
						mView.onGetConsumerListOtherInfoFail("");
					}
				} else {
					mView.onGetConsumerListOtherInfoFail(result==null?"":result.getInfo());
				}
			}

			@Override
			public void onError(Call call, Exception e) {
				if (null == mView) return;
				mView.onGetConsumerListOtherInfoFail("");
			}

			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}

			@Override
			public void onAfter() {
				if (null == mView) return;
				mView.hideLoading();
			}
		}
				, ListConsuermId.buildByConsumerList(consumerForPushList));


	}

	@Override
	public void onBackFromSetBigConsumer(boolean isResultOk,List<String> addIdList) {
		List<ConsumerForPush> initList;
		if (isResultOk){
			if (mConsumerList!=null){
				initList = new ArrayList<>(mConsumerList);
			} else {
				initList = new ArrayList<>();
			}
			if (addIdList!=null&&!addIdList.isEmpty()){
				if (mAddConsumerIdList==null){
					mAddConsumerIdList = new ArrayList<>();
				}
				// New ids go in front, so the latest additions head the big-consumer order.
				mAddConsumerIdList.addAll(0,addIdList);
			}

			mConsumerList = mConsumerMapDao.loadAll();

			List<ConsumerForPush> filterConusmerList = new ArrayList<>(mConsumerList);
			filterConusmerList.removeAll(initList);

			filterConsumerList();

			mConsumerList.removeAll(filterConusmerList);

			initList.clear();
			filterConusmerList.clear();

			if (isSelectBigConsumerTab()){
				mView.onGetConsumerSuc(mConsumerList);
			}

			filterAreaConsumer(mAreaTreeNodeList);
			filterRouteConsumer(mChooseRouteForPushList);
		}
	}

	@Override
	public void onSetBigConsumerClick() {
		mConsumerMapDao.updateInTx(mConsumerList);
	}

	@Override
	public List<AreaTreeNode> getSelectAreaNode(List<AreaTreeNode> allAreaTreeNodeList) {
		if (allAreaTreeNodeList!=null&&!allAreaTreeNodeList.isEmpty()){
			List<AreaTreeNode> selectTreeNodes = new ArrayList<>();
			for (AreaTreeNode treeNode:allAreaTreeNodeList){
				if (treeNode!=null){
					if (treeNode.isChild()){
						if (treeNode.getChooseState() == 2){
							selectTreeNodes.add(treeNode);
						}
					} else {
						selectTreeNodes.addAll(getSelectAreaNode(treeNode.getChildren()));
					}
				}
			}
			return selectTreeNodes;
		}
		return null;
	}

	@Override
	public List<ChooseRouteForPush> getSelectRouteList() {
		if (mChooseRouteForPushList!=null&&!mChooseRouteForPushList.isEmpty()){
			List<ChooseRouteForPush> selectChooseRouteForPushList = new ArrayList<>();
			for (ChooseRouteForPush on:mChooseRouteForPushList){
				if (on!=null && on.isSelect()){
					selectChooseRouteForPushList.add(on);
				}
			}
			return selectChooseRouteForPushList;
		}
		return null;
	}

	@Override
	public List<AreaTreeNode> getAllAreaNode() {
		return mAreaTreeNodeList;
	}

	@Override
	public void updateBottomView() {
		mView.showAllSelectConusmer();
	}

	@Override
	public void clearConsumerData() {
		mConsumerMapDao.deleteAll();
	}

	@Override
	public List<LatLng> getSelectPoints() {
		List<ConsumerForPush> mSelectedList = getSelectConumserList();
		List<LatLng> latLngList = new ArrayList<>();
		for (ConsumerForPush consumerForPush : mSelectedList) {
			if (consumerForPush != null
					&& consumerForPush.getAddrLat() != null
					&& consumerForPush.getAddrLng() != null
					&&!Utils.isZero(consumerForPush.getAddrLat())&&!Utils.isZero(consumerForPush.getAddrLng())) {
				LatLng latLng = new LatLng(consumerForPush.getAddrLat(), consumerForPush.getAddrLng());
				latLngList.add(latLng);
			}
		}
		return latLngList;
	}

	/**
	 * 在onDestory()内部，做些清理工作
	 */
	@Override
	public void onDestory() {
		// Every network callback checks mView first, so clearing it here stops replies that arrive
		// after the screen is gone.
		mView = null;
	}

	/**
	 * Sets the same flag on each non-null consumer in the given list; a null or empty list does
	 * nothing.
	 */
	private void setConsumerListChooseOrNot(boolean isChoose, List<ConsumerForPush> consumerForPushList) {
		if (consumerForPushList!=null && !consumerForPushList.isEmpty()){
			for (ConsumerForPush consumerForPush:consumerForPushList){
				if (consumerForPush!=null){
					consumerForPush.setSelect(isChoose);
				}
			}
		}
	}

	/**
	 * Also reaches big consumers held only in mBigConsumerList, which clearing mConsumerList does
	 * not touch.
	 */
	private void clearBigConsumerChooseState() {
		if (mBigConsumerList!=null && !mBigConsumerList.isEmpty()){
			for (ConsumerForPush consumerForPush:mBigConsumerList){
				if (consumerForPush!=null){
					consumerForPush.setSelect(false);
				}
			}
		}
	}
}
