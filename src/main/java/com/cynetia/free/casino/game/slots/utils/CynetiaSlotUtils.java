/*
 * Static helpers that all reach the app through UnityPlayer.currentActivity, so an activity must
 * be current when they run. They store and read the notification switch in "preferenceGcm" that
 * ClaimAlarmReceiver and GCMIntentService check. They also save the player, server and game ids in
 * "preferencePlayer", drive GCM and server registration, and schedule the alarm that
 * ClaimAlarmReceiver handles. The rest cover device details: a device-derived or random UUID, free
 * storage through SDCardUtils, an email chooser, clearing notifications and killing the process.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.cynetia.free.casino.game.slotgold.ClaimAlarmReceiver;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.UUID;

public class CynetiaSlotUtils {

	/**
	 * Keeps the background server-registration task referenced until onPostExecute clears it; a
	 * new GcmMethod call can replace it while one is still running.
	 */
	private static AsyncTask<Void, Void, Void> mRegisterTask;
	public static final String PREFERENCE_UUID_KEY = "preferenceUuid"; 
	public static final String PREFERENCE_UUID_ID = "preferenceUuidId"; 
	
	/**
     * 设置GCM状态 
     * 1打开状态，0关闭状态
     */ 
    public static void setGcmOpenStatus(int openStatus){ 
    	SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit(); 
		// The value is stored as given. Claim reminders treat any nonzero value as on, while
		// pushed messages are shown only for exactly 1.
		editor.putInt("preferenceGcmIsOpen", openStatus); 
		// commit writes synchronously, so the value is saved before this method returns.
		editor.commit(); 
    } 
    /**
     * 获取GCM状态 
     * 0关闭状态，1打开状态
     */ 
    public static int getGcmOpenStatus(){ 
    	SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("preferenceGcm", Context.MODE_PRIVATE); 
		// Defaults to 1 when never set, matching the default both receivers use.
		int openStatus = settings.getInt("preferenceGcmIsOpen", 1); 
		return openStatus;
    } 
    /**
     * 发送邮件
     */ 
    @SuppressWarnings("static-access")
	public static void SendEmail(String email,String strBody,String strSubject){ 
    	
    	//Recipients
    	String[] recipients = new String[]{email}; 
    	
    	//终端机型
    	String model = Build.MODEL;
    	//系统版本
    	String android_version = Build.VERSION.RELEASE;
    	//合并1
    	String curModel = model+"-"+",";
    	//合并2
    	String curSystem = curModel+android_version;
    	//邮件主题
    	String mySubject = strSubject+curSystem;
    	
        // The subject gets the model and OS release appended with no space. For example, subject
        // "Help", model "M1" and release "9" give "HelpM1-,9".
        Intent myIntent = new Intent(Intent.ACTION_SEND); 
      
        myIntent.setType("plain/text"); 
        myIntent.putExtra(Intent.EXTRA_EMAIL, recipients); 
        myIntent.putExtra(Intent.EXTRA_SUBJECT, mySubject); 
        myIntent.putExtra(Intent.EXTRA_TEXT, strBody); 
        Activity curActivity = UnityPlayer.currentActivity;
        // createChooser shows a picker titled "Send Email" for every app that handles ACTION_SEND.
        curActivity.startActivity(Intent.createChooser(myIntent, "Send Email"));// pops up Send Email window 
    } 
	/**
	 * 获取内部存储可用空间
	 */
	public static long getAvailableInternalMemorySize() {
		return SDCardUtils.getAvailableInternalMemorySize();
	}
	/**
	 * 获取外部存储可用空间
	 */
	public static long getAvailableExternalMemorySize() {
		return SDCardUtils.getAvailableExternalMemorySize();
	}
	 /**
     * 获取UUID
     */ 
    public static String getUUID(){ 
    	Activity curActivity = UnityPlayer.currentActivity;
		// getUniqueId returns "0" whenever building the device id threw, and then a random UUID is
		// used instead. A random UUID differs on every call.
		String uuid = getUniqueId(curActivity);
		if(uuid==null || "0".equals(uuid)){
			uuid = "0";
			// If randomUUID itself fails, the "0" set above is returned.
			try{
				UUID ranUuid = UUID.randomUUID(); 
				uuid = ranUuid.toString();
			}catch(Exception e){
				
			}
		}
		Log.e("--CynetiaSlotUtils--","getUUID():"+uuid);
		return uuid;
    } 
    
    @TargetApi(3)
	private static String getUniqueId(Activity curActivity) {  
		String result = "0";  
		try{
			// getDeviceId and getSimSerialNumber can throw without phone-state permission; the
			// catch then leaves result as "0".
			TelephonyManager tm = (TelephonyManager) curActivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);  
			final String tmDevice, tmSerial, androidId;  
			// Concatenating with "" turns a null value into the text "null", so each part can be
			// hashed without throwing.
			tmDevice = "" + tm.getDeviceId();  
			tmSerial = "" + tm.getSimSerialNumber();  
			androidId = "" + Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);  
			// The ANDROID_ID hash, sign-extended, forms the high 64 bits. In the low 64 bits, the
			// device id hash fills the upper half and the SIM serial hash, masked to 32 unsigned
			// bits, fills the lower half. The mask stops a negative serial hash from overwriting
			// the upper half; for example, hashes 1 and 2 give low bits 0x0000000100000002.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));   
			result = deviceUuid.toString();  
	    }catch(Exception e){
		
	    }
		return result;  
    }
    
    /**
     * Google推送消息
     */ 
    public static void GcmMethod(String playerId,String serverUrl,String gameId){ 
    	try{
			Log.e("--CynetiaSlotUtils--GCM--", "Id: "+gameId );
			Activity curActivity = UnityPlayer.currentActivity;
			/*0. 保存服务器地址用来注册设备*/
			SharedPreferences settings = curActivity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = settings.edit(); 
			// These values are committed before the checks below, so they are saved even if a
			// check fails. GCMIntentService compares incoming gameId values against the stored
			// game id.
			editor.putString("preferencePlayerId", playerId); 
			editor.putString("preferenceServerUrl", serverUrl); 
		 	editor.putString("preferenceGameId", gameId); 
			editor.commit(); 
			 
			/*1. Make sure the server URL is set.*/
			checkNotNull(serverUrl, "SERVER_URL");
		    /*2. Make sure the sender id is set.*/
		    checkNotNull(SlotConstant.GCM_SENDER_ID, "SENDER_ID");
		    /*3. Make sure the device has the proper dependencies.*/
		    GCMRegistrar.checkDevice(curActivity);
		    /*4. Make sure the manifest was properly set.*/
		    GCMRegistrar.checkManifest(curActivity); 
		 
		    // A failed check above throws, the catch at the end logs it, and no registration is
		    // attempted.
		    final String regId = GCMRegistrar.getRegistrationId(curActivity); 
		    // An empty stored id starts GCM registration; the new id arrives later in
		    // GCMIntentService.onRegistered, which sends it to the server.
		    if (regId!=null&&regId.equals("")) { 
		      // Registers the device with GCM. 
		      Log.e("--CynetiaSlotUtils--GCM--", "regId is null"); 
		      GCMRegistrar.register(curActivity, SlotConstant.GCM_SENDER_ID); 
		    } else { 
		      // Device is already registered on GCM, check server. 
		      Log.e("--CynetiaSlotUtils--GCM--", "regId is "+regId); 
		      // This branch runs only when GCM already holds an id but the server is not marked as
		      // having it; the server call runs on an AsyncTask.
		      if (!GCMRegistrar.isRegisteredOnServer(curActivity)) { 
		        // Try to register again, but not in the UI thread. 
		        final Context context = curActivity; 
		        mRegisterTask = new AsyncTask<Void, Void, Void>() { 
		 
		          @Override 
		          protected Void doInBackground(Void... params) { 
		            boolean registered = 
		                ServerUtilities.register(context, regId); 
		            // At this point all attempts to register with the app 
		            // server failed, so we need to unregister the device 
		            // from GCM. Note that GCM will send an 
		            // unregistered callback upon completion, but 
		            // GCMIntentService.onUnregistered() will ignore it. 
		            if (!registered) { 
		              GCMRegistrar.unregister(context); 
		            } 
		            return null; 
		          } 
		 
		          @Override 
		          protected void onPostExecute(Void result) { 
		            // Dropping the reference after completion lets a later GcmMethod call start
		            // fresh.
		            mRegisterTask = null; 
		          } 
		 
		        }; 
		        mRegisterTask.execute(null, null, null); 
		      } 
		    } 
		  		
	    }catch(Exception e){
	    	Log.e("CynetiaSlotUtils", "GcmMethod" + e.toString());
	    }
    } 
    
    /**
   * Fail if the object is null.
   */ 
    private static void checkNotNull(Object reference, String name) { 
    	// SlotConstant.GCM_SENDER_ID is a non-null literal, so only serverUrl can fail here.
    	if (reference == null) { 
    		throw new NullPointerException( 
    				"Please set the " + name + " constant and recompile the app."); 
    	} 
    } 
    
    //设置领奖闹钟，triggerAtSeconds秒后触发
	public static void getClaimAlarm(int triggerAtSeconds){
		Log.e("CynetiaSlotUtils", "-triggerAtSeconds-" + triggerAtSeconds);
		try{
			Activity curActivity = UnityPlayer.currentActivity;
			Intent intent = new Intent(curActivity, ClaimAlarmReceiver.class);
			intent.setAction("claim");
			intent.setType("click");
			intent.setData(Uri.EMPTY);
			intent.addCategory("CLAIM");
			int requestCode = 1;
			// Action, type, data and category all take part in PendingIntent matching, so every
			// call with request code 1 gets the same PendingIntent. The new set() therefore
			// replaces the earlier alarm instead of adding a second one.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(curActivity, requestCode, intent, 0);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// The trigger time is now plus triggerAtSeconds; for example, 3600 fires one hour
			// later. Zero or a negative value gives a time already past, which AlarmManager fires
			// at once.
			calendar.add(Calendar.SECOND, triggerAtSeconds);
			AlarmManager am = (AlarmManager) curActivity.getSystemService(Context.ALARM_SERVICE);
			//RTC_WAKEUP:系统自行魂醒 RTC：系统没魂醒，时间不走 
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() , pendingIntent); 
		}catch(Exception e){
			Log.e("CynetiaSlotUtils", "-getClaimAlarm-" + e.getMessage());
		}
	}
	
	//清除推送
	public static void clearNf(){
		 NotificationManager notiManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
         // Removes every notification this app has posted, including whichever of the claim
         // reminder or pushed message holds id 0.
         notiManager.cancelAll();
	}
    
    //杀进程
    public static void exit(){
    	// The process is killed directly, so no activity finishing or state saving runs first.
    	android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}
}
