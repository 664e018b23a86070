// Stand-in for the Baidu location SDK (a location device): hands back the position Android's location gives, called members only.
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a location device): it takes its fixes
 * from Android's LocationManager (GPS and network providers) and, when the option asks for an
 * address, from Android's Geocoder. Coordinates are handed back as the providers give them.
 * Fixes are delivered on the main thread; a scan span under 1000 ms means one fix per start.
 */
public class LocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private boolean mWaiting;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setAgreePrivacy(boolean agree) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void enableLocInForeground(int id, Notification notification) {
    }

    public void disableLocInForeground(boolean removeNotification) {
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        locate();
    }

    public void restart() {
        stop();
        start();
    }

    public int requestLocation() {
        if (!mStarted) return 1;
        locate();
        return 0;
    }

    public void stop() {
        mStarted = false;
        mWaiting = false;
        LocationManager lm = manager();
        if (lm != null) lm.removeUpdates(mSystemListener);
    }

    /** The running application's location service (the client may outlive the context it was made with). */
    private LocationManager manager() {
        Context app = null;
        try {
            app = Utils.getApp();
        } catch (Exception ignore) {
        }
        return (LocationManager) (app != null ? app : mContext).getSystemService(Context.LOCATION_SERVICE);
    }

    /** Asks Android for a fix: the last known one at once, then updates at the scan span. */
    private void locate() {
        LocationManager lm = manager();
        boolean anyProvider = false;
        Location last = null;
        if (lm != null) {
            for (String p : PROVIDERS) {
                try {
                    if (!lm.isProviderEnabled(p)) continue;
                    anyProvider = true;
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
                } catch (SecurityException | IllegalArgumentException ignore) {
                }
            }
        }
        if (last != null) {
            final Location fix = last;
            mHandler.post(() -> onFix(fix));
            if (mOption.getScanSpan() < 1000) return;
        } else if (!anyProvider) {
            mHandler.post(() -> deliver(error(BDLocation.TypeCriteriaException)));
            return;
        }
        mWaiting = true;
        long span = Math.max(mOption.getScanSpan(), 0);
        for (String p : PROVIDERS) {
            try {
                if (lm.isProviderEnabled(p)) {
                    lm.requestLocationUpdates(p, span, 0f, mSystemListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                mHandler.post(() -> deliver(error(BDLocation.TypeCriteriaException)));
                return;
            }
        }
    }

    private void onFix(Location location) {
        if (!mStarted) return;
        if (mOption.getScanSpan() < 1000 && mWaiting) {
            mWaiting = false;
            LocationManager lm = manager();
            if (lm != null) lm.removeUpdates(mSystemListener);
        }
        deliver(toBDLocation(location));
    }

    private BDLocation error(int type) {
        BDLocation loc = new BDLocation();
        loc.setLocType(type);
        loc.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        return loc;
    }

    private BDLocation toBDLocation(Location location) {
        BDLocation loc = new BDLocation();
        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        loc.setRadius(location.getAccuracy());
        // Baidu gives the speed in km/h, Android in m/s
        loc.setSpeed(location.getSpeed() * 3.6f);
        loc.setDirection(location.getBearing());
        if (location.hasAltitude()) loc.setAltitude(location.getAltitude());
        long t = location.getTime() > 0 ? location.getTime() : System.currentTimeMillis();
        loc.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(t)));
        loc.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        loc.setCoorType(mOption.getCoorType());
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(mContext.getApplicationContext(), Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    loc.setProvince(a.getAdminArea());
                    loc.setCity(a.getLocality());
                    loc.setDistrict(a.getSubLocality());
                    loc.setStreet(a.getThoroughfare());
                    loc.setStreetNumber(a.getSubThoroughfare());
                    loc.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                    if (a.getFeatureName() != null) {
                        List<Poi> pois = new ArrayList<>();
                        pois.add(new Poi("", a.getFeatureName(), 1d, loc.getAddrStr()));
                        loc.setPoiList(pois);
                        loc.setLocationDescribe(a.getFeatureName());
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return loc;
    }

    private void deliver(BDLocation loc) {
        for (Object l : new ArrayList<>(mListeners)) {
            if (l instanceof BDAbstractLocationListener) {
                ((BDAbstractLocationListener) l).onReceiveLocation(loc);
            } else if (l instanceof BDLocationListener) {
                ((BDLocationListener) l).onReceiveLocation(loc);
            }
        }
    }
}
