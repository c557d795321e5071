/*
 * Base for actions that need a created user: isReady adds a UuidHelper.hasUser check after
 * BaseAction's initialization and activity checks, and is final so subclasses cannot drop it.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.delegate.CradleDelegate;

abstract class UserRequiredAction extends BaseAction {
    public UserRequiredAction(CradleDelegate delegate) {
        super(delegate);
    }

    @Override
    final boolean isReady() {
        if (!super.isReady()) {
            return false;
        }
        if (!UuidHelper.hasUser()) {
            delegate.onError(CradleError.USER_NOT_CREATED_ERROR, "User is not created. Please call Cradle#createUser");
            return false;
        }
        return true;
    }
}
