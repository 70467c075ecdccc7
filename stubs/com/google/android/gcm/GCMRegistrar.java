/*
 * Stand-in for the GCM client library (com.google.android.gcm), written from this app's calls to
 * it. The push service itself is not rebuilt: requests go to its package as started-service
 * intents, and its answers come back through GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

public final class GCMRegistrar {

	/** The push service's package, installed on devices that have the service. */
	static final String PUSH_SERVICE_PACKAGE = "com.google.android.gsf";
	private static final String PREFERENCES = "gcmRegistrar";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	/** Throws IllegalStateException when the device has no push service. */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Device does not have package " + PUSH_SERVICE_PACKAGE);
		}
	}

	/** Throws IllegalStateException when the manifest does not declare the app's C2D_MESSAGE permission. */
	public static void checkManifest(Context context) {
		String permissionName = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_PERMISSIONS);
			if (info.permissions != null) {
				for (PermissionInfo permission : info.permissions) {
					if (permissionName.equals(permission.name)) {
						return;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		throw new IllegalStateException("Application does not define permission " + permissionName);
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = request(context, "com.google.android.c2dm.intent.REGISTER");
		intent.putExtra("sender", TextUtils.join(",", senderIds));
		context.startService(intent);
	}

	public static void unregister(Context context) {
		context.startService(request(context, "com.google.android.c2dm.intent.UNREGISTER"));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static Intent request(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(PUSH_SERVICE_PACKAGE);
		// The push service tells the app apart by this PendingIntent.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		return intent;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
