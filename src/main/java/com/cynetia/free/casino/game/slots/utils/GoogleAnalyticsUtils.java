package com.cynetia.free.casino.game.slots.utils;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

/**
 * Analytics events, called from Unity and from the notification posters.
 */
public class GoogleAnalyticsUtils {
	//发送事件统计
	public static void getEventTrack(String category, String action, String label, Long value){
		Tracker tracker = GoogleAnalytics.getInstance().getTracker(SlotConstant.GOOGLE_ANALYTICS_PROPERTY_ID);
		tracker.sendEvent(category, action, label, value);
	}
}
