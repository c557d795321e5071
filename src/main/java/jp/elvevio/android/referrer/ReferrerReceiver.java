/*
 * Turns the extras of a received broadcast intent into a string map and hands it to a Referrer.
 * The Referrer is given the URL from entryPoint() before sendAtFirstLaunch() is called. Subclasses
 * override entryPoint() to change that URL.
 */
package jp.elvevio.android.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * アプリインストール時に呼ばれるBroadcastReceiver
 *
 * このクラスを継承して利用する
 *
 */
public abstract class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v(Referrer.TAG, "onReceive");
        Map<String, String> params;
        params = params(intent);

        Referrer referrer;
        referrer = new Referrer(context, params);
        // The entry point is set before sendAtFirstLaunch() so that the send uses this class's
        // URL.
        referrer.setEntryPoint(entryPoint());
        referrer.sendAtFirstLaunch();
    }

    /**
     * Copies every extra into a new map, casting each value to String. A null extras bundle gives
     * an empty map. Any failure, such as a non-String value, is printed and leaves the map holding
     * the entries copied so far.
     */
    private Map<String, String> params(Intent intent) {
        Map<String, String> result;
        result = new HashMap<String, String>();

        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return result;
            }

            for (String k : extras.keySet()) {
                result.put(k, (String) extras.get(k));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return result;
    }

    protected String entryPoint() {
        return "http://referrer-dev.example/log/referrer/";
    }

}
