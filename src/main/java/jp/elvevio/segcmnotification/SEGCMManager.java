/*
 * Process-wide singleton holding the push configuration. Each setter stores the value in a field,
 * writes it to the default SharedPreferences and returns the instance for chaining. Most getters
 * return the cached field or reload it from preferences, so settings survive process restarts.
 * init or initIfNeeded must run first, since every preference access goes through the static
 * application context. register starts GCM registration or re-posts an existing id.
 * reportNotificationOpened keeps a persisted queue of message ids whose open report has not
 * succeeded and retries the whole queue on each new report. onDestroy clears all of this state.
 */
package jp.elvevio.segcmnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.elvevio.segcmnotification.utils.DEBUG;
import jp.elvevio.segcmnotification.utils.JSONfunction;
import jp.elvevio.segcmnotification.utils.ObjectSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * プッシュのエントリクラス
 */
public class SEGCMManager {
	
	private static SEGCMManager sInstance;
	
	/**
	 * Static and set to the application context, so no Activity is held; it is null until init
	 * runs and again after onDestroy, which is what initIfNeeded tests.
	 */
	private static Context mContext;
	
	private String mGcmSenderId;
	private String mAPITokenUrl;
	private UserInfo mUserInfo;
	private String mNotificationIconName;
	/**
	 * Starts empty so that setIconName copies the main icon name here while no small icon has been
	 * set.
	 */
	private String mNotificationSmallIconName = "";
	/**
	 * Only a default; getIsUpdateCurrent always overwrites it from preferences, with true as the
	 * fallback.
	 */
	private boolean mIsUpdateCurrent = true;
	private boolean mIsDebug;
	
	/**
	 * シングルトン生成
	 * @return インスタンス
	 */
	synchronized public static SEGCMManager getInstance() {
		// getInstance is synchronized, so concurrent first calls still create a single instance.
		if (sInstance == null) {
			sInstance = new SEGCMManager();
		}
		return sInstance;
	}
	
	/**
	 * コンストラクタ
	 */
	private SEGCMManager() {}
	
	/**
	 * Overwrites any earlier context; initIfNeeded calls it only when none is set.
	 */
	public SEGCMManager init(Context context) {
		mContext = context.getApplicationContext();
		return sInstance;
	}
	
	public void initIfNeeded(Context context) {
		if (mContext == null) {
			init(context);
		}
	}
	
