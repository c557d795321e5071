/*
 * Holds one permission request, created by PermissionRequestRegistry.addRequest and keyed there by
 * its request code. The fields are never reassigned. getPermissions returns the very array passed
 * to the constructor, so later changes to that array by the caller show up here.
 */
package jp.elvevio.cradle.core;

final class PermissionRequest {

    private final int requestCode;

    private final String[] permissions;

    private final PermissionCallback callback;

    PermissionRequest(int requestCode, String[] permissions, PermissionCallback callback) {
        this.requestCode = requestCode;
        this.permissions =permissions;
        this.callback = callback;
    }

    public final PermissionCallback getCallback() {
        return callback;
    }

    public final int getRequestCode() {
        return requestCode;
    }

    public final String[] getPermissions() {
        return permissions;
    }
}
