/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (Google's library is served by no
 * registry here). It takes the broadcasts that GCM sends to the app and starts the app's
 * GCMIntentService with them.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setComponent(GCMRegistrar.serviceName(context));
		context.startService(service);
	}
}
