package com.calnoren.saas.bgservice.location;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

import com.blankj.utilcode.util.Utils;
import com.calnoren.saas.R;

/**
 * Only used on API 26+, since createChannels and the channel builder need NotificationChannel.
 */
public class NotificationUtils {

    public static final String ANDROID_CHANNEL_ID = "com.zp.baidu.location";
    /**
     * User visible Channel Name
     */
    public static final String ANDROID_CHANNEL_NAME = "位置服务";
    private static NotificationUtils instance = null;
    private NotificationManager mManager;
    private Notification notification;

    public NotificationUtils() {
        // Initializes Notification Channels.
        createChannels();
    }

    /**
     * Lazily builds one notification and reuses it; not synchronized, so concurrent first calls
     * may build twice.
     */
    public static Notification getLocNotification(){
        if (instance == null) {
            instance = new NotificationUtils();
        }
        if (instance.notification == null) {
            NotificationUtils utils = instance;
            Notification.Builder builder = utils.getAndroidChannelNotification("示例助手", "正在为您服务");
            utils.notification = builder.build();
        }
        return instance.notification;
    }

    /**
     * Creates Notification Channels, *required* for API 26+
     */
    private void createChannels() {
        // create android channel
        NotificationChannel androidChannel;
        // IMPORTANCE_NONE keeps this channel's notifications from being shown or making noise.
        androidChannel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(false);
        // Sets whether notification posted to this channel should vibrate.
        androidChannel.enableVibration(false);
        // Sets the notification light color for notifications posted to this channel
        androidChannel.setLightColor(Color.GREEN);
        // Sets whether notifications posted to this channel appear on the lockscreen or not
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Creating a channel with an existing id is allowed, so repeated construction does not
        // fail.
        getManager().createNotificationChannel(androidChannel);
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) Utils.getApp().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Provide the builder rather than the notification it's self as useful for making notification
     * changes.
     *
     * @param title   the title of the notification
     * @param message the body text of the notification
     * @return builder an instance of a notification builder object
     */
    public Notification.Builder getAndroidChannelNotification(String title, String message) {
        // Uses the application context from Utils, so no caller context is needed.
        return new Notification.Builder(Utils.getApp(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }
}
