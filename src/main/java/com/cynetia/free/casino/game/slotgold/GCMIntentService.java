/*
 * Receives GCM callbacks and turns pushed messages into notifications. Registration ids are
 * forwarded to ServerUtilities, and an unregister callback is passed on only when GCMRegistrar
 * reports the device as registered on the server. An incoming message is shown only when the
 * "preferenceGcm" switch is exactly 1 and its gameId extra equals the game id that
 * CynetiaSlotUtils.GcmMethod saved, or SlotConstant.GAME_ID if none was saved. The notification
 * opens CynetiaMainActivity marked "server" and is posted under id 0, the same id
 * ClaimAlarmReceiver uses. It is followed by an analytics event.
 */
package com.cynetia.free.casino.game.slotgold;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.ServerUtilities;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

  private static final String TAG = "GCMIntentService";

  public GCMIntentService() {
    // Hands the base service the same SlotConstant.GCM_SENDER_ID that CynetiaSlotUtils.GcmMethod
    // registers with.
    super(SlotConstant.GCM_SENDER_ID);
  }

  @Override
  protected void onRegistered(Context context, String registrationId) {
    Log.e(TAG, "Device registered: regId = " + registrationId);
    // The boolean result is ignored here. On a later call, CynetiaSlotUtils.GcmMethod retries
    // whenever GCMRegistrar.isRegisteredOnServer is still false.
    ServerUtilities.register(context, registrationId);
  }

  @Override
  protected void onUnregistered(Context context, String registrationId) {
    Log.e(TAG, "Device unregistered");
    // Only a device marked as registered on the server is removed from it.
    if (GCMRegistrar.isRegisteredOnServer(context)) {
      ServerUtilities.unregister(context, registrationId);
    } else {
      // This callback results from the call to unregister made
      // when the registration to the server failed.
      Log.e(TAG, "Ignoring unregister callback");
    }
  }

  /**
   * Method called on Receiving a new message
   */
  @Override
  protected void onMessage(Context context, Intent intent) {
    Log.e(TAG, "Received message");
    // Every message goes through the Intent overload, which applies the switch and game id filters
    // before anything is shown.
    generateNotification(context, intent);
  }

  /**
   * Method called on receiving a deleted message
   */
  @Override
  protected void onDeletedMessages(Context context, int total) {
    // Deleted-message counts are only logged; nothing is shown for them.
    Log.e(TAG, "Received deleted messages notification");
  }

  /**
   * Method called on Error
   */
  @Override
  public void onError(Context context, String errorId) {
    Log.e(TAG, "Received error: " + errorId);
  }

  @Override
  protected boolean onRecoverableError(Context context, String errorId) {
    // log message
    Log.e(TAG, "Received recoverable error: " + errorId);
    // Returns the base class's answer, so its retry behaviour stays unchanged.
    return super.onRecoverableError(context, errorId);
  }

  /**
   * Generate Notification
   */
  @SuppressWarnings("deprecation")
private static void generateNotification(Context context, Intent intent) {
	// Any exception while filtering or posting is logged, and that message is dropped.
	try{
		//查询是否打开
		SharedPreferences settings = context.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE); 
		int isOpen = settings.getInt("preferenceGcmIsOpen", 1);
		//查询推送gameId
		String storedGameId = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE).getString("preferenceGameId", SlotConstant.GAME_ID);
		if(isOpen!=0){//0关闭状态，1打开状态
			String gameId = "";
			// Missing extras stay empty strings, so the comparison below never calls equals on
			// null.
			if(intent.getStringExtra("gameId")!=null){
				gameId = intent.getStringExtra("gameId");
			}
			String message = "";
			if(intent.getStringExtra("message")!=null){
				message = intent.getStringExtra("message");
			}
			// Messages for another game are ignored. For example, with the default stored id
			// "21351", only pushes whose gameId is "21351" reach the notification.
			if(gameId.equals(storedGameId)){
				//显示在通知提示栏
				if(isOpen==1)
					generateNotification(context, message);
			}
		}
	  }catch(Exception e){
		  Log.e(TAG, "generateNotification():"+e.toString());
	  }
	 
  }
  
  @SuppressWarnings("deprecation")
private static void generateNotification(Context context, String message) {
	//公共信息
    int icon = context.getResources().getIdentifier("ic_launcher","drawable",context.getPackageName());
    long when = System.currentTimeMillis();
    
    //新消息推送管理器
    NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    //设置通知信息
    Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when);
    //app名称
    PackageManager pm = null; 
	ApplicationInfo applicationInfo = null; 
	try{
		pm = context.getApplicationContext().getPackageManager();
		applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0); 
    }catch(PackageManager.NameNotFoundException e){
    	
	}
	// The title is the installed app label; SlotConstant.APP_NAME is used only when that label
	// comes out empty.
	String notifiTitle = ""; 
	if(pm != null){
		notifiTitle = (String)pm.getApplicationLabel(applicationInfo);
	}
	if("".equals(notifiTitle)){
		notifiTitle = SlotConstant.APP_NAME;
	}
	//点击信息后的动作
    Intent notificationIntent = new Intent(context, CynetiaMainActivity.class);
    // "server" lets CynetiaMainActivity tell a pushed message from a claim reminder.
    notificationIntent.putExtra("notifiType", "server");
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    notificationIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    // This uses the same request code and flag as ClaimAlarmReceiver, so the two share one
    // PendingIntent and the latest notifiType wins.
    PendingIntent pendingIntent =  PendingIntent.getActivity(context,0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = builder.setContentTitle(notifiTitle).setContentText(message).setContentIntent(pendingIntent).build();
    //设置默认声音
    notification.defaults = Notification.DEFAULT_SOUND;
    // 设置为可清除
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    notificationManager.notify(0,notification);
    //google analytics统计
	try{
		// Analytics errors are ignored so they never affect the notification that was just shown.
		GoogleAnalyticsUtils.getEventTrack("notifi_show_server", "SHOW", "NOTIFICATION", 1l);
	}catch(Exception e){
	}
  }

}
