/*
 * Reports a completed purchase for an existing user. It POSTs the PurchaseInfo token, transaction
 * and product fields, the debug and restore flags, app info and seuid to "transactions/purchased",
 * and the delegate receives the outcome.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.core.billing.PurchaseInfo;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class PurchaseAction extends UserRequiredAction {
    private PurchaseInfo purchaseInfo;

    PurchaseAction(CradleDelegate delegate, PurchaseInfo purchaseInfo) {
        super(delegate);
        this.purchaseInfo = purchaseInfo;
    }

    @Override
    final void performAction() {
        final QueryParams params = new QueryParams();
        params.put("token", purchaseInfo.getToken());
        params.put("transaction_id", purchaseInfo.getTransactionId());
        params.put("transaction_time", purchaseInfo.getTransactionTime());
        params.put("product_id", purchaseInfo.getProductId());
        params.put("is_debug", purchaseInfo.isDebug());
        params.put("restore", purchaseInfo.isRestore());
        params.withAppInfo();
        params.withSeuid();

        // debug_point is sent only in Dev mode; in Production the field is left out whatever
        // PurchaseInfo holds.
        if (CradleState.getInstance().isDevMode()) {
            params.put("debug_point", purchaseInfo.getDebugPoint());
        }

        HttpRequester.post("transactions/purchased", params, this.delegate);
    }
}
