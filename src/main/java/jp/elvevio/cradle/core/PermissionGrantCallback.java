/*
 * On grant, starts the system account chooser with request code 100, the same key
 * PendingUuidRequests stores its pending request under. On deny, it either requests a
 * server-generated uuid through "gen/uuid" or reports a permission error, depending on
 * generateOnDenied.
 */
package jp.elvevio.cradle.core;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Permission outcome for the API 26+ path. generateOnDenied holds the autoGenerateUuid flag.
 */
final class PermissionGrantCallback implements PermissionCallback {
    private boolean generateOnDenied;
    private CradleDelegate delegate;

    PermissionGrantCallback(boolean generateOnDenied, CradleDelegate delegate) {
        this.generateOnDenied = generateOnDenied;
        this.delegate = delegate;
    }

    @Override
    public final void onGranted() {
        // Below API 26, or when GET_ACCOUNTS is not granted, onGranted returns without calling the
        // delegate at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int permission = ContextCompat.checkSelfPermission(CradleState.getInstance().getActivity().getApplicationContext(), Manifest.permission.GET_ACCOUNTS);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The chooser is restricted to the "com.google" account type; the null arguments leave
            // the preselected account, account list, description and add-account options unset.
            final Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, new String[]{"com.google"}, null);
            CradleState.getInstance().getActivity().startActivityForResult(intent, 100);
        }
    }

    @Override
    public final void onDenied() {
        if (generateOnDenied) {
            HttpRequester.get("gen/uuid", this.delegate);
        } else {
            this.delegate.onError(CradleError.CANNOT_ACCESS_GOOGLE_ACCOUNT_ERROR, "permission denied");
        }
    }
}