	public SEGCMManager setGcmSenderId(String gcmSenderId) {
		mGcmSenderId = gcmSenderId;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Consts.PREF_KEY_GCM_SENDER_ID, gcmSenderId);
		// commit writes synchronously; like the other setters, this needs init to have run first.
		editor.commit();
		return sInstance;
	}
	
	public SEGCMManager setAPITokenUrl(String apiTokenUrl) {
		mAPITokenUrl = apiTokenUrl;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Consts.PREF_KEY_API_TOKEN_URL, apiTokenUrl);
		editor.commit();
		return sInstance;
	}
	
	public SEGCMManager setUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			// If serialization fails, the key is not written, but the in-memory object is still
			// set and commit still runs.
			editor.putString(Consts.PREF_KEY_USER_INFO, ObjectSerializer.serialize(userInfo));
		} catch (IOException e) {
			DEBUG.LOG.e(e.toString());
		}
		editor.commit();
		return sInstance;
	}
	
	public SEGCMManager setIconName(String iconName) {
		mNotificationIconName = iconName;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Consts.PREF_KEY_ICON_NAME, iconName);
		editor.commit();
		// Order matters: setSmallIconName after setIconName overrides the copied name, while
		// setIconName after setSmallIconName leaves it.
		if (TextUtils.isEmpty(mNotificationSmallIconName) == true) {
			mNotificationSmallIconName = mNotificationIconName; 
		}
		return sInstance;
	}
	
	public SEGCMManager setSmallIconName(String smallIconName) {
		mNotificationSmallIconName = smallIconName;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(Consts.PREF_KEY_SMALL_ICON_NAME, smallIconName);
		editor.commit();
		return sInstance;
	}
	
	public SEGCMManager setIsUpdateCurrent(boolean isUpdateCurrent) {
		mIsUpdateCurrent = isUpdateCurrent;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Consts.PREF_KEY_IS_UPDATE_CURRENT, isUpdateCurrent);
		editor.commit();
		return sInstance;
	}
	
	public SEGCMManager setIsDebug(boolean isDebug) {
		mIsDebug = isDebug;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(Consts.PREF_KEY_IS_DEBUG, isDebug);
		editor.commit();
		return sInstance;
	}

	public String getSenderId() {
		// null means the value is not loaded yet; if it was never stored, "" is cached.
		if (mGcmSenderId != null) {
			return mGcmSenderId;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mGcmSenderId = prefs.getString(Consts.PREF_KEY_GCM_SENDER_ID, "");
		return mGcmSenderId;
	}
	
	public String getAPIToken() {
		if (mAPITokenUrl != null) {
			return mAPITokenUrl;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mAPITokenUrl = prefs.getString(Consts.PREF_KEY_API_TOKEN_URL, "");
		return mAPITokenUrl;
	}

	public UserInfo getUserInfo() {
		if (mUserInfo != null) {
			return mUserInfo;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		try {
			// With nothing stored, the fallback is a serialized empty HashSet; the cast to
			// UserInfo then throws, the generic catch logs it, and null is returned.
			mUserInfo = (UserInfo) ObjectSerializer.deserialize(prefs.getString(Consts.PREF_KEY_USER_INFO,
					ObjectSerializer.serialize(new HashSet<Integer>())));
		} catch (IOException e) {
			DEBUG.LOG.e(e.toString());
		}  catch (Exception e) {
			DEBUG.LOG.e(e.toString());
		}
		return mUserInfo;
	}

	public String getIconName() {
		if (mNotificationIconName != null) {
			return mNotificationIconName;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mNotificationIconName = prefs.getString(Consts.PREF_KEY_ICON_NAME, "icon");
		return mNotificationIconName;
	}

	public int getIconDrawableId() {
        PackageManager pkgMgr = mContext.getPackageManager(); 
        String pkg = mContext.getPackageName(); 
        int drawableID = 0;
        try {
			Resources res = pkgMgr.getResourcesForApplication(pkg);
			// getIdentifier returns 0 when no drawable has that name, and 0 is also returned when
			// the package lookup fails.
			drawableID = res.getIdentifier(getIconName(), "drawable", pkg);
		} catch (PackageManager.NameNotFoundException e) {
			DEBUG.LOG.e(e.toString());
		}
        return drawableID;
	}
	
	public int getSmallIconDrawableId() {
		// isEmpty also covers null after onDestroy; the stored small icon name is used, falling
		// back to the main icon name.
		if (TextUtils.isEmpty(mNotificationSmallIconName) == true) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
			mNotificationSmallIconName = prefs.getString(Consts.PREF_KEY_SMALL_ICON_NAME, getIconName());
		}
		PackageManager pkgMgr = mContext.getPackageManager(); 
        String pkg = mContext.getPackageName(); 
        int drawableID = 0;
        try {
			Resources res = pkgMgr.getResourcesForApplication(pkg);
			drawableID = res.getIdentifier(mNotificationSmallIconName, "drawable", pkg);
		} catch (PackageManager.NameNotFoundException e) {
			DEBUG.LOG.e(e.toString());
		}
        return drawableID;
	}

	public boolean getIsUpdateCurrent() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Reads preferences on every call instead of trusting the cached field.
		mIsUpdateCurrent = prefs.getBoolean(Consts.PREF_KEY_IS_UPDATE_CURRENT, true);
		return mIsUpdateCurrent;
	}
	
	public boolean getIsDebug() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		mIsDebug = prefs.getBoolean(Consts.PREF_KEY_IS_DEBUG, false);
		return mIsDebug;
	}

	public void register() {
		// Does nothing before init.
		if (mContext == null) {
			return;
		}
		try {
			GCMRegistrar.checkDevice(mContext);
			GCMRegistrar.checkManifest(mContext);
			final String regId = GCMRegistrar.getRegistrationId(mContext);
			// An empty id means not registered; registration then runs asynchronously and its id
			// reaches onRegistered, which posts it. The field is passed directly, so
			// setGcmSenderId must have run in this process.
			if (regId.equals("")) {
				GCMRegistrar.register(mContext, mGcmSenderId);
			} else {
				DEBUG.LOG.i("GCM already registered: " + regId);
				// Here the token POST runs on the calling thread.
				SEGCMBaseIntentService.postRegistrationId(regId);
			}
		} catch (Exception e) {
			// デバイスチェック，Manifestチェック、登録のいずれかに失敗
		}
	}
	
	public void reportNotificationOpened(final int messageId) {
		// A new thread per call keeps the network calls off the caller's thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The class lock serializes the load, send and save of the queue, so concurrent
				// reports do not overwrite each other's ids.
				synchronized (SEGCMManager.class) {
					Set<Integer> messageIds = getUnsentIds();
					// Example: queue {5} and a new id 7 give {5, 7}; if only 7 is accepted, {5} is
					// saved for the next report. A Set drops a duplicate id.
					messageIds.add(messageId);
					Iterator<Integer> iterator = messageIds.iterator();
					while (iterator.hasNext()) {
						if (callAPILogNotification(iterator.next())) {
							iterator.remove();
						}
					}
					// Saved even when every send succeeded, which stores an empty set.
					saveUnsentIds(messageIds);
				}
			}
		}).start();
	}
	
	private boolean callAPILogNotification(int messageId) {
		mUserInfo = getUserInfo();
		if (mUserInfo == null) {
			DEBUG.LOG.i("callAPILogNotification, user info is null");
    		return false;
    	}
		// Example: user 3 and message 42 give the log path followed by
		// "?user_id=3&msg_id=42&application=...&device_name=...&app_version=...".
		String url = Consts.getAPILogNotification()
				+ "?" + Consts.API_PARAM_KEY_USER_ID + "=" + mUserInfo.getUserId()
				+ "&" + Consts.API_PARAM_KEY_MESSAGE_ID + "=" + String.valueOf(messageId)
				+ "&" + Consts.API_PARAM_KEY_APPLICATION_NO + "=" + mUserInfo.getApplicationNo()
				+ "&" + Consts.API_PARAM_KEY_DEVICE_NAME + "=" + mUserInfo.getDeviceName()
				+ "&" + Consts.API_PARAM_KEY_APPLICATION_VERSION + "=" + mUserInfo.getApplicationVersion();
		JSONObject json = JSONfunction.getJSONfromURL(url);
		if (json == null) {
			DEBUG.LOG.i("json is null. url=" + url);
			return false;
		}
		try {
			// A missing or non-boolean "status" throws JSONException and counts as failure, so the
			// id stays queued.
			boolean status = json.getBoolean("status");
			DEBUG.LOG.i("callAPILogNotification :" + status);
			if (status) {
				return true;
			}
		} catch (JSONException e) {
			DEBUG.LOG.e("callAPILogNotification Error " + e.toString());
		}
    	return false;
	}
	
	/**
	 * ログ送信失敗時の保存領域からのメッセージIDセット返却
	 */
	@SuppressWarnings("unchecked")
	private Set<Integer> getUnsentIds() {
		// Kept only if deserialization throws IOException; a missing key deserializes the default
		// empty set instead.
		Set<Integer> messageIds = new HashSet<Integer>();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		try {
			messageIds = (Set<Integer>) ObjectSerializer.deserialize(prefs.getString(Consts.PREF_KEY_UNSENT_IDS,
					ObjectSerializer.serialize(new HashSet<Integer>())));
		} catch (IOException e) {
			DEBUG.LOG.e(e.toString());
		}	
		return messageIds;
	}
	
	/**
	 * ログ送信失敗時の保存領域へのメッセージID保存（上書き）
	 * @param messageIds
	 */
	private void saveUnsentIds(Set<Integer> messageIds) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor editor = prefs.edit();
		try {
			// The set comes from getUnsentIds and is cast to Serializable for storage.
			editor.putString(Consts.PREF_KEY_UNSENT_IDS, ObjectSerializer.serialize((Serializable) messageIds));
		} catch (IOException e) {
			DEBUG.LOG.e(e.toString());
		}
		editor.commit();
	}
	
	public void onDestroy() {
		// Clears the static context and sInstance, so the next getInstance builds a fresh instance
		// that needs init again.
		GCMRegistrar.onDestroy(mContext);
		mContext = null;
		mGcmSenderId = null; 
		mAPITokenUrl = null;
		mUserInfo = null;
		mNotificationIconName = null;
		mNotificationSmallIconName = null;
		sInstance = null;
	}

}
