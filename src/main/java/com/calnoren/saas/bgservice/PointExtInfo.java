package com.calnoren.saas.bgservice;

import android.os.Build;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.calnoren.common.utils.GpsUtils;
import com.calnoren.saas.commons.AppCache;
import com.calnoren.saas.commons.Log;
import com.calnoren.saas.pojo.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the JSON "ext" string attached to each track point and keeps cross-call state (last point
 * time, previous no-position flag) in static fields shared by all callers.
 */
public class PointExtInfo {

	public static int appState = -1;
	public static String powerInfo = "-1";
	public static String preLoc = "-1";
	public static String preBgLoc = "-1";
	public static String heightPower = "-1";
	public static String screen = "-1";
	public static String locModel = "-1";
	private final static String version = "6.5.174";
	private static volatile String cacheLastPointTime = null;
	private static volatile boolean isPreNoPosition = false;
	private static final String deviceInfo = Build.BRAND + ","+Build.MODEL+","+Build.VERSION.SDK_INT;
	private static final String EVENT_KEY = "app_position_track_point_event";



	/**
	 * Returns the ext JSON for the point; on any exception it logs and returns an empty string, so
	 * callers must accept "" as a valid ext value.
	 */
	public static String getExtInfo(final Point point) {
		try {
			JSONObject obj = new JSONObject();
			if (appState == 2) {
				obj.put("state", "前台");
			} else if (appState == 3) {
				obj.put("state", "后台");
			} else if (appState == 4) {
				obj.put("state", "签到");
			} else if (appState == 1) {
				String state = "未知";
				final String lat = point.getLat();
				// In the startup state the latitude string is compared exactly, so "-100.0" and
				// "-103.0" must match how the point formats its latitude.
				if ("-100.0".equals(lat)) {
					state = "启动";
				} else if ("-103.0".equals(lat)) {
					state = "配置";
				}
				obj.put("state", state);
			} else {
				obj.put("state", "" + appState);
			}
			obj.put("locModel", locModel);
			obj.put("screen", screen);
			obj.put("loc", preLoc);
			obj.put("bgLoc", preBgLoc);
			obj.put("power", heightPower);
			obj.put("platform", 0);

			// Defaults to true so that location types outside 62/161/63 never trigger the early
			// "no position" return below.
			boolean openGsp = true;
			String locType = point.getLocType();
			if ("62".equals(locType) || "161".equals(locType) || "63".equals(locType)) {
				openGsp = GpsUtils.isOpenGsp(Utils.getApp());
                obj.put("gps", openGsp ? "开" : "关");
			}

			// 每次定位的时间间隔
			int duration = AppCache.getInstance().getCompanyConfig().getPosireporthz();
			// 收集系统信息
			if (appState == 1) {
				// System info (interval, device, version) is only attached in the startup state,
				// keeping later points small.
				obj.put("duration", duration + "s");
				obj.put("device", deviceInfo);
				obj.put("version", version);
			}
			int ps = 0;
			if (point.getAppState() == 2 || point.getAppState() == 3|| point.getAppState() == 4) {
				// When location permission is refused or GPS is off, the next accepted point is
				// marked ps=5 via isPreNoPosition, and the stored last time is left unchanged.
				if ("拒绝".equals(preLoc) || !openGsp) {
					isPreNoPosition = true;
					return obj.toString();
				}
				boolean isRecord = false;
				// The first call after process start seeds the last time from preferences, or from
				// now if nothing is stored, and marks this point ps=4 so no gap is computed
				// against it.
				if (cacheLastPointTime == null) {
					isRecord = true;
					cacheLastPointTime = SPStaticUtils.getString("last_point_time");
					if (cacheLastPointTime == null || "".equals(cacheLastPointTime)) {
						cacheLastPointTime = TimeUtils.getNowString();
					}
					ps = 4;
				}
				obj.put("p1", cacheLastPointTime);

				String curPointTime = point.getLocTime();
				obj.put("p2", curPointTime);

				// The point after a no-position gap gets ps=5 and becomes the new reference time,
				// skipping the 12-minute check.
				if (isPreNoPosition) {
					ps = 5;
					isPreNoPosition = false;
					obj.put("ps", ps);
					cacheLastPointTime = curPointTime;
					// 保存到本地
					SPStaticUtils.put("last_point_time", curPointTime);
					return obj.toString();
				}


				// 未进行赋值
				if (!isRecord) {
					if (point.getAppState() == 2 ||point.getAppState() == 4) {
						long pointDuration = getPointDuration(curPointTime, cacheLastPointTime);
						// 前台超过12分钟，修改
						if (pointDuration > 12 * 60 * 1000) {
							ps = 3;
						} else {
							ps = 1;
						}
					} else if (point.getAppState() == 3) {
						long pointDuration = getPointDuration(curPointTime, cacheLastPointTime);
						// 后台超过12分钟，修改
						if (pointDuration > 12 * 60 * 1000) {
							ps = 3;
						} else {
							ps = 2;
						}
					}
				}
				obj.put("ps", ps);
				// Both the memory cache and preferences are updated, so the next process start
				// measures the gap from this point.
				cacheLastPointTime = curPointTime;
				// 保存到本地
				SPStaticUtils.put("last_point_time", curPointTime);
			}
			return obj.toString();
		} catch (Exception ex) {
			Log.e("Point", "error=" + ex.getMessage());
		}
		return "";
	}

	/**
	 * Both strings are parsed with TimeUtils' default pattern; the result is negative if the
	 * current time is earlier than the cached one.
	 */
	private static long getPointDuration(String currentTime, String cacheLastTime) {
		return TimeUtils.string2Millis( currentTime) - TimeUtils.string2Millis(cacheLastTime);
	}

	/**
	 * Reports the point count to the analytics event; this needs a logged-in user in AppCache,
	 * because user is dereferenced directly.
	 */
	public static void addUMTrackPointInfo(int size) {
		Map<String, String> map = new HashMap<String, String>();
		User user =AppCache.getInstance().getUser();
		String device = Build.BRAND+"_"+ Build.MODEL + "_" + Build.VERSION.SDK_INT;
		map.put("track_cid_v_650", "cid_" + user.getCid());
		map.put("track_user", user.getCid() + "_" + user.getId());
		map.put("track_device", device);
		map.put("track_device_brand", Build.BRAND);
		map.put("track_device_sdk", "sdk_" + Build.VERSION.SDK_INT);
		map.put("track_point_number", "size:" + size);
		MobclickAgent.onEvent(Utils.getApp(), EVENT_KEY, map);
	}
	public static void addUMTrackOtherInfo(String otherInfo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("track_other_info_all",otherInfo);
		MobclickAgent.onEvent(Utils.getApp(), EVENT_KEY, map);
	}
}
