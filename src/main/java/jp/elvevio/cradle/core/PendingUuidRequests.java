/*
 * Process-wide registry of UuidHelper requests awaiting an activity result, keyed by request code
 * in a SparseArray.
 */
package jp.elvevio.cradle.core;

import android.util.SparseArray;

final class PendingUuidRequests {
    private final static PendingUuidRequests instance = new PendingUuidRequests();
    private final SparseArray pendingRequests = new SparseArray();

    private PendingUuidRequests() {
    }

    public static PendingUuidRequests getInstance() {
        return instance;
    }

    /**
     * Returns and removes the entry in one step, so each stored request is taken at most once; an
     * unknown code yields null.
     */
    public final UuidHelper takePending(int requestCode) {
        final UuidHelper result = (UuidHelper) this.pendingRequests.get(requestCode);
        this.pendingRequests.remove(requestCode);
        return result;
    }

    public final UuidHelper createPending(int requestCode, IntentCallback callback) {
        // always stored under the account chooser request code
        UuidHelper request = new UuidHelper(100, callback);
        this.pendingRequests.put(100, request);
        return request;
    }
}
