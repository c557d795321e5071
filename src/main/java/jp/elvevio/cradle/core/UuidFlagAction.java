package jp.elvevio.cradle.core;

import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Resolves a UUID, reusing a saved one. The flag enables server generation when the Google account
 * cannot be read.
 */
final class UuidFlagAction extends BaseAction {
    private boolean useGoogleAccount;

    UuidFlagAction(CradleDelegate delegate, boolean value) {
        super(delegate);
        this.useGoogleAccount = value;
    }

    @Override
    final void performAction() {
        UuidHelper.requestUuidWithAutoGenerate(this.useGoogleAccount, this.delegate);
    }
}
