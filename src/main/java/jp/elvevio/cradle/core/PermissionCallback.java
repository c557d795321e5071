/*
 * Outcome callback for a permission request, reporting either onGranted or onDenied.
 */
package jp.elvevio.cradle.core;

interface PermissionCallback {
    void onGranted();

    void onDenied();
}
