/*
 * Turns the account chooser's result into a uuid payload for the delegate. onIntent reads the
 * chosen account name and derives a uuid from it with an HttpRequester built for "MD5". It wraps
 * that uuid with UuidHelper.createUuidJson and hands the UTF-8 bytes to onSuccess. Each failing
 * step reports onError and stops. onFinished instead asks UuidHelper to generate the uuid on the
 * server with the same delegate.
 */
package jp.elvevio.cradle.core;

import android.accounts.AccountManager;
import android.content.Intent;
import android.text.TextUtils;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class AccountChooserCallback implements IntentCallback {
    private CradleDelegate delegate;

    AccountChooserCallback(CradleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFinished() {
        UuidHelper.generateUuidOnServer(delegate);
    }

    @Override
    public final void onIntent(Intent data) {
        // A null result Intent is reported as a cancelled choice, so no uuid is derived from it.
        if (data == null) {
            delegate.onError(CradleError.CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR, "cancel_choose_account");
            return;
        }

        final String emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        final String accountType = data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);

        // The uuid stays empty if the digest throws, and the check below turns that into an error.
        String uuid = "";
        try {
            HttpRequester requester = new HttpRequester("MD5");
            uuid = requester.toHexDigest(emailAddress);
        } catch (Exception ex) {
            // 握りつぶし
        }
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
}
