/*
 * Pass-through CradleDelegate that forwards each onError and onSuccess call, arguments unchanged,
 * to the delegate given at construction.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.delegate.CradleDelegate;

final class DelegateWrapper implements CradleDelegate {
    private CradleDelegate delegate;

    DelegateWrapper(CradleDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onError(CradleError cradleError, String message) {
        this.delegate.onError(cradleError, message);
    }

    @Override
    public final void onSuccess(byte[] result) {
        this.delegate.onSuccess(result);
    }
}
