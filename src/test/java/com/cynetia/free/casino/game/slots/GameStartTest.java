/*
 * Checks what launching CynetiaMainActivity does: a plain launch makes it
 * UnityPlayer.currentActivity, leaves the push switch at its default 1 and sends no analytics
 * event, while a launch with notifiType "claim" sends exactly one click event, read back from the
 * tracker's log under the tag GoogleAnalytics.
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Android launches the game's activity, which Unity's calls then run on.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

	@Test
	public void launchingTheGameMakesItUnitysActivity() {
		CynetiaMainActivity activity = Robolectric.setupActivity(CynetiaMainActivity.class);
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(1, CynetiaSlotUtils.getGcmOpenStatus());
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").isEmpty());
	}

	@Test
	public void aClaimNotificationTapIsCounted() {
		Intent tap = new Intent().putExtra("notifiType", "claim");
		Robolectric.buildActivity(CynetiaMainActivity.class, tap).setup();
		assertEquals(1, ShadowLog.getLogsForTag("GoogleAnalytics").size());
		// The tracker logs category, action, label and value joined by slashes, so the 1l value
		// appears as 1.
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.contains("notifi_click_claim/CLICK/NOTIFICATION/1"));
	}
}
