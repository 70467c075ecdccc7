package com.cynetia.free.casino.game.slots.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the game's server about the device's GCM registration id. The server URL, playerId and
 * gameId are the ones GcmMethod stored in "preferencePlayer". Network calls: not on the UI thread.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Posts regId, playerId and gameId to serverUrl/register.
	 * @return whether the server accepted the registration
	 */
	public static boolean register(Context context, String regId) {
		SharedPreferences settings = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		params.put("playerId", settings.getString("preferencePlayerId", ""));
		params.put("gameId", settings.getString("preferenceGameId", SlotConstant.GAME_ID));
		try {
			post(settings.getString("preferenceServerUrl", "") + "/register", params);
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "register():" + e.toString());
			return false;
		}
	}

	/**
	 * Posts regId to serverUrl/unregister.
	 */
	public static void unregister(Context context, String regId) {
		SharedPreferences settings = context.getSharedPreferences("preferencePlayer", Context.MODE_PRIVATE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {
			post(settings.getString("preferenceServerUrl", "") + "/unregister", params);
			GCMRegistrar.setRegisteredOnServer(context, false);
		} catch (IOException e) {
			Log.e(TAG, "unregister():" + e.toString());
		}
	}

	/**
	 * One form-encoded POST; anything but a 200 answer is an IOException.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			int status = conn.getResponseCode();
			if (status != 200) {
				throw new IOException("Post failed with error code " + status);
			}
		} finally {
			conn.disconnect();
		}
	}
}
