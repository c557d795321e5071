/*
 * Static helper holding shared state: a Context from init, a cached udid and a dev flag that picks
 * the token endpoint. postGCMRegistrationId posts a GCM registration id together with the udid to
 * that endpoint. getUuidAsync asks Cradle for a uuid and passes it to native code. Call init
 * before getUdid or postGCMRegistrationId, unless setUdid has already supplied a udid.
 */
package jp.elvevio.util.users;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.Cradle;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.util.JsonUtil;
import jp.elvevio.cradle.delegate.CradleDelegate;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Users {
    private static final String TAG = "ExampleUtilUsers";

    /**
     * Null means not yet computed; any non-null value, including the empty string, is cached and
     * returned from then on.
     */
    private static String udid = null;

    private static Context context = null;

    //API
    private static final String UsersTokenUrl = "https://apps.token-service.example/users/token";
    private static final String UsersTokenUrl_Dev = "https://dev.apps.token-service.example/users/token";

    public static void init(Context context) {
        Users.context = context;
    }

    /**
     * Read by postTokenUrl on each call, so setDebug affects every later POST.
     */
    private static boolean isDev = false;
    /**
     * 開発環境接続
     * @param is_dev
     */
    public static void setDebug(boolean is_dev) {
        isDev = is_dev;
    }


    /**
     * udidを設定する
     * @param udid
     */
    public static void setUdid(String udid){
        // Overrides the cached value, and getUdid skips the account lookup while it is non-null.
        Users.udid = udid;
    }

    /**
     * メインGoogleアカウントから取得したudidを返す
     * @return 保存されたUDID
     */
    public static String getUdid() {
        if (udid == null) {
            // try AccountManager
            Account[] account = AccountManager.get(Users.context).getAccountsByType("com.google");
            try {
                HttpRequester hasher = new HttpRequester("MD5");
                udid = hasher.toHexDigest(account[0].name);
            } catch (Exception e) {
                // Any failure, including having no account, caches the empty string, and later
                // calls do not retry the lookup.
                udid = "";
            }
        }
        return udid;
    }

    /**
     * AppCradle経由でUUID(UDIDとして使う)を非同期に取得する<br>
     * 取得したUUIDは通信を行って得るため非同期（通信同期）でnativeStoreUuidを呼び出す
     */
    public static void getUuidAsync() {

        Map<String, Object> param = new HashMap<String, Object>();

        // Options passed straight to Cradle.getUuid, which decides how they are interpreted.
        param.put("autoGenerateUuid", true);
        param.put("reUseUuid", false);
        param.put("eggUuid", true);
        debugPrint("getUuidAsync ThreadID:" + Thread.currentThread().getName());

        Cradle.getUuid(param, new CradleDelegate() {
            @Override
            public void onError(CradleError error, String failureResponse) {
            }

            @Override
            public void onSuccess(byte[] responseBody) {
                String uuid = JsonUtil.getStringOrNull(JsonUtil.toJsonObject(responseBody), "uuid");
                debugPrint("Cradle.getUuid: " + uuid);
                debugPrint("getUuidAsync2 ThreadID:" + Thread.currentThread().getName());

                // The uuid read from the response JSON is handed on as is; nativeStoreUuid
                // receives whatever getStringOrNull returns.
                nativeStoreUuid(uuid);
            }
        });
    }

    /**
     * As a native method, its body comes from a JNI library that must be loaded before onSuccess
     * runs, or the call throws UnsatisfiedLinkError.
     */
    protected static native void nativeStoreUuid(String uuid);

    public static String postTokenUrl() {
        String url = UsersTokenUrl;
        if (isDev == true) {
            url = UsersTokenUrl_Dev;
        }
        return url;
    }

    /**
     * GCMのRegistrationIDサーバーにPOST送信
     * @param regId GCMのRegistrationID
     */
    public static void postGCMRegistrationId(String regId) {

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Sent as a UTF-8 form-encoded body with the fields token and udid; getUdid may trigger
        // the account lookup here.
        params.add(new BasicNameValuePair("token", regId));
        params.add(new BasicNameValuePair("udid", Users.getUdid()));

        HttpPost httpPost = new HttpPost(postTokenUrl());
        DefaultHttpClient httpClient = new DefaultHttpClient();

        try {

            // ServerへPOST送信
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            // DefaultHttpClient.execute blocks the calling thread until the server answers.
            HttpResponse response = httpClient.execute(httpPost);
            // ネットワークエラーなどではなくサーバーとの通信に成功しただけでOK
            // 内容に関しては司るアプリに委ねる
            if (response.getEntity() != null) {
                // Reading the body to the end releases the connection; the status code is not
                // checked.
                response.getEntity().consumeContent();
            }
        } catch (UnsupportedEncodingException e) {
            // Failures are caught here and not rethrown, so the caller gets the same void return
            // whether or not the POST succeeded.
            stackTrace(e);
        } catch (IOException e) {
            stackTrace(e);
        } finally {
            // A new client is created for each call, and its connection manager is shut down on
            // every path.
            httpClient.getConnectionManager().shutdown();
        }
    }

    private static void stackTrace(Exception e) {
    }

    private static void debugPrint(String string) {
    }
}
