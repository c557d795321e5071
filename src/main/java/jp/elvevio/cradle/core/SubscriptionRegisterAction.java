package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.core.billing.SubscriptionInfo;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Registers a subscription token for the registered user.
 */
final class SubscriptionRegisterAction extends UserRequiredAction {
    private SubscriptionInfo subscriptionInfo;

    SubscriptionRegisterAction(CradleDelegate delegate, SubscriptionInfo subscriptionInfo) {
        super(delegate);
        this.subscriptionInfo = subscriptionInfo;
    }

    @Override
    final void performAction() {
        final SubscriptionInfo t = this.subscriptionInfo;
        final CradleDelegate d = this.delegate;
        final QueryParams params = new QueryParams();
        params.put("token", t.getToken());
        params.put("subscription_id", t.getSubscriptionId());
        // Flags are sent as 1/0 here, while PurchaseAction passes its flags as booleans.
        params.put("is_debug", t.isDebug() ? 1 : 0);
        params.put("restore", t.isRestore() ? 1 : 0);
        params.withAppInfo();
        params.withSeuid();
        HttpRequester.post("subscription/register", params, d);
    }
}
