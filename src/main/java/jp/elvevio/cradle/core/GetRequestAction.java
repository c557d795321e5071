/*
 * Generic action that issues a GET to the given path once initialization and an activity are in
 * place, reporting through the delegate.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class GetRequestAction extends BaseAction {
    private String path;

    GetRequestAction(CradleDelegate delegate, String path) {
        super(delegate);
        this.path = path;
    }

    @Override
    final void performAction() {
        HttpRequester.get(this.path, this.delegate);
    }
}
