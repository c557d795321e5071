/*
 * Static holder for device and app details. Model, hardware and OS release come straight from
 * android.os.Build, while the app version is cached by init and keeps its initial value until init
 * succeeds.
 */
package jp.elvevio.lib.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class DeviceUtil {
	private static String	g_AccountId = "";
	private static String	g_AppVersion = "";

	public static void init(Context context, String pkgName) {
		// バージョン情報を取得
		try {
			// If the package is not found, the exception is swallowed and the previous version
			// stays.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			g_AppVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 無視
		}
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getDevice() {
		return Build.HARDWARE;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersion() {
		return g_AppVersion;
	}

	public static String getAccountID() {
		return g_AccountId;
	}
}
