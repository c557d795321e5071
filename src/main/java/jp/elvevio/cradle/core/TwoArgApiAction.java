package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Passes key and value straight to HttpRequester.post. No registered user is required.
 */
final class TwoArgApiAction extends BaseAction {
    private String key;
    private String value;

    TwoArgApiAction(CradleDelegate delegate, String key, String value) {
        super(delegate);
        this.key = key;
        this.value = value;
    }

    @Override
    final void performAction() {
        HttpRequester.post(this.key, this.value, this.delegate);
    }
}
