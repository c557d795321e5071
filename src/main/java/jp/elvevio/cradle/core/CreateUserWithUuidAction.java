/*
 * Create-user action for a uuid supplied by the caller: after the readiness checks, it registers
 * that uuid through UuidHelper.registerUser.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.delegate.CradleDelegate;

final class CreateUserWithUuidAction extends BaseAction {
    private String uuid;

    CreateUserWithUuidAction(CradleDelegate delegate, String uuid) {
        super(delegate);
        this.uuid = uuid;
    }

    @Override
    final void performAction() {
        UuidHelper.registerUser(this.uuid, this.delegate);
    }
}
