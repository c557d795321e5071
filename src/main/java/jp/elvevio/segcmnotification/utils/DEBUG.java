/*
 * Static wrappers around android.util.Log that print only while SEGCMManager reports debug mode;
 * the one-argument forms use the tag "DEBUG". Each call looks up the SEGCMManager singleton, so it
 * must be obtainable wherever logging happens. Callers still build the message string even when
 * nothing is printed.
 */
package jp.elvevio.segcmnotification.utils;

import android.util.Log;

import jp.elvevio.segcmnotification.SEGCMManager;

public class DEBUG {
    /**
     * ================================================================
     * ログ出力
     * ================================================================
     */
    public static class LOG {
        private static final String TAG = "DEBUG";

        // //////////////////////////////// Log.i
        public static void i(String message) {
            i(TAG, message);
        }

        public static void i(String tag, String message) {
			// The flag is read on every call, so turning debug mode on or off takes effect
			// immediately.
			if(SEGCMManager.getInstance().getIsDebug()){
				Log.i(tag, message);
			}
        }

        // //////////////////////////////// Log.d
        public static void d(String message) {
            d(TAG, message);
        }

        public static void d(String tag, String message) {

			if(SEGCMManager.getInstance().getIsDebug()){
				Log.d(tag, message);
			}
        }
        
        // //////////////////////////////// Log.w
        public static void w(String message) {
            w(TAG, message);
        }
        
        public static void w(String tag, String message) {

			if(SEGCMManager.getInstance().getIsDebug()){
				Log.w(tag, message);
			}
        }
        
        // //////////////////////////////// Log.e
        public static void e(String message) {
            e(TAG, message);
        }
        
        public static void e(String tag, String message) {

			if(SEGCMManager.getInstance().getIsDebug()){
				Log.e(tag, message);
			}
        }
    }
}
