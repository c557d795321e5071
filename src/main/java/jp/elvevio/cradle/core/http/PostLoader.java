package jp.elvevio.cradle.core.http;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Sends one POST with its body in the background and hands the response bytes to PostCallbacks.
 */
final class PostLoader extends AsyncTaskLoader<byte[]> {
    private String url;
    private String body;

    PostLoader(Context context, String url, String body) {
        super(context);
        this.url = url;
        this.body = body;
    }

    @Override
    public final byte[] loadInBackground() {
        return HttpRequester.sendRequest(HttpMethod.POST, url, body);
    }
}
