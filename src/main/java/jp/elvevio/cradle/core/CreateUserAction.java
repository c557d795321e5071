package jp.elvevio.cradle.core;

import jp.elvevio.cradle.delegate.CradleDelegate;

/**
 * Resolves a UUID, reusing a saved one. The flag enables server generation when the Google account
 * cannot be read.
 */
final class CreateUserAction extends BaseAction {
    private boolean autoGenerateUuid;

    CreateUserAction(CradleDelegate delegate, boolean autoGenerateUuid) {
        super(delegate);
        this.autoGenerateUuid = autoGenerateUuid;
    }

    @Override
    final void performAction() {
        UuidHelper.requestUuidWithAutoGenerate(this.autoGenerateUuid, this.delegate);
    }
}
