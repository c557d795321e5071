/*
 * Base for the SDK's actions: execute runs the isReady precondition checks and only then
 * performAction, turning anything thrown into an UNEXPECTED_CLIENT_ERROR on the same delegate.
 */
package jp.elvevio.cradle.core;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.delegate.CradleDelegate;

abstract class BaseAction {
    final CradleDelegate delegate;

    public BaseAction(CradleDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Initialization is checked before the activity, and each failure is already reported to the
     * delegate by the time false is returned.
     */
    boolean isReady() {
        if (!CradleState.getInstance().isInitialized()) {
            delegate.onError(CradleError.ILLEGAL_STATEMENT_ERROR, "Cradle is not initialized. Please call Cradle#initialize.");
            return false;
        }
        if (CradleState.getInstance().getActivity() == null) {
            delegate.onError(CradleError.ILLEGAL_STATEMENT_ERROR, "Activity is not set. Please call Cradle#setActivity.");
            return false;
        }
        return true;
    }

    final void execute() {
        if (!isReady()) return;
        try {
            performAction();
        } catch (Throwable ex) {
            delegate.onError(CradleError.UNEXPECTED_CLIENT_ERROR, ex.getMessage());
        }
    }

    abstract void performAction();
}
