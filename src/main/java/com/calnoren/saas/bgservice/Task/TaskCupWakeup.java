package com.calnoren.saas.bgservice.Task;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.calnoren.saas.bgservice.PositionService;
import com.calnoren.saas.commons.AppCache;

public class TaskCupWakeup extends BaseTask {


	private AlarmManager alarmManager;
	private static final String TAG = "LocalTimeHelper_alarm";

	private static final int delayTime = 60 * 1000;

	public TaskCupWakeup(Context context){
		super(context);
		alarmManager= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The repeating alarm is only scheduled when the company config enables location; the
		// interval is inexact, so the system may batch it later than 60 s.
		if(alarmManager!=null&& AppCache.getInstance().getCompanyConfig().isOpenLocation()){

			alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + delayTime,
					delayTime,
					getPIntent());
		}
	}

	private PendingIntent getPIntent(){
		// Type 100 is the action this task reacts to in onStartCommand.
		Intent intent=PositionService.buildPositionServiceIntent(mContext);
		intent.putExtra("type",100);
		// Cancel in onDestroy rebuilds an equal PendingIntent (same request code and intent) so
		// that it matches the scheduled alarm.
		PendingIntent pIntent =PendingIntent.getService(mContext,0,intent,PendingIntent.FLAG_IMMUTABLE);
		return pIntent ;
	}

	@Override
	public void onStart() {
		start();
	}

	@Override
	public void onStartCommand(int action, Intent intent) {
		if(action==100){
			start();
		}
	}

	@Override
	public void onDestroy() {
		if(alarmManager!=null){
			alarmManager.cancel(getPIntent());
		}
	}

	private void start(){
	}

}
