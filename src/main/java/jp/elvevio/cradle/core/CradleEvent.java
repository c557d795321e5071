/*
 * Combines a small event value with static helpers used across the SDK. The event value is an
 * EventType that EventBus routes by, plus a JSON payload. The helpers cover GL-thread dispatch,
 * manifest permission checks, UTF-8 conversion, stream reading, error payloads, the app version
 * and URL encoding. runOnGlThread and getVersionName take their activity from CradleState, so they
 * need one to have been set there. Most checked exceptions are rethrown as RuntimeException.
 */
package jp.elvevio.cradle.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import jp.elvevio.cradle.conf.CradleError;

import org.json.JSONException;
import org.json.JSONObject;

public class CradleEvent {

    /**
     * Package-private so that EventBus can read it directly to pick the listener list.
     */
    EventType type;

    private JSONObject json;

    public CradleEvent(EventType type, JSONObject json) {
        this.type = type;
        this.json = json;
    }

    /**
     * Calls runOnGLThread(Runnable) on the current activity by reflection. If the activity is null
     * or lacks that method, the resulting exception is wrapped in a RuntimeException.
     */
    public static void runOnGlThread(Runnable task) {
        Activity activity = CradleState.getInstance().getActivity();
        try {
            Method method = activity.getClass().getMethod("runOnGLThread", Runnable.class);
            method.invoke(activity, task);
        } catch (Exception e) {
            throw new RuntimeException("runOnGLThread is not found.", e);
        }
    }

    /**
     * Checks the permissions the app requests in its manifest, not whether they are granted at
     * runtime. Returns false for a null context, an unknown package or no requested permissions.
     * Otherwise it compares names exactly, so android.permission.INTERNET matches only that exact
     * string.
     */
    public static boolean hasPermission(String permission, Context context) {
        if (context == null) {
            return false;
        }

        String[] permissions = getRequestedPermissions(context);
        if (permissions == null) {
            return false;
        }

        boolean found = false;
        for (String p : permissions) {
            if (p.equals(permission)) {
                found = true;
                break;
            }
        }

        return found;
    }

    public static String toStringOrEmpty(Object obj) {
        if (obj == null) {
            return "";
        }
        return obj.toString();
    }

    /**
     * A null text becomes an empty byte array rather than an exception.
     */
    public static byte[] toUtf8Bytes(String text) {
        String nonNull = toStringOrEmpty(text);
        return nonNull.getBytes(Charset.forName("utf-8"));
    }

    /**
     * UTF-8 support is guaranteed by Java, so the catch only satisfies the checked exception.
     */
    public static String bytesToUtf8String(byte[] bytes) {
        String result;
        try {
            result = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    /**
     * Copies the stream one byte at a time until read returns -1, and leaves the input stream open
     * for the caller to close. The finally block flushes so that bytes still held by the
     * BufferedOutputStream reach responseBuffer before toByteArray. An IOException from reading or
     * flushing becomes a RuntimeException.
     */
    public static byte[] readAllBytes(InputStream is) {
        ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
        OutputStream stream = new BufferedOutputStream(responseBuffer);

        try {
            int c;
            while ((c = is.read()) != -1) {
                stream.write(c);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        return responseBuffer.toByteArray();
    }

    /**
     * Builds a UTF-8 JSON payload with the keys errorCode, set to the CradleError constant name,
     * and detail.
     */
    public static byte[] errorToBytes(CradleError error, String detail) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", error.name());
            json.put("detail", detail);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return toUtf8Bytes(json.toString());
    }

    /**
     * Returns null when the package lookup fails; requestedPermissions itself is null when the
     * manifest requests no permissions.
     */
    private static String[] getRequestedPermissions(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            String packageName = context.getPackageName();
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        return packageInfo.requestedPermissions;
    }

    public final JSONObject getJson() {
        return this.json;
    }

    /**
     * Reads the versionName of the package that owns the CradleState activity; a null activity
     * throws before the lookup, outside the catch.
     */
    public static String getVersionName() {
        Context context = null;
        try {
            context = CradleState.getInstance().getActivity();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * URLEncoder produces form encoding, which turns spaces into +. A literal + has already been
     * encoded as %2B, so replacing + afterwards changes only spaces. Example: a b+c becomes
     * a+b%2Bc, then a%20b%2Bc.
     */
    public static String urlEncode(String text) {
        String encoded;
        try {
            encoded = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        encoded = encoded.replaceAll("\\+", "%20");

        return encoded;
    }

}
