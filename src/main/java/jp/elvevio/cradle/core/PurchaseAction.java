package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.core.billing.PurchaseInfo;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Reports a completed in-app purchase for the registered user.
 */
final class PurchaseAction extends UserRequiredAction {
    private PurchaseInfo purchaseInfo;

    PurchaseAction(CradleDelegate delegate, PurchaseInfo purchaseInfo) {
        super(delegate);
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    final void performAction() {
        final PurchaseInfo t = this.purchaseInfo;
        final CradleDelegate d = this.delegate;
        final QueryParams params = new QueryParams();
        params.put("token", t.getToken());
        params.put("transaction_id", t.getTransactionId());
        params.put("transaction_time", t.getTransactionTime());
        params.put("product_id", t.getProductId());
        // is_debug comes from the purchase info and does not depend on the SDK mode.
        params.put("is_debug", t.isDebug());
        params.put("restore", t.isRestore());
        params.withAppInfo();
        params.withSeuid();

        // debug_point is sent only in Dev mode, so Production requests never carry it.
        if (CradleState.getInstance().isDevMode()) {
            params.put("debug_point", t.getDebugPoint());
        }

        HttpRequester.post("transactions/purchased", params, d);
    }
}
