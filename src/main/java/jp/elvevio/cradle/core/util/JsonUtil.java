/*
 * Static helpers that wrap org.json reads so a missing or mistyped key gives a default (false, 0
 * or null) instead of a checked JSONException. Parse failures are rethrown as unchecked
 * RuntimeExceptions, and byte input goes through CradleEvent's UTF-8 helpers.
 */
package jp.elvevio.cradle.core.util;

import jp.elvevio.cradle.core.CradleEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
	private JsonUtil() {
	}

	public static byte[] emptyJsonBytes() {
		return CradleEvent.toUtf8Bytes("{}");
	}

	public static boolean getBooleanOrFalse(JSONObject json, String key) {
		try {
			return json.getBoolean(key);

		} catch (JSONException e) {
			return false;
		}
	}

	/**
	 * A missing key and a stored 0 both return 0, so callers cannot tell them apart.
	 */
	public static int getInt(JSONObject json, String key) {
		try {
			return json.getInt(key);

		} catch (JSONException e) {
			return 0;
		}
	}

	public static String getStringOrNull(JSONObject json, String key) {
		try {
			return json.getString(key);

		} catch (JSONException e) {
			return null;
		}
	}

	public static JSONObject toJsonObject(String text) {
		try {
			return new JSONObject(text);

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static JSONObject toJsonObject(byte[] utf8Bytes) {
		try {
			return new JSONObject(CradleEvent.bytesToUtf8String(utf8Bytes));

		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}
