/*
 * Calls the Unity entry points one after another under Robolectric and prints each result, so the
 * whole integration can be watched in one test run. Logs go to stdout, the push registration is
 * answered by hand against a PushServer on loopback, and the claim alarm is fired at once instead
 * of after its delay.
 */
package com.cynetia.free.casino.game.slots;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cynetia.free.casino.game.slotgold.GCMIntentService;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.MemoryUtils;

import gameserver.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays Unity's part: launches the game's activity and calls the entry points as the game's scripts
 * do, printing what each returns or does. Run it with: mvn test -Dtest=UnityHostExample
 * (exit() is left out: it would end the run).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void playUnitysPart() throws Exception {
		// Sending Robolectric's log to stdout makes the tracker's event at the end, and other log
		// lines, show in the output.
		ShadowLog.stream = System.out;
		CynetiaMainActivity activity = Robolectric.setupActivity(CynetiaMainActivity.class);
		System.out.println("launched " + activity.getClass().getSimpleName());

		// Setting 1 keeps the later reminder from being silenced by a stored 0.
		CynetiaSlotUtils.setGcmOpenStatus(1);
		System.out.println("getGcmOpenStatus() = " + CynetiaSlotUtils.getGcmOpenStatus());

		CynetiaSlotUtils.SendEmail("support@example.com", "The reels froze.", "Feedback ");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The subject printed is "Feedback " followed by the model, "-," and the release.
		System.out.println("SendEmail started \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" with subject \""
				+ mail.getStringExtra(Intent.EXTRA_SUBJECT) + "\"");

		System.out.println("getAvailableInternalMemorySize() = " + CynetiaSlotUtils.getAvailableInternalMemorySize());
		System.out.println("getAvailableExternalMemorySize() = " + CynetiaSlotUtils.getAvailableExternalMemorySize());
		System.out.println("getUUID() = " + CynetiaSlotUtils.getUUID());

		// The device has the push service; the push service's answer is played by hand.
		PackageInfo pushService = new PackageInfo();
		pushService.packageName = "com.google.android.gsf";
		// Without this package the GcmMethod call below starts no REGISTER request,
		// getNextStartedService gives null and the getAction call fails.
		shadowOf(activity.getPackageManager()).installPackage(pushService);
		PushServer server = new PushServer();
		try {
			CynetiaSlotUtils.GcmMethod("player-1", server.getUrl(), "21351");
			System.out.println("GcmMethod sent " + shadowOf(activity.getApplication()).getNextStartedService().getAction());
			Robolectric.buildIntentService(GCMIntentService.class,
					new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-example"))
					.create().handleIntent();
			// Expected to hold reg-example with "player-1,21351", sent once the stub handed the id
			// to onRegistered.
			System.out.println("the game's server holds " + server.getRegistrations());
		} finally {
			// In the finally block, so the server stops even when a registration step throws.
			server.stop();
		}

		CynetiaSlotUtils.getClaimAlarm(60);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		System.out.println("getClaimAlarm(60) set an alarm for "
				+ (alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 1000 + " s ahead");
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Runs the broadcast the fired alarm queued, so the notification exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("the alarm posted \"" + shadowOf(notifications).getNotification(0).tickerText + "\"");
		CynetiaSlotUtils.clearNf();
		System.out.println("clearNf() left " + shadowOf(notifications).size() + " notifications");

		System.out.println("getTotalMem() = " + MemoryUtils.getTotalMem() + " KB, getAvailMem() = " + MemoryUtils.getAvailMem() + " KB");
		// Shows up only as the tracker's log line, which ShadowLog prints to stdout.
		GoogleAnalyticsUtils.getEventTrack("example", "CLICK", "SPIN", 1L);
	}
}
