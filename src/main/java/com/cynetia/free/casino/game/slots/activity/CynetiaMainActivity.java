package com.cynetia.free.casino.game.slots.activity;

import android.os.Bundle;

import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity, Unity's player activity. Both notification posters open it with
 * the extra "notifiType": "claim" from ClaimAlarmReceiver, "server" from GCMIntentService.
 */
public class CynetiaMainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//通知点击统计
		String notifiType = getIntent().getStringExtra("notifiType");
		if(notifiType!=null){
			try{
				// The counterpart of the notifi_show_* events the posters send.
				GoogleAnalyticsUtils.getEventTrack("notifi_click_" + notifiType, "CLICK", "NOTIFICATION", 1l);
			}catch(Exception e){
			}
		}
	}
}
