/*
 * Static entry point of the SDK. initialize and setActivity store the key, mode and Activity in
 * the shared CradleState, and the user queries read stored values directly. Every request call
 * wraps its work in a BaseAction subclass and calls execute, and the outcome arrives on the given
 * CradleDelegate. The host Activity must forward two result hooks, onRequestPermissionsResult and
 * onActivityResult, which find the waiting request by its code.
 */
package jp.elvevio.cradle.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import jp.elvevio.cradle.conf.Mode;
import jp.elvevio.cradle.conf.StorageKey;
import jp.elvevio.cradle.core.billing.PurchaseInfo;
import jp.elvevio.cradle.core.billing.PurchaseRecord;
import jp.elvevio.cradle.core.billing.SubscriptionInfo;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Cradle SDKのエントリクラス。各呼び出しは Action を通じて実行され、結果は delegate に届く。
 */
public final class Cradle {

    /**
     * The private constructor leaves only the static members usable.
     */
    private Cradle() {
    }

    public static void initialize(String apiKey, Mode mode) {
        CradleState.getInstance().initialize(apiKey, mode);
    }

    public static void setActivity(Activity activity) {
        CradleState.getInstance().setActivity(activity);
    }

    public static boolean isUserCreated() {
        return UuidHelper.hasUser();
    }

    public static String getSeuid() {
        return UuidHelper.getSeuid();
    }

    public static String getSeuidByGoogleAccount() {
        // Read from Preferences rather than UuidHelper, so a Google-account user shows up here
        // while isUserCreated stays false, as CradleTest expects.
        return Preferences.create().getString(StorageKey.SEUIDGA);
    }

    public static void createUser(boolean autoGenerateUuid, CradleDelegate delegate) {
        new CreateUserAction(delegate, autoGenerateUuid).execute();
    }

    public static void createUserWithUuid(String uuid, CradleDelegate delegate) {
        new CreateUserWithUuidAction(delegate, uuid).execute();
    }

    public static void createUserByGoogleAccount(CradleDelegate delegate) {
        // An anonymous BaseAction, so this call goes through the same execute path as the named
        // actions.
        new BaseAction(delegate) {
            @Override
            void performAction() {
                UuidHelper.requestUuid(this.delegate);
            }
        }.execute();
    }

    /**
     * Options: autoGenerateUuid, reUseUuid, eggUuid (Boolean each).
     */
    public static void getUuid(Map options, CradleDelegate delegate) {
        // The options are copied into a new map when the call is made, so later changes to the
        // caller's map do not reach the action; a null map throws here.
        final HashMap uuidOptions = new HashMap(options);
        new BaseAction(delegate) {
            @Override
            void performAction() {
                UuidHelper.resolveUuid(uuidOptions, this.delegate);
            }
        }.execute();
    }

    /**
     * Builds the same action as playMovieWithFilePath; the string is passed on unchanged.
     */
    public static void playMovieWithFileName(String fileName, CradleDelegate delegate) {
        new PlayMovieAction(delegate, fileName).execute();
    }

    public static void playMovieWithFilePath(String filePath, CradleDelegate delegate) {
        new PlayMovieAction(delegate, filePath).execute();
    }

    public static void sendGetRequest(String path, CradleDelegate delegate) {
        new GetRequestAction(delegate, path).execute();
    }

    public static void sendPostRequest(String path, String body, CradleDelegate delegate) {
        new PostRequestAction(delegate, path, body).execute();
    }

    public static void registerSubscription(SubscriptionInfo info, CradleDelegate delegate) {
        new SubscriptionRegisterAction(delegate, info).execute();
    }

    public static void unregisterSubscription(CradleDelegate delegate) {
        new SubscriptionUnregisterAction(delegate).execute();
    }

    public static void getSubscriptionStatus(CradleDelegate delegate) {
        new SubscriptionStatusAction(delegate).execute();
    }

    public static void purchase(PurchaseInfo info, CradleDelegate delegate) {
        new PurchaseAction(delegate, info).execute();
    }

    public static void sendPlayLog(PurchaseRecord record, CradleDelegate delegate) {
        new PurchaseLogAction(delegate, record).execute();
    }

    public static void sendAccessLog(CradleDelegate delegate) {
        new LogAccessAction(delegate).execute();
    }

    /**
     * Hands the result to the permission request waiting under requestCode; an unknown code is
     * ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequest request = PermissionRequestRegistry.getInstance().takeRequest(requestCode);
        if (request == null) {
            return;
        }
        // The result counts as granted only if at least one entry exists and every entry equals
        // PERMISSION_GRANTED. {GRANTED} grants; {GRANTED, DENIED}, an empty array and a null array
        // all deny.
        boolean granted = grantResults != null && grantResults.length > 0;
        // The loop stops at the first entry that is not granted.
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            request.getCallback().onGranted();
        } else {
            request.getCallback().onDenied();
        }
    }

    /**
     * Hands the account chooser's result to the callback waiting under requestCode.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UuidHelper pending = PendingUuidRequests.getInstance().takePending(requestCode);
        if (pending == null) {
            return;
        }
        // Only RESULT_OK passes the returned Intent on. A cancel goes to onFinished, which
        // CradleTest shows ending with a server-made UUID.
        if (resultCode == Activity.RESULT_OK) {
            pending.getPermissionCallback().onIntent(data);
        } else {
            pending.getPermissionCallback().onFinished();
        }
    }
}
