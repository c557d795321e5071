/*
 * Singleton store that gives each permission request a random request code and later hands the
 * request back by that code.
 */
package jp.elvevio.cradle.core;

import android.util.SparseArray;

import java.util.Random;

final class PermissionRequestRegistry {

    private static final PermissionRequestRegistry instance = new PermissionRequestRegistry();

    private final SparseArray requests;

    private PermissionRequestRegistry() {
        requests = new SparseArray();
    }

    public static PermissionRequestRegistry getInstance() {
        return instance;
    }

    /**
     * Removes the entry as it returns it, so each code can be taken only once; an unknown or
     * already-taken code gives null.
     */
    public final PermissionRequest takeRequest(int requestCode) {
        PermissionRequest request = (PermissionRequest) requests.get(requestCode);
        requests.remove(requestCode);
        return request;
    }

    public final PermissionRequest addRequest(String[] permissions, PermissionCallback callback) {
        // Codes fall between 0 and Integer.MAX_VALUE minus 1, so they are never negative.
        int requestCode = new Random().nextInt(Integer.MAX_VALUE);
        PermissionRequest request = new PermissionRequest(requestCode, permissions, callback);
        requests.put(requestCode, request);
        return request;
    }
}
