/*
 * Handles the outcome of the account permission request. When the permission is granted, the uuid
 * comes from UuidHelper.getGoogleAccountHash and is wrapped as JSON for the delegate, and an empty
 * hash or empty JSON is reported as an error. When it is denied, generateOnDenied chooses between
 * asking the server for a uuid through the "gen/uuid" GET and reporting a permission-denied error.
 */
package jp.elvevio.cradle.core;

import android.text.TextUtils;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class AccountPermissionCallback implements PermissionCallback {
    private CradleDelegate delegate;
    private boolean generateOnDenied;

    AccountPermissionCallback(CradleDelegate delegate, boolean generateOnDenied) {
        this.delegate = delegate;
        this.generateOnDenied = generateOnDenied;
    }

    @Override
    public final void onGranted() {
        String uuid = UuidHelper.getGoogleAccountHash();
        if (TextUtils.isEmpty(uuid)) {
            delegate.onError(CradleError.CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR, "");
            return;
        }

        String uuidJson = UuidHelper.createUuidJson(uuid);
        if (TextUtils.isEmpty(uuidJson)) {
            delegate.onError(CradleError.UNEXPECTED_CLIENT_ERROR, "createUuidJson is failed.uuid=" + uuid);
            return;
        }

        delegate.onSuccess(CradleEvent.toUtf8Bytes(uuidJson));
    }

    @Override
    public final void onDenied() {
        if (generateOnDenied) {
            HttpRequester.get("gen/uuid", delegate);
        } else {
            delegate.onError(CradleError.CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR, "permission denied");
        }
    }
}
