package jp.elvevio.cradle.core.http;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Turns the loader's bytes into exactly one delegate call: onError for an "errorCode" object,
 * otherwise onSuccess with the raw bytes.
 */
final class GetCallbacks implements LoaderManager.LoaderCallbacks<byte[]> {

    private Activity activity;
    private String url;
    private CradleDelegate delegate;

    GetCallbacks(Activity activity, String url, CradleDelegate delegate) {
        this.activity = activity;
        this.url = url;
        this.delegate = delegate;
    }

    @Override
    public final Loader<byte[]> onCreateLoader(int id, Bundle args) {
        return new GetLoader(activity, url);
    }

    @Override
    public final void onLoadFinished(Loader<byte[]> loader, byte[] bytes) {
        try {
            JSONObject json = new JSONObject(CradleEvent.bytesToUtf8String(bytes));
            // "detail" must be present alongside "errorCode"; a code that names no CradleError
            // constant is reported as UNEXPECTED_CLIENT_ERROR.
            if (json.has("errorCode")) {
                delegate.onError(CradleError.valueOf(json.getString("errorCode")), json.getString("detail"));
            } else {
                delegate.onSuccess(bytes);
            }
        } catch (JSONException | IllegalArgumentException e) {
            //response is not valid JSON (example: server return ( "")), or errorCode is not a CradleError name.
            delegate.onError(CradleError.UNEXPECTED_CLIENT_ERROR, e.getMessage());
        }
    }

    /**
     * No loader data is kept here, so there is nothing to release.
     */
    @Override
    public final void onLoaderReset(Loader<byte[]> loader) {
    }
}
