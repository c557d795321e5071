/*
 * Registers a subscription for an existing user, POSTing the SubscriptionInfo token and id, the
 * debug and restore flags, app info and seuid to "subscription/register", with the delegate
 * receiving the outcome.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.core.billing.SubscriptionInfo;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class SubscriptionRegisterAction extends UserRequiredAction {
    private SubscriptionInfo subscriptionInfo;

    SubscriptionRegisterAction(CradleDelegate delegate, SubscriptionInfo subscriptionInfo) {
        super(delegate);
        this.subscriptionInfo = subscriptionInfo;
    }

    @Override
    final void performAction() {
        final QueryParams params = new QueryParams();
        params.put("token", subscriptionInfo.getToken());
        params.put("subscription_id", subscriptionInfo.getSubscriptionId());
        // Flags are sent as integers, so true becomes 1 and false becomes 0.
        params.put("is_debug", subscriptionInfo.isDebug() ? 1 : 0);
        params.put("restore", subscriptionInfo.isRestore() ? 1 : 0);
        params.withAppInfo();
        params.withSeuid();
        HttpRequester.post("subscription/register", params, this.delegate);
    }
}
