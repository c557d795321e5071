/*
 * Stand-in for Google Analytics v3's EasyTracker (no analytics service here): it counts the
 * activities in view and logs each start and stop.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	private static EasyTracker sInstance;
	private int mActivities = 0;

	public static synchronized EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}

	public void activityStart(Activity activity) {
		mActivities++;
		Log.i("EasyTracker", "activityStart " + activity.getClass().getSimpleName() + " active=" + mActivities);
	}

	public void activityStop(Activity activity) {
		mActivities--;
		Log.i("EasyTracker", "activityStop " + activity.getClass().getSimpleName() + " active=" + mActivities);
	}
}
