/*
 * Entry points for a Unity game. Each static method takes a callId, forwards the JSON request to
 * CradleBridge and supplies a delegate from getDelegate. That delegate reports the outcome by
 * calling UnitySendMessage on the CradleObserver object. Unity classes are reached only by
 * reflection, so this class loads without the Unity player library, and every reflective failure
 * is silently dropped. Replies carry the same callId, which is how the game matches a reply to its
 * request.
 */
package jp.elvevio.cradle.bridge;

import android.app.Activity;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlatformBridge {

    /**
     * Name of the Unity game object that receives every callback; the game needs an object with
     * this name that defines OnSuccess and OnError.
     */
    private static final String UNITY_CALLBACK_TARGET_OBJECT_NAME = "CradleObserver";

    /**
     * Initializes the SDK first, then reads UnityPlayer.currentActivity by reflection and passes
     * it to Cradle.setActivity. If the class or field is missing or the cast fails, the error is
     * swallowed and setActivity is not called.
     */
    public static void initialize(final String apiKey, int mode) {
        CradleBridge.initialize(apiKey, mode);
        try {
            Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Activity act = (Activity) unityPlayerClass.getDeclaredField("currentActivity").get(null);
            Cradle.setActivity(act);
        } catch (Throwable th) {
        }
    }

    public static boolean isUserCreated() {
        return CradleBridge.isUserCreated();
    }

    public static void createUser(final String callId, String userRequest) {
        CradleBridge.createUser(userRequest, getDelegate(callId));
    }

    public static void createUserByGoogleAccount(final String callId, final String userRequest) {
        CradleBridge.createUserByGoogleAccount(getDelegate(callId));
    }

    public static void createUserWithUuid(final String callId, String userRequest) {
        CradleBridge.createUserWithUuid(userRequest, getDelegate(callId));
    }

    public static String getSeuid() {
        return CradleBridge.getSeuid();
    }

    public static String getSeuidByGoogleAccount() {
        return CradleBridge.getSeuidByGoogleAccount();
    }

    public static void playMovieWithFileName(final String callId, String playMovieRequest) {
        CradleBridge.playMovieWithFileName(playMovieRequest, getDelegate(callId));
    }

    public static void playMovieWithFilePath(final String callId, String playMovieRequest) {
        CradleBridge.playMovieWithFilePath(playMovieRequest, getDelegate(callId));
    }

    public static void sendPostRequest(final String callId, String postRequest) {
        CradleBridge.sendPostRequest(postRequest, getDelegate(callId));
    }

    public static void sendGetRequest(final String callId, String getRequest) {
        CradleBridge.sendGetRequest(getRequest, getDelegate(callId));
    }

    public static void registerSubscription(final String callId, String subscriptionInfo) {
        CradleBridge.registerSubscription(subscriptionInfo, getDelegate(callId));
    }

    public static void unregisterSubscription(final String callId, String callback) {
        CradleBridge.unregisterSubscription(getDelegate(callId));
    }

    public static void getSubscriptionStatus(final String callId, String callback) {
        CradleBridge.getSubscriptionStatus(getDelegate(callId));
    }

    public static void purchase(final String callId, String purchaseInfo) {
        CradleBridge.purchase(purchaseInfo, getDelegate(callId));
    }

    public static void sendPlayLog(final String callId, String playLog) {
        CradleBridge.sendPlayLog(playLog, getDelegate(callId));
    }

    public static void sendAccessLog(final String callId, String callback) {
        CradleBridge.sendAccessLog(getDelegate(callId));
    }

    /**
     * コールバック経由で必要な情報を受け取った場合にはこのメソッドを通じてUnity側のコールバックオブジェクト名とコールバックメソッド名を指定し結果を通知する。
     *
     * @param unityDestObjectName
     *            コールバックを実行するUnity側のオブジェクト名
     * @param unityDestMethodName
     *            コールバックを実行するUnity側のメソッド名
     * @param result
     *            JSON文字列
     */
    static void invokeSendMessage(final String unityDestObjectName, final String unityDestMethodName, final String result) {
        Class<?> unityPlayerClass;
        try {
            unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            // UnitySendMessage is static, so invoke gets a null receiver. Any failure, including
            // running outside a Unity player, drops the message without a trace.
            unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class).invoke(null, unityDestObjectName,
                    unityDestMethodName, result);
        } catch (Throwable th) {
        }
    }

    /**
     * Each call builds a new delegate bound to one callId. Errors go to OnError as {callId, error,
     * detail}, with error holding the CradleError constant name. Successes go to OnSuccess as
     * {callId, response}. For example, callId c1 and body bytes of ok give
     * {"callId":"c1","response":"ok"}.
     */
    private static CradleDelegate getDelegate(final String callId) {
        return new CradleDelegate() {
            @Override
            public final void onError(final CradleError error, final String detail) {
                JSONObject json = new JSONObject();
                try {
                    json.put("callId", callId);
                    json.put("error", error.name());
                    // A null detail removes the key in org.json, so the message then carries only
                    // callId and error.
                    json.put("detail", detail);
                } catch (JSONException e) {
                    // ignored; whatever was put is still sent
                }
                invokeSendMessage(UNITY_CALLBACK_TARGET_OBJECT_NAME, "OnError", json.toString());
            }

            @Override
            public final void onSuccess(byte[] responseBody) {
                JSONObject json = new JSONObject();
                try {
                    json.put("callId", callId);
                    // The whole body is decoded as UTF-8 into a string value, so a JSON body
                    // arrives as an escaped string inside this object, not as a nested object.
                    json.put("response", CradleEvent.bytesToUtf8String(responseBody));
                } catch (JSONException e) {
                    // ignored; whatever was put is still sent
                }
                invokeSendMessage(UNITY_CALLBACK_TARGET_OBJECT_NAME, "OnSuccess", json.toString());
            }
        };

    }
}
