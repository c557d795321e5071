/*
 * Static facade that unpacks JSON request strings into plain arguments and forwards each call to
 * Cradle, passing the caller's delegate through unchanged. Request results reach the caller only
 * through that delegate. The only values returned directly are the user-created flag and the seuid
 * strings. initialize is the call that hands the API key and mode to Cradle.
 */
package jp.elvevio.cradle.bridge;

import jp.elvevio.cradle.conf.Mode;
import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.core.billing.PurchaseInfo;
import jp.elvevio.cradle.core.billing.PurchaseRecord;
import jp.elvevio.cradle.core.billing.SubscriptionInfo;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.json.JSONObject;

public class CradleBridge {

    /**
     * mode arrives as an int and is converted by Mode.fromValue, so callers that only have ints
     * can still select a Mode.
     */
    public static void initialize(final String apiKey, int mode) {
        Cradle.initialize(apiKey, Mode.fromValue(mode));
    }

    public static boolean isUserCreated() {
        return Cradle.isUserCreated();
    }

    /**
     * The flag is read with getBooleanOrFalse; for example a userRequest of
     * {"autoGenerateUuid":true} reaches Cradle.createUser as true.
     */
    public static void createUser(String userRequest, CradleDelegate delegate) {
        JSONObject jsonUserRequest = JsonUtil.toJsonObject(userRequest);
        boolean autoGenerateUuid = JsonUtil.getBooleanOrFalse(jsonUserRequest, "autoGenerateUuid");

        Cradle.createUser(autoGenerateUuid, delegate);
    }

    public static void createUserByGoogleAccount(CradleDelegate delegate) {
        Cradle.createUserByGoogleAccount(delegate);
    }

    /**
     * Reads the uuid field from the request JSON; for {"uuid":"abc"} Cradle.createUserWithUuid
     * receives "abc".
     */
    public static void createUserWithUuid(String userRequest, CradleDelegate delegate) {
        JSONObject jsonUserRequest = JsonUtil.toJsonObject(userRequest);
        String uuid = JsonUtil.getStringOrNull(jsonUserRequest, "uuid");

        Cradle.createUserWithUuid(uuid, delegate);
    }

    /**
     * Only the fileName field of the request is read; any other fields are ignored.
     */
    public static void playMovieWithFileName(String playMovieRequest, CradleDelegate delegate) {
        JSONObject jsonPlayMovieRequest = JsonUtil.toJsonObject(playMovieRequest);
        String fileName = JsonUtil.getStringOrNull(jsonPlayMovieRequest, "fileName");

        Cradle.playMovieWithFileName(fileName, delegate);
    }

    public static void playMovieWithFilePath(String playMovieRequest, CradleDelegate delegate) {
        JSONObject jsonPlayMovieRequest = JsonUtil.toJsonObject(playMovieRequest);
        String filePath = JsonUtil.getStringOrNull(jsonPlayMovieRequest, "filePath");

        Cradle.playMovieWithFilePath(filePath, delegate);
    }

    /**
     * toStringOrEmpty turns a null seuid into an empty string, so callers across the bridge get a
     * non-null String.
     */
    public static String getSeuid() {
        return CradleEvent.toStringOrEmpty(Cradle.getSeuid());
    }

    public static String getSeuidByGoogleAccount() {
        return CradleEvent.toStringOrEmpty(Cradle.getSeuidByGoogleAccount());
    }

    /**
     * Both path and body come from the same JSON object; for {"path":"/a","body":"x"}
     * Cradle.sendPostRequest gets "/a" and "x".
     */
    public static void sendPostRequest(String postRequest, CradleDelegate delegate) {
        JSONObject jsonPostRequest = JsonUtil.toJsonObject(postRequest);
        String path = JsonUtil.getStringOrNull(jsonPostRequest, "path");
        String body = JsonUtil.getStringOrNull(jsonPostRequest, "body");

        Cradle.sendPostRequest(path, body, delegate);
    }

    public static void sendGetRequest(String getRequest, CradleDelegate delegate) {
        JSONObject jsonGetRequest = JsonUtil.toJsonObject(getRequest);
        String path = JsonUtil.getStringOrNull(jsonGetRequest, "path");

        Cradle.sendGetRequest(path, delegate);
    }

    /**
     * Billing requests are parsed by the fromJson factories of their info classes rather than
     * field by field here.
     */
    public static void registerSubscription(String subscriptionInfo, final CradleDelegate delegate) {
        SubscriptionInfo info = SubscriptionInfo.fromJson(subscriptionInfo);
        Cradle.registerSubscription(info, delegate);
    }

    public static void unregisterSubscription(final CradleDelegate delegate) {
        Cradle.unregisterSubscription(delegate);
    }

    public static void getSubscriptionStatus(final CradleDelegate delegate) {
        Cradle.getSubscriptionStatus(delegate);
    }

    public static void purchase(String purchaseInfo, final CradleDelegate delegate) {
        PurchaseInfo info = PurchaseInfo.fromJson(purchaseInfo);
        Cradle.purchase(info, delegate);
    }

    /**
     * The play log string is parsed as a PurchaseRecord before it is sent.
     */
    public static void sendPlayLog(String playLog, final CradleDelegate delegate) {
        PurchaseRecord purchaseRecord = PurchaseRecord.fromJson(playLog);
        Cradle.sendPlayLog(purchaseRecord, delegate);
    }

    public static void sendAccessLog(final CradleDelegate delegate) {
        Cradle.sendAccessLog(delegate);
    }
}
