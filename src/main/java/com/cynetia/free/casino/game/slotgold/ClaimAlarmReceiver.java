/*
 * Posts a local reminder notification when the claim alarm fires. onReceive reads the on/off
 * switch that CynetiaSlotUtils.setGcmOpenStatus writes to the "preferenceGcm" preferences. When
 * the switch is not 0, it picks one of three constant texts at random and builds a notification
 * that opens CynetiaMainActivity. It posts that notification under id 0 and then records an
 * analytics event. GCMIntentService also posts under id 0, so a claim reminder and a pushed
 * message replace each other instead of stacking.
 */
package com.cynetia.free.casino.game.slotgold;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Handles the claim alarm set by CynetiaSlotUtils.getClaimAlarm and posts one of three fixed
 * reminder texts as a notification.
 */
public class ClaimAlarmReceiver extends BroadcastReceiver{
	/**
	 * Rebuilt on every onReceive call; it only holds the candidate texts for the current
	 * broadcast.
	 */
	private List<String> gcmMessageList;
	
	/* 随机数产生0至限定数中的某一个 */
	public static int random(int bound) {
		Random random = new Random();
		// Returns 0 to bound - 1. nextInt throws unless bound is positive, so the list
		// passed in must not be empty.
		return random.nextInt(bound);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//查询是否打开
		SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE); 
		// A missing key reads as 1, so reminders show until 0 is stored, and any nonzero value
		// counts as on.
		int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
		
		if(isOpen!=0){//0关闭状态，1打开状态
			//生成推送信息
			gcmMessageList = new ArrayList<String>();
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_1);
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_2);
			gcmMessageList.add(SlotConstant.GCM_MESSAGE_3);
			//推送内容
			String message = gcmMessageList.get(random(gcmMessageList.size()));
			
			//公共信息
			int icon = context.getResources().getIdentifier("ic_launcher","drawable",context.getPackageName());
			long when = System.currentTimeMillis();
			
			//新消息推送管理器
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			//设置通知信息
			Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when);
			//app名称
			String notifiTitle = SlotConstant.APP_NAME;
			//点击信息后的动作
			Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
			// The "claim" value marks this tap as a reminder; pushed messages carry "server" under
			// the same key.
			notificationIntent.putExtra("notifiType", "claim");
			// When an existing CynetiaMainActivity is in the task, CLEAR_TOP closes the activities
			// above it instead of stacking a new copy on top.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// GCMIntentService uses request code 0, FLAG_UPDATE_CURRENT and the same target
			// activity, so both match one PendingIntent. Whichever notification is built last sets
			// the notifiType extra.
			PendingIntent pendingIntent =  PendingIntent.getActivity(context,0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = builder.setContentTitle(notifiTitle).setContentText(message).setContentIntent(pendingIntent).build();
			//设置默认声音
			notification.defaults = Notification.DEFAULT_SOUND;
	        // 设置为可清除
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        notificationManager.notify(0,notification);
	        //google analytics统计
			try{
				// Analytics failures are swallowed so they cannot break the broadcast after the
				// notification is already posted.
				GoogleAnalyticsUtils.getEventTrack("notifi_show_claim", "SHOW", "NOTIFICATION", 1l);
			}catch(Exception e){
			}
		}
    }
	
	/**
	 * 判断本应用是否位于顶部
	 */
	private boolean isTopActivity(Context context){
		boolean ret = false;
		try {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
			// Asks for at most one task, the foreground one; an empty list makes get(0) throw, and
			// the catch then leaves the result false.
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);  
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);  
			Log.e("--ClaimAlarmReceiver--",taskInfo.topActivity.getPackageName() + " == " + taskInfo.baseActivity.getPackageName() );
			// Both the top and the base activity must belong to APP_PACKAGE, so the result is true
			// only when this app started and fronts the current task.
			if(taskInfo.topActivity.getPackageName().equals(SlotConstant.APP_PACKAGE)&& taskInfo.baseActivity.getPackageName().equals(SlotConstant.APP_PACKAGE)){  
				ret = true;  
			}
		} catch (Exception e) { 
		}
		return ret;
	}

}
