package jp.elvevio.cradle.core.http;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Sends one GET in the background and hands the response bytes to GetCallbacks.
 */
final class GetLoader extends AsyncTaskLoader<byte[]> {
    private String url;

    GetLoader(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public final byte[] loadInBackground() {
        return HttpRequester.sendRequest(HttpMethod.GET, url, null);
    }
}
