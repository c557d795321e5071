/*
 * Shared string keys for the push library. It holds the SharedPreferences keys that SEGCMManager
 * uses to persist its settings, and the request parameter names for the token and notification log
 * APIs. It also holds the keys read from GCM message data and the extra keys that ApplinkActivity
 * reads. getAPILogNotification builds the log API address and picks the development or production
 * base from the persisted debug flag.
 */
package jp.elvevio.segcmnotification;

public class Consts {
	
	public static final String PREF_KEY_GCM_SENDER_ID = "gcm_sender_id";
	public static final String PREF_KEY_API_TOKEN_URL = "api_token_url";
	public static final String PREF_KEY_USER_INFO = "user_info";
	public static final String PREF_KEY_ICON_NAME = "icon_name";
	public static final String PREF_KEY_SMALL_ICON_NAME = "small_icon_name";
	public static final String PREF_KEY_IS_UPDATE_CURRENT = "is_update_current";
	public static final String PREF_KEY_IS_DEBUG = "is_debug";
	/**
	 * Holds a serialized Set<Integer> of message ids whose open report the log API has not yet
	 * accepted.
	 */
	public static final String PREF_KEY_UNSENT_IDS = "unsentIds";
	
	public static final String API_PARAM_KEY_TOKEN = "token";
	public static final String API_PARAM_KEY_UDID = "udid";
	/**
	 * Same value "msg_id" as GCM_DATA_KEY_MESSAGE_ID and EXTRA_KEY_MESSAGE_ID; they are separate
	 * constants, so changing one does not change the others.
	 */
	public static final String API_PARAM_KEY_MESSAGE_ID = "msg_id";
	public static final String API_PARAM_KEY_APPLICATION_NO = "application";
	public static final String API_PARAM_KEY_DEVICE_NAME = "device_name";
	public static final String API_PARAM_KEY_APPLICATION_VERSION = "app_version";
	public static final String API_PARAM_KEY_USER_ID = "user_id";

	public static final String GCM_DATA_EXTRA = "extra";
	
    public static final String GCM_DATA_KEY_PACKAGE_NAME = "package_name";
    public static final String GCM_DATA_KEY_NUMBER = "number";
    public static final String GCM_DATA_KEY_BACKGROUND_COLOR = "background_color";
    public static final String GCM_DATA_KEY_CONTENT_TITLE = "content_title";
    public static final String GCM_DATA_KEY_CONTENT_TEXT = "content_text";
    public static final String GCM_DATA_KEY_TICKER_TEXT = "ticker_text";
    /**
     * notifyMessage tests for this key and parses its string value as the notification id.
     */
    public static final String GCM_DATA_KEY_MESSAGE_ID = "msg_id";
    
    public static final String GCM_DATA_KEY_TITLE_COLOR = "title_color";
    public static final String GCM_DATA_KEY_COLOR_RED = "red";
    public static final String GCM_DATA_KEY_COLOR_GREEN = "green";
    public static final String GCM_DATA_KEY_COLOR_BLUE = "blue";
    
    public static final String GCM_DATA_KEY_TEXT_STYLE = "text_style";
    public static final String GCM_DATA_KEY_TEXT_COLOR = "text_color";
	
	/**
	 * ApplinkActivity reads the target package under this key, which differs from the GCM data key
	 * "package_name".
	 */
	public static final String EXTRA_KEY_PACKAGE_NAME = "appPackageName";
	public static final String EXTRA_KEY_NOTICE_TYPE = "notice_type";
	public static final String EXTRA_KEY_MESSAGE_ID = "msg_id";
	
	public static final String URL_GOOGLE_PLAY_DETAIL = "market://details?id=";
	
	private final static String API_DOMAIN = "http://api.example/";
	private final static String API_DOMAIN_DEV = "http://dev.api.example/";
	private final static String API_LOG_NOTIFICATION = "log/notification";
	
	private static String getAPIDomain() {
		// getIsDebug reads preferences on every call, so the manager must already hold a context.
		boolean isDebug = SEGCMManager.getInstance().getIsDebug();
		return isDebug ? API_DOMAIN_DEV : API_DOMAIN;
	}
	
	public static String getAPILogNotification() {
		// With debug false this is the production base followed by "log/notification";
		// callAPILogNotification appends the query string.
		return getAPIDomain() + API_LOG_NOTIFICATION;
	}
	
}
