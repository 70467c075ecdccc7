/*
 * Drives the GCM flow with the push service played by the test: it installs the service's package,
 * calls GcmMethod as Unity would, and hands REGISTRATION and RECEIVE intents to GCMIntentService
 * as the service's answers. The PushServer on loopback records what reaches the game's server,
 * mapping each id to "playerId,gameId".
 */
package com.cynetia.free.casino.game.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.cynetia.free.casino.game.slotgold.GCMIntentService;
import com.cynetia.free.casino.game.slots.activity.CynetiaMainActivity;
import com.cynetia.free.casino.game.slots.utils.CynetiaSlotUtils;
import com.cynetia.free.casino.game.slots.utils.SlotConstant;
import com.google.android.gcm.GCMRegistrar;

import gameserver.PushServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Unity's GcmMethod registers the device, and GCMIntentService answers the push
 * service. The test plays the push service; the game's server is the stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

	/**
	 * The push service's answer for both a new id and an unregistration; the GCMBaseIntentService
	 * stub tells them apart by the registration_id and unregistered extras.
	 */
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	private CynetiaMainActivity activity;
	private Application application;
	private PushServer server;

	@Before
	public void launchGameWithPushService() throws Exception {
		activity = Robolectric.setupActivity(CynetiaMainActivity.class);
		application = activity.getApplication();
		PackageInfo pushService = new PackageInfo();
		pushService.packageName = "com.google.android.gsf";
		// The GCMRegistrar stub's checkDevice looks this package up and throws without it, so
		// GcmMethod would not register.
		shadowOf(application.getPackageManager()).installPackage(pushService);
		// GcmMethod's server registration runs where the test can wait for it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		server = new PushServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Delivers one intent to GCMIntentService synchronously, as the push service would hand over
	 * an answer or a message.
	 */
	private void pushService(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	private Notification receive(String gameId, String message) {
		pushService(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gameId", gameId).putExtra("message", message));
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void pushRegistrationReachesTheGamesServer() {
		// With the push service present and no stored id, GcmMethod starts a REGISTER request
		// aimed at the push service's package.
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl(), "g1");
		Intent request = shadowOf(application).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());
		assertEquals(SlotConstant.GCM_SENDER_ID, request.getStringExtra("sender"));

		// The stub stores reg-1 and calls onRegistered, and the registration then reaches the
		// server with the stored player and game, recorded as "player-7,g1".
		pushService(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		assertEquals("player-7,g1", server.getRegistrations().get("reg-1"));
	}

	@Test
	public void aKnownIdGoesToTheServerAndARefusalUnregistersIt() {
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl() + "/missing", "g1");
		// Under the /missing path the server refuses the post, so reg-1 is stored on the device
		// but the server does not hold it.
		pushService(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		shadowOf(application).clearStartedServices();

		// Now that reg-1 is stored, GcmMethod sends it straight to the server; the refusal makes
		// it ask the push service to unregister instead.
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl() + "/missing", "g1");
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(application).getNextStartedService().getAction());

		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl(), "g1");
		assertEquals("player-7,g1", server.getRegistrations().get("reg-1"));
		assertNull(shadowOf(application).getNextStartedService());
	}

	@Test
	public void withoutAPushServiceOnlyThePlayerIsStored() {
		// Without the package checkDevice throws, and the test shows GcmMethod still stores the
		// three values ServerUtilities later reads from preferencePlayer.
		shadowOf(application.getPackageManager()).removePackage("com.google.android.gsf");
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl(), "g1");
		SharedPreferences player = activity.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		assertEquals("player-7", player.getString("preferencePlayerId", null));
		assertEquals(server.getUrl(), player.getString("preferenceServerUrl", null));
		assertEquals("g1", player.getString("preferenceGameId", null));
		assertNull(shadowOf(application).getNextStartedService());
	}

	@Test
	public void pushCallbacksPostAMessageForThisGameThatOpensTheGame() {
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl(), "g1");
		Notification notification = receive("g1", "Jackpot tonight!");
		assertEquals("Slot Gold", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Jackpot tonight!", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("server", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notifiType"));
	}

	@Test
	public void otherGamesAndTheSwitchAtZeroOrTwoPostNothing() {
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl(), "g1");
		// A gameId other than the stored g1 is dropped.
		assertNull(receive(SlotConstant.GAME_ID, "Another game's news"));
		// For push messages both 0 and 2 silence the notification, while ClaimReminderTest shows 2
		// still lets reminders through.
		CynetiaSlotUtils.setGcmOpenStatus(0);
		assertNull(receive("g1", "Jackpot tonight!"));
		CynetiaSlotUtils.setGcmOpenStatus(2);
		assertNull(receive("g1", "Jackpot tonight!"));
	}

	@Test
	public void unregisteringTellsTheServerOnlyWhenItHadTheId() {
		CynetiaSlotUtils.GcmMethod("player-7", server.getUrl(), "g1");
		pushService(new Intent(REGISTRATION).putExtra("registration_id", "reg-1"));
		// The stub only checks that this extra is present; it reads the old id before clearing it
		// and passes that to onUnregistered.
		pushService(new Intent(REGISTRATION).putExtra("unregistered", "com.cynetia.free.casino.game.slotgold"));
		assertNull(server.getRegistrations().get("reg-1"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));

		pushService(new Intent(REGISTRATION).putExtra("registration_id", "reg-2"));
		// Clearing the flag by hand makes the next unregistration skip the server, which therefore
		// keeps reg-2.
		GCMRegistrar.setRegisteredOnServer(activity, false);
		pushService(new Intent(REGISTRATION).putExtra("unregistered", "com.cynetia.free.casino.game.slotgold"));
		assertEquals("player-7,g1", server.getRegistrations().get("reg-2"));
	}
}
