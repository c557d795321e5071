/*
 * Stand-in for Unity's UnityPlayer (the Unity engine is not part of this project): it holds the
 * current activity and logs each message sent to a Unity object.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("UnityPlayer", gameObject + "." + method + " " + message);
	}
}
