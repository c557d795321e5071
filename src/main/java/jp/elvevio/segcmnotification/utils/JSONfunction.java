/*
 * Downloads a URL with a default GET, reads the whole body into memory and parses it as UTF-8
 * JSON, disconnecting in every case.
 */
package jp.elvevio.segcmnotification.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * URLからJSONを取得する
 */
public class JSONfunction {

	/**
	 * GETの結果をJSONObjectで返す。通信またはパースに失敗した場合は null。
	 */
	public static JSONObject getJSONfromURL(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) != -1) {
				body.write(buffer, 0, length);
			}
			is.close();
			// A body that is not a JSON object throws here and, like a network error, ends in a
			// logged null.
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			DEBUG.LOG.e(e.toString());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
