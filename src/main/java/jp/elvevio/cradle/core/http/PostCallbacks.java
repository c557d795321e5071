/*
 * Connects one POST request to the LoaderManager. The loader is a PostLoader built from the stored
 * URL and body; when it delivers bytes, they are parsed as a JSON object, and a present
 * "errorCode" becomes onError with the matching CradleError while anything else becomes onSuccess.
 */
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

final class PostCallbacks implements LoaderManager.LoaderCallbacks<byte[]> {

    private Activity activity;
    private String url;
    private String body;
    private CradleDelegate delegate;

    PostCallbacks(Activity activity, String url, String body, CradleDelegate delegate) {
        this.activity = activity;
        this.url = url;
        this.body = body;
        this.delegate = delegate;
    }

    @Override
    public final Loader<byte[]> onCreateLoader(int id, Bundle args) {
        // The loader id and args bundle are ignored, since all request data was captured at
        // construction.
        return new PostLoader(activity, url, body);
    }

    @Override
    public final void onLoadFinished(Loader<byte[]> loader, byte[] bytes) {
        try {
            // Bytes that parse to a JSON array or plain text throw here, so even a successful
            // non-object response is reported as an error.
            JSONObject json = new JSONObject(CradleEvent.bytesToUtf8String(bytes));
            // An error object needs both "errorCode" and "detail"; a code matching no CradleError
            // name is reported as UNEXPECTED_CLIENT_ERROR.
            if (json.has("errorCode")) {
                delegate.onError(CradleError.valueOf(json.getString("errorCode")), json.getString("detail"));
            } else {
                // The raw bytes are passed on rather than the parsed object, so the delegate
                // parses them again itself.
                delegate.onSuccess(bytes);
            }
        } catch (JSONException | IllegalArgumentException e) {
            //response is not valid JSON, or errorCode is not a CradleError name.
            delegate.onError(CradleError.UNEXPECTED_CLIENT_ERROR, e.getMessage());
        }
    }

    /**
     * Nothing is held from the loader's data, so there is nothing to release on reset.
     */
    @Override
    public final void onLoaderReset(Loader<byte[]> loader) {
    }
}
