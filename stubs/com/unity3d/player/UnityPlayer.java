/*
 * Stand-in for the Unity engine's UnityPlayer: Unity is not rebuilt here. It holds only the
 * activity that the game's Java utilities read.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	/** The running player activity, set by UnityPlayerActivity when it is created. */
	public static Activity currentActivity;
}
