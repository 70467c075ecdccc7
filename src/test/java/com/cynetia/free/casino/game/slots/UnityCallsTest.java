/*
 * Calls the static entry points Unity's scripts use, each after CynetiaMainActivity is set up, and
 * checks them against values planted in Robolectric's shadows: the push switch, the feedback email
 * chooser, free storage, the device UUID, the analytics log, clearing notifications and memory
 * figures. ShadowDeviceActivityManager supplies the per-process memory answer the memory test
 * depends on.
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.cynetia.free.casino.game.slotgold.ClaimAlarmReceiver;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.GoogleAnalyticsUtils;
import com.cynetia.free.casino.game.slots.utils.MemoryUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.UUID;

/**
 * The static methods Unity's scripts call, with the game's activity running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityCallsTest.ShadowDeviceActivityManager.class)
public class UnityCallsTest {

	/** The device's answer to getProcessMemoryInfo, for which Robolectric has none. */
	@Implements(ActivityManager.class)
	public static class ShadowDeviceActivityManager extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// Whatever pids are asked for, this one entry comes back, with 5120 kB of private
			// dirty Dalvik memory, the figure getMyMem is expected to return.
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPrivateDirty = 5120;
			return new Debug.MemoryInfo[] { info };
		}
	}

	private CynetiaMainActivity activity;

	@Before
	public void launchGame() {
		activity = Robolectric.setupActivity(CynetiaMainActivity.class);
	}

	@Test
	public void pushSwitchIsOnUntilSetAndKeepsWhatIsStored() {
		// 1 is what the switch reads before any value is stored; after setGcmOpenStatus(0) the
		// stored 0 comes back.
		assertEquals(1, CynetiaSlotUtils.getGcmOpenStatus());
		CynetiaSlotUtils.setGcmOpenStatus(0);
		assertEquals(0, CynetiaSlotUtils.getGcmOpenStatus());
	}

	@Test
	public void feedbackEmailOpensAChooserWithModelAndReleaseInTheSubject() {
		ShadowBuild.setModel("X1");
		ShadowBuild.setVersionRelease("9");
		CynetiaSlotUtils.SendEmail("help@example.com", "It froze", "Help");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("help@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject is the given subject with model, "-," and release appended: "Help" + "X1" +
		// "-," + "9" gives "HelpX1-,9".
		assertEquals("HelpX1-,9", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("It froze", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void freeStorageFollowsTheDeviceAndExternalNeedsMountedStorage() {
		// The arguments are total, free and available blocks; only the available count, 300 here,
		// times the shadow's block size makes the expected result.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 400, 300);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000, 900, 800);
		assertEquals(300L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableInternalMemorySize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(800L * ShadowStatFs.BLOCK_SIZE, CynetiaSlotUtils.getAvailableExternalMemorySize());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// An unmounted state gives -1 however much space the directory has registered.
		assertEquals(-1, CynetiaSlotUtils.getAvailableExternalMemorySize());
	}

	@Test
	public void deviceIdIsStableWhenTheLookupWorksAndRandomWhenItFails() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("350000000000001");
		String uuid = CynetiaSlotUtils.getUUID();
		assertEquals(uuid, UUID.fromString(uuid).toString());
		// With a device id available the UUID is well formed and the same on every call.
		assertEquals(uuid, CynetiaSlotUtils.getUUID());

		// Taking away READ_PHONE_STATE makes the lookup fail, and each call then returns a new
		// random version 4 UUID.
		shadowOf(telephony).setReadPhoneStatePermission(false);
		String random = CynetiaSlotUtils.getUUID();
		assertEquals(4, UUID.fromString(random).version());
		assertNotEquals(random, CynetiaSlotUtils.getUUID());
	}

	@Test
	public void analyticsEventReachesThePropertysTracker() {
		GoogleAnalyticsUtils.getEventTrack("spin", "CLICK", "BET", 5L);
		// The tracker puts the property id and the word event ahead of the slash-joined fields.
		assertEquals("UA-XXXXXXXX-X event spin/CLICK/BET/5", ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg);
	}

	@Test
	public void clearNotificationsRemovesWhatTheAppPosted() {
		// The receiver is called directly with the activity as context, posting one reminder for
		// clearNf to remove.
		new ClaimAlarmReceiver().onReceive(activity, new Intent("claim"));
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		CynetiaSlotUtils.clearNf();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void memoryFiguresAreInKilobytes() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 2147483648L;
		info.availMem = 1073741824L;
		shadowOf(manager).setMemoryInfo(info);
		// Bytes are divided by 1024: 2147483648 gives 2097152 kB and 1073741824 gives 1048576 kB.
		assertEquals(2097152, MemoryUtils.getTotalMem());
		assertEquals(1048576, MemoryUtils.getAvailMem());
		assertEquals(5120, MemoryUtils.getMyMem());

		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
		other.processName = "com.example.other";
		shadowOf(manager).setProcesses(Collections.singletonList(other));
		// With only another package's process listed, getMyMem gives 0 instead of the shadowed
		// 5120.
		assertEquals(0, MemoryUtils.getMyMem());
	}
}
