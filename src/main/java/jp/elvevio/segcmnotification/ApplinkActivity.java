/*
 * Notification tap target: it reads the target package name, notice type and message id from the
 * intent extras. It opens the target app, or its store page when the app is not installed. It then
 * reports the message id as opened through the manager singleton and finishes. onNewIntent sends
 * intents delivered to an existing instance through the same path.
 */
package jp.elvevio.segcmnotification;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import jp.elvevio.segcmnotification.utils.DEBUG;

public class ApplinkActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Gives the singleton a context before applink, because reporting reads and writes
		// preferences through it.
		SEGCMManager.getInstance().initIfNeeded(getApplication());
		applink(extras);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		applink(extras);
	}

	/**
	 * アプリ起動処理
	 */
	private void applink(Bundle extras) {
		// Without extras nothing is launched or reported, and finish() is not reached.
		if (extras == null) {
			return;
		}
		String packageName = extras.getString(Consts.EXTRA_KEY_PACKAGE_NAME);
		DEBUG.LOG.i(ApplinkActivity.class.getSimpleName(), "extras: " + packageName);
		// アプリ起動
		doApplink(packageName, extras.getString(Consts.EXTRA_KEY_NOTICE_TYPE));
		// ログ送信
		int messageId = extras.getInt(Consts.EXTRA_KEY_MESSAGE_ID);
		// getInt yields 0 when the message id extra is absent, so 0 is then reported.
		SEGCMManager.getInstance().reportNotificationOpened(messageId);
		finish();
	}
	
	/**
	 * applink処理
	 */
	private void doApplink(String packageName, String noticeType) {
		Intent intent;
		if (checkAppInstalled(packageName)) {
			intent = getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				// インストール済みだが起動できるActivityがない
				return;
			}
			// setFlags replaces every flag on the launch intent; with CLEAR_TOP added, an existing
			// instance of the launch activity is reused and anything above it is closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (noticeType != null) {
				intent.putExtra(Consts.EXTRA_KEY_NOTICE_TYPE, noticeType);
			}
		} else {
			// Not installed: a VIEW intent on the store details URI for that package.
			intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
		}
		startActivity(intent);
	}

	/**
	 * ターゲットアプリがインストールされているかチェック
	 */
	private boolean checkAppInstalled(String packageName) {
		try {
			// A package that is not installed throws NameNotFoundException, which is logged and
			// leads to the false result.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(packageName, 0);
			if (ai != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			DEBUG.LOG.e(e.toString());
		}
		return false;
	}

}
