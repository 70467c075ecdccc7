/*
 * Holds the app-wide constants shared by the notification, GCM, memory and analytics code.
 */
package com.cynetia.free.casino.game.slots.utils;

public class SlotConstant {
	/** Application Infomations **/
	public static final String APP_NAME = "Slot Gold";
	/**
	 * Must equal the app's package name, because isTopActivity and MemoryUtils.getMyMem compare
	 * against it.
	 */
	public static final String APP_PACKAGE = "com.cynetia.free.casino.game.slotgold";
	/**
	 * GCMIntentService uses this game id when GcmMethod has not saved one.
	 */
	public static final String GAME_ID = "21351";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	//领奖提醒通知内容
	public static final String GCM_MESSAGE_1 = "Free coins are ready, collect now!";
	public static final String GCM_MESSAGE_2 = "Time to collect your free coins!";
	public static final String GCM_MESSAGE_3 = "Bonus coins are ready, login to claim!";
	/**Google analytics**/
	public static final String GOOGLE_ANALYTICS_PROPERTY_ID = "UA-XXXXXXXX-X";
	 
}
