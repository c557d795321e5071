package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Passes path and body straight to HttpRequester.post. No registered user is required.
 */
final class PostRequestAction extends BaseAction {
    private String path;
    private String body;

    PostRequestAction(CradleDelegate delegate, String path, String body) {
        super(delegate);
        this.path = path;
        this.body = body;
    }

    @Override
    final void performAction() {
        HttpRequester.post(this.path, this.body, this.delegate);
    }
}
