/*
 * Queries subscription status for an existing user: only app info and seuid are sent, as a GET to
 * "subscription/status", with the delegate receiving the outcome.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class SubscriptionStatusAction extends UserRequiredAction {

    SubscriptionStatusAction(CradleDelegate delegate) {
        super(delegate);
    }

    @Override
    final void performAction() {
        final QueryParams params = new QueryParams();
        params.withAppInfo();
        params.withSeuid();
        HttpRequester.get("subscription/status", params, this.delegate);
    }
}
