/*
 * Builds an Android Notification from the extras of a received Intent: ticker, title, text and
 * notice type come from the extras, and both icon ids come from the SEGCMManager singleton. A tap
 * opens ApplinkActivity, which receives the target package name, a message id and the notice type.
 * In custom-view mode, msg_id also becomes the PendingIntent request code. Colours from the JSON
 * text_style extra are applied to a RemoteViews layout that replaces the standard contentView.
 * Construct with both contexts and the Intent, then call build; each call reads the Intent afresh.
 */
package jp.elvevio.segcmnotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import jp.elvevio.segcmnotification.utils.DEBUG;

import org.json.JSONException;
import org.json.JSONObject;

public class SENotificationBuilder {
	// Instance member
	private Context mContext;
	private Context mParentAppContext;
	private Intent mIntent;
	private boolean mIsCustomView;

	// Constructor
	public SENotificationBuilder(
			Context context,
			Context parentAppContext,
			Intent intent,
			boolean isCustomView) {
		mContext = context;
		mParentAppContext = parentAppContext;
		mIntent = intent;
		mIsCustomView = isCustomView;
	}

	// Method
	@SuppressWarnings("deprecation")
	public Notification build() {
		Resources resources = mContext.getResources();
		// The value comes from a resource, so the system picks it per screen width; when true, the
		// custom layout also fills and colours the date line.
		boolean isTablet = resources.getBoolean(R.bool.isSW600);
		//タブレット使用フラグ

		Notification notification;

		// Printed only when SEGCMManager reports debug mode, because DEBUG.LOG checks that flag on
		// every call.
		DEBUG.LOG.i("extras:" + mIntent.getExtras());

		NotificationCompat.Builder builder;
		// 通知タイトル
		String tickerText = mIntent.getStringExtra("ticker_text");
		String contentTitle = mIntent.getStringExtra("content_title");
		// 通知内容
		String contentText = mIntent.getStringExtra("content_text");
		// 通知種別
		String noticeType = mIntent.getStringExtra("notice_type");

		int iconDrawableId = SEGCMManager.getInstance().getIconDrawableId();
		int smallIconDrawableId = SEGCMManager.getInstance().getSmallIconDrawableId();

		// Only the default sound is requested, with no vibration or lights; auto-cancel removes
		// the notification once it is tapped. The large icon id is used only by the custom layout
		// below.
		builder = new NotificationCompat.Builder(mContext)
		.setSmallIcon(smallIconDrawableId)
		.setDefaults(Notification.DEFAULT_SOUND)
		.setTicker(tickerText)
		.setContentTitle(contentTitle)
		.setContentText(contentText)
		.setAutoCancel(true);


		Intent intent = new Intent(mParentAppContext, ApplinkActivity.class);
		// SINGLE_TOP delivers the tap to an ApplinkActivity already on top instead of stacking a
		// new one, and NO_HISTORY keeps it out of the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		// ユニークなRequestCodeを生成するため
		int requestCode = 0;
		//アプリパッケージ名
		String packageNameExtra = mIntent.getStringExtra("package_name");
		String packageName = packageNameExtra;
		// A missing or empty package_name extra falls back to the host app's own package.
		if(packageName == null || packageName.isEmpty()){

			packageName = mParentAppContext.getPackageName();

		}

		if (mIsCustomView) {

			String messageID = mIntent.getStringExtra("msg_id");
			// In custom-view mode, msg_id must be a decimal integer string, since parseInt throws
			// NumberFormatException otherwise; in all other cases requestCode stays 0.
			requestCode = Integer.parseInt(messageID);

		}

		intent.putExtra("appPackageName", packageName);
		// The id is stored as an int, even though it was read as a String extra.
		intent.putExtra("msg_id", requestCode);
		if(noticeType != null) {
			intent.putExtra("notice_type", noticeType);
		}

		PendingIntent pendingIntent;
		// Intents that differ only in extras match the same PendingIntent, and FLAG_UPDATE_CURRENT
		// overwrites its extras. With the manager flag set, the request code is always 0, so every
		// notification shares one PendingIntent and older ones open the newest extras. Otherwise
		// each distinct msg_id gets its own PendingIntent.
		if (SEGCMManager.getInstance().getIsUpdateCurrent()) {
			pendingIntent = PendingIntent.getActivity(mParentAppContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pendingIntent = PendingIntent.getActivity(mParentAppContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		builder.setContentIntent(pendingIntent);

		RemoteViews remoteView = null;

		if (mIsCustomView) {

			// Defaults are dark grey title, lighter grey text and a white background; they stay in
			// place if text_style cannot be parsed.
			int titleColor = Color.rgb(33, 33, 33);
			int contentColor = Color.rgb(66, 66, 66);
			int backgroundColor = Color.rgb(255, 255, 255);

			try {

				String textStyle = mIntent.getStringExtra("text_style");
				// Turning null into "" sends a missing extra down the JSONException path below
				// instead of passing null to JSONObject.
				if(textStyle == null){
					textStyle = "";
				}
				JSONObject textStyleObject = new JSONObject(textStyle);

				// 通知文字色・背景色指定パラメータのJSONObject取得
				JSONObject titleColorObject = textStyleObject.getJSONObject("title_color");
				// All three colour objects are fetched before any colour is assigned, so a missing
				// object keeps every default. A missing channel later on keeps only the colours
				// not yet assigned.
				JSONObject textColorObject = textStyleObject.getJSONObject("text_color");
				JSONObject backgroundColorObject = textStyleObject.getJSONObject("background_color");

				// 通知文字色指定パラメータから色コードを作成
				titleColor = Color.rgb(titleColorObject.getInt("red"), titleColorObject.getInt("green"), titleColorObject.getInt("blue"));
				contentColor = Color.rgb(textColorObject.getInt("red"), textColorObject.getInt("green"), textColorObject.getInt("blue"));
				backgroundColor = Color.rgb(backgroundColorObject.getInt("red"), backgroundColorObject.getInt("green"), backgroundColorObject.getInt("blue"));

			} catch (JSONException e) {

				DEBUG.LOG.e(e.toString());

			}

			// The layout is resolved in mContext's package, not in the parent app's.
			remoteView = new RemoteViews(mContext.getPackageName(), R.layout.gcm_notification);

			remoteView.setTextViewText(R.id.titleTextView, contentTitle);

			remoteView.setTextViewText(R.id.contentTextView, contentText);
			if(isTablet != false){
				// The date is taken when build runs, not when the message was sent.
				String datetime = DateFormat.format("yyyy/MM/dd", System.currentTimeMillis()).toString();
				remoteView.setTextViewText(R.id.timeTextView, datetime);
			}
			remoteView.setImageViewResource(R.id.notification_icon, iconDrawableId);
			remoteView.setTextColor(R.id.titleTextView, titleColor);
			remoteView.setTextColor(R.id.contentTextView, contentColor);
			if(isTablet != false){
				remoteView.setTextColor(R.id.timeTextView,  contentColor);
			}
			// RemoteViews calls setBackgroundColor on the root view by reflection, because there
			// is no direct setter.
			remoteView.setInt(R.id.notification_view, "setBackgroundColor", backgroundColor);
		}

		notification = builder.build();
		if (mIsCustomView) {
			// Assigned after build so that it replaces the builder's standard layout; this
			// deprecated field is why the method suppresses deprecation warnings.
			notification.contentView = remoteView;
		}

		return notification;
	}

}
