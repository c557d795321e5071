package jp.elvevio.cradle.core;

import android.os.Build;

import jp.elvevio.cradle.core.http.HttpRequester;
import jp.elvevio.cradle.core.http.QueryParams;
import jp.elvevio.cradle.core.billing.PurchaseRecord;
import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Logs a playback event for the registered user to log/play.
 */
final class PurchaseLogAction extends UserRequiredAction {
    private PurchaseRecord purchaseRecord;

    PurchaseLogAction(CradleDelegate delegate, PurchaseRecord purchaseRecord) {
        super(delegate);
        this.purchaseRecord = purchaseRecord;
    }

    @Override
    final void performAction() {
        final PurchaseRecord t = this.purchaseRecord;
        final CradleDelegate d = this.delegate;
        // Boolean fields go to put as booleans here, whereas SubscriptionRegisterAction converts
        // its flags to 1/0.
        final QueryParams params = new QueryParams();
        params.put("music_id", t.getMusicId());
        params.put("book_id", t.getBookId());
        params.put("content_id", t.getContentId());
        params.put("action_id", t.getActionId());
        params.put("is_start", t.isStart());
        params.put("is_sample", t.isSample());
        params.put("type", t.getType());
        params.put("extra_val_01", t.getExtraVal01());
        params.put("extra_val_02", t.getExtraVal02());
        params.put("extra_val_03", t.getExtraVal03());
        params.put("extra_val_04", t.getExtraVal04());
        params.put("extra_val_05", t.getExtraVal05());
        params.put("extra_str", t.getExtraStr());
        params.put("device_name", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.withAppInfo();
        // Adds the stored SEUID. The UserRequiredAction check guarantees that one exists.
        params.withSeuid();
        HttpRequester.get("log/play", params, d);
    }
}
