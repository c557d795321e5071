/*
 * Receives a broadcast that carries an int key and a message, and posts a notification that opens
 * the app's launch activity. showLocalNotification builds it with NotificationCompat and looks up
 * the title string and icons by name at run time; a missing title resource makes getString throw.
 * It then replaces the standard content with a custom RemoteViews layout in fixed dark-on-white
 * colors. The key is also the notification ID, so posting again with the same key replaces the
 * earlier notification.
 */
package jp.elvevio.lib.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

public class LocalNotificationReceiver extends BroadcastReceiver{
	private static final String TAG = "LocalNotificationReceiver";

	@Override
	public void onReceive(Context context,Intent intent){
		debugPrint("onReceive");
		// A missing key extra falls back to 0, so all such broadcasts share notification ID 0.
		int key = intent.getIntExtra("key",0);
		String message = intent.getStringExtra("message");
		
		showLocalNotification(context,key,message);
	}
	
	public static void showLocalNotification(Context context,int key,String message){
		debugPrint("showLocalNotification:" + message);
		
		// アプリをlaunchするIntent
		String title = context.getResources().getString(context.getResources().getIdentifier("local_notif_title","string",context.getPackageName()));
		// Tapping the notification starts the app's launcher intent; request code and flags are
		// both 0.
		Intent notifIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		PendingIntent notifPending = PendingIntent.getActivity(context,0,notifIntent,0);
		// This package's R class has no drawable entries, so icons are found by name;
		// getIdentifier returns 0 for a missing name.
		int icon = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
		int small_icon = context.getResources().getIdentifier("small_icon", "drawable", context.getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
												.setSmallIcon(small_icon)
												.setTicker(message)
												.setContentTitle(title)
												.setContentText(message)
												.setContentIntent(notifPending)
												.setAutoCancel(true);
		int textColor = Color.rgb(33,33,33);
		int contentColor = Color.rgb(66,66,66);
		int backgroundColor = Color.rgb(255,255,255);

		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.local_notification);
		remoteView.setTextViewText(R.id.titleTextView, title);
		remoteView.setTextViewText(R.id.contentTextView, message);
		remoteView.setImageViewResource(R.id.notification_icon, icon);
		remoteView.setTextColor(R.id.titleTextView, textColor);
		remoteView.setTextColor(R.id.contentTextView, contentColor);
		remoteView.setInt(R.id.notification_view, "setBackgroundColor", backgroundColor);

		// The built notification keeps the builder's icon, ticker, intent and auto-cancel, but its
		// contentView is overwritten with the custom layout.
		Notification notification = builder.build();
		notification.contentView = remoteView;
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(key,notification);	
	}

	/**
	 * Both print helpers have empty bodies, so their calls produce no output.
	 */
	private static void debugPrint(String string){
	}
	private static void errorPrint(String string){
	}
}
