/*
 * Reports memory figures through the ActivityManager of UnityPlayer.currentActivity. Total and
 * available device memory are read from a fresh MemoryInfo on each call and returned in KB. This
 * app's Dalvik private dirty memory is found by matching running process names against
 * SlotConstant.APP_PACKAGE.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class MemoryUtils {
	//获取系统总内存,KB
	public static long getTotalMem() { 
		Activity curActivity = UnityPlayer.currentActivity;
		ActivityManager activityManager = (ActivityManager) curActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); 
		// Bytes are divided by 1024 and truncated; for example, 3,221,225,472 bytes give 3,145,728
		// KB.
		activityManager.getMemoryInfo(mi); 
		//总内存 
		return mi.totalMem/1024;
    } 
	
	//获取可用内存,KB
	public static long getAvailMem() { 
		Activity curActivity = UnityPlayer.currentActivity;
		ActivityManager activityManager = (ActivityManager) curActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); 
		// availMem is the system's current figure, so it changes between calls.
		activityManager.getMemoryInfo(mi); 
        //可用内存 
        return mi.availMem/1024;
    } 
	
	//获取 当前应用 占用的内存
	public static long getMyMem(){
		Activity curActivity = UnityPlayer.currentActivity;
		ActivityManager activityManager = (ActivityManager)curActivity.getSystemService(Activity.ACTIVITY_SERVICE); 
		List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses(); 
		long size = 0;
		for(ActivityManager.RunningAppProcessInfo rInfo : runningApps) { 
		  int pid = rInfo.pid; 
		  String pname = rInfo.processName; 
		  // Only a process named exactly like the package counts, so extra processes with a ":"
		  // suffix are skipped; with no match the result stays 0.
		  if (SlotConstant.APP_PACKAGE.equals(pname)){ 
		      int[] pids = new int[] { pid }; 
		      Debug.MemoryInfo[] memoryInfo = activityManager 
		              .getProcessMemoryInfo(pids); 
		      // dalvikPrivateDirty is reported in KB and covers only the Dalvik heap.
		      size = memoryInfo[0].dalvikPrivateDirty;
		  } 
		} 
		return size;
    } 
}
