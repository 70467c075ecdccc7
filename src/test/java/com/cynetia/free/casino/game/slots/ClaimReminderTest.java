/*
 * Follows the claim reminder under Robolectric: getClaimAlarm schedules an alarm in the shadow
 * AlarmManager, the test fires it at once instead of waiting, then idles the main looper so
 * ClaimAlarmReceiver runs and its notification, id 0, can be read back.
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

/**
 * Unity sets the claim alarm, and the alarm fires ClaimAlarmReceiver, which posts a reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimReminderTest {

	private CynetiaMainActivity activity;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void launchGame() {
		activity = Robolectric.setupActivity(CynetiaMainActivity.class);
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private void fireClaimAlarm() {
		CynetiaSlotUtils.getClaimAlarm(60);
		// fireAlarm only sends the alarm's PendingIntent; without the idle() after it the queued
		// broadcast has not run and nothing is posted yet.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void claimAlarmPostsAReminderThatOpensTheGame() {
		long now = System.currentTimeMillis();
		CynetiaSlotUtils.getClaimAlarm(60);
		// Two calls leave one scheduled alarm, so setting the reminder again replaces it instead
		// of adding another.
		CynetiaSlotUtils.getClaimAlarm(60);
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The argument is in seconds: 60 gives a trigger about 60000 ms after now, with 5000 ms
		// allowed for the time taken between reading now and scheduling.
		assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);

		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals(SlotConstant.APP_NAME, notification.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(Arrays.asList(SlotConstant.GCM_MESSAGE_1, SlotConstant.GCM_MESSAGE_2, SlotConstant.GCM_MESSAGE_3)
				.contains(notification.extras.getString(Notification.EXTRA_TEXT)));
		assertNotEquals(0, notification.getSmallIcon().getResId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(CynetiaMainActivity.class.getName(), tap.getComponent().getClassName());
		// onCreate turns this extra into a notifi_click_claim analytics event when the tap opens
		// the game.
		assertEquals("claim", tap.getStringExtra("notifiType"));
	}

	@Test
	public void onlyTheSwitchAtZeroSilencesReminders() {
		CynetiaSlotUtils.setGcmOpenStatus(0);
		fireClaimAlarm();
		assertNull(shadowOf(notifications).getNotification(0));

		// A value of 2 still lets the reminder through, unlike push messages, which
		// PushMessagesTest shows 2 silences.
		CynetiaSlotUtils.setGcmOpenStatus(2);
		fireClaimAlarm();
		// One, because the fire at status 0 posted nothing.
		assertEquals(1, shadowOf(notifications).size());
	}
}
