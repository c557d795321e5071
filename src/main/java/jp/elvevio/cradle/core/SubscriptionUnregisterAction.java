/*
 * Unregisters the subscription of an existing user with a GET to "subscription/unregister"
 * carrying only app info and seuid; without a user, it fails with USER_NOT_CREATED_ERROR before
 * any request.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class SubscriptionUnregisterAction extends UserRequiredAction {

    SubscriptionUnregisterAction(CradleDelegate delegate) {
        super(delegate);
    }

    @Override
    final void performAction() {
        final QueryParams params = new QueryParams();
        params.withAppInfo();
        params.withSeuid();
        HttpRequester.get("subscription/unregister", params, this.delegate);
    }
}
