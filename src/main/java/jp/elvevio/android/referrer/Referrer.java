/*
 * Posts a fixed set of form parameters to a configurable URL once per install. The caller sets the
 * entry point and then calls sendAtFirstLaunch. That method checks and sets a boolean in a private
 * SharedPreferences file, then starts a background thread that runs send. send URL-encodes each
 * map entry as key=value, joins the pairs with '&', POSTs the result as a form body and logs only
 * the status code or the exception.
 */
package jp.elvevio.android.referrer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * インストール時のリファラを一度だけエントリポイントへ送信する
 */
public class Referrer {

    public static final String TAG = "Referrer";

    private static final String PREF_NAME = "referrer";
    private static final String PREF_KEY_SENT = "sent";

    private final Context context;
    private final Map<String, String> params;
    private String entryPoint;

    public Referrer(Context context, Map<String, String> params) {
        // Only the application context is kept, so this object does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.params = params;
    }

    public void setEntryPoint(String url) {
        this.entryPoint = url;
    }

    /**
     * 初回起動時のみ送信する。送信済みであることは SharedPreferences に記録する。
     */
    public void sendAtFirstLaunch() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_KEY_SENT, false)) {
            Log.v(TAG, "already sent");
            return;
        }
        // The flag is committed synchronously before the thread starts, so any later call returns
        // early whatever the request's outcome.
        prefs.edit().putBoolean(PREF_KEY_SENT, true).commit();

        new Thread(new Runnable() {
            @Override
            public void run() {
                send();
            }
        }).start();
    }

    /**
     * パラメータをフォーム形式で POST する
     */
    private void send() {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // The separator goes before every pair but the first: {a=1, b=x y} gives
                // a=1&b=x+y.
                if (body.length() > 0) {
                    body.append("&");
                }
                // A null value is sent as an empty string, giving key= in the body.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(entryPoint).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            Log.v(TAG, "sent: " + conn.getResponseCode());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
