/*
 * Starts HTTP calls to the configured host and reports every outcome through a CradleDelegate. The
 * static post and get methods check the path and connectivity, build an https URL from the
 * CradleState environment host, and start a LoaderManager loader whose callbacks turn the response
 * bytes into onSuccess or onError. sendRequest does the blocking exchange and returns failures as
 * error bytes built by CradleEvent.errorToBytes instead of throwing. An instance separately wraps
 * one MessageDigest for hashing strings.
 */
package jp.elvevio.cradle.core.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import jp.elvevio.cradle.conf.CradleError;
import jp.elvevio.cradle.conf.SdkVersion;
import jp.elvevio.cradle.core.CradleEvent;
import jp.elvevio.cradle.core.CradleState;
import jp.elvevio.cradle.delegate.CradleDelegate;

public class HttpRequester {
    private MessageDigest digest;

    /**
     * Throws NoSuchAlgorithmException when the platform has no provider for the given algorithm
     * name.
     */
    public HttpRequester(String algorithm) throws NoSuchAlgorithmException {
        this.digest = MessageDigest.getInstance(algorithm);
    }

    public static void post(String path, String body, CradleDelegate delegate) {
        // The activity comes from shared CradleState and supplies both the connectivity service
        // and the LoaderManager.
        Activity activity = CradleState.getInstance().getActivity();
        if (TextUtils.isEmpty(path)) {
            delegate.onError(CradleError.ILLEGAL_ARGUMENT_ERROR, "path is required.");
            return;
        }
        // When offline, the delegate gets NETWORK_ERROR with an empty detail and no loader is
        // started.
        if (isOffline(activity)) {
            delegate.onError(CradleError.NETWORK_ERROR, "");
            return;
        }

        String url = String.format("https://%s/%s", CradleState.getInstance().getEnvironment().getHost(), path);
        // Each request gets a random loader id because initLoader reuses an existing loader with
        // the same id; forceLoad starts loading at once.
        activity.getLoaderManager()
                .initLoader(random(), null, new PostCallbacks(activity, url, body, delegate))
                .forceLoad();
    }

    public static void post(String path, QueryParams params, CradleDelegate delegate) {
        // The params become the request body as key=value pairs joined by "&", with URL-encoded
        // values.
        HttpRequester.post(path, params.toString(), delegate);
    }

    public static void get(String path, QueryParams params, CradleDelegate delegate) {
        Activity activity = CradleState.getInstance().getActivity();
        if (TextUtils.isEmpty(path)) {
            delegate.onError(CradleError.ILLEGAL_ARGUMENT_ERROR, "path is required.");
            return;
        }

        if (isOffline(activity)) {
            delegate.onError(CradleError.NETWORK_ERROR, "");
            return;
        }
        String url = String.format("https://%s/%s?%s", CradleState.getInstance().getEnvironment().getHost(), path, params.toString());


        activity.getLoaderManager()
                .initLoader(random(), null, new GetCallbacks(activity, url, delegate))
                .forceLoad();
    }

    public static void get(String path, CradleDelegate delegate) {
        // Sends a GET with an empty parameter set.
        HttpRequester.get(path, new QueryParams(), delegate);
    }

    private static boolean isOffline(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Having no active network, or one that is not connected, both count as offline.
        return activeNetworkInfo == null || !activeNetworkInfo.isConnected();
    }

    private static int random() {
        // nextInt(Integer.MAX_VALUE) gives a value from 0 to MAX_VALUE - 1, so ids are never
        // negative.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    /**
     * @param method POST or GET
     * @param url request URL
     * @param body request body. Not written when empty.
     * @return response body, or an error JSON describing the failure
     */
    static byte[] sendRequest(HttpMethod method, String url, String body) {

        // conn is declared outside the try so that the IOException handler can still ask it for
        // the status code.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestProperty("x-cradle-user-agent", SdkVersion.userAgent);
            // The same CradleState timeout, in milliseconds, bounds both connecting and reading.
            conn.setReadTimeout(CradleState.getInstance().getTimeout());
            conn.setConnectTimeout(CradleState.getInstance().getTimeout());
            if (HttpMethod.POST == method) {
                // Output has to be enabled before the request body can be written to a POST
                // connection.
                conn.setDoInput(true);
                conn.setDoOutput(true);
            }

            conn.setRequestMethod(method.name());

            // A null or empty body sends nothing, so no output stream is opened.
            if (!TextUtils.isEmpty(body)) {
                OutputStream outputStream = conn.getOutputStream();
                // PrintStream encodes with the platform default charset, and closing it also
                // closes the connection's output stream, which ends the body before the response
                // is read.
                PrintStream printStream = new PrintStream(outputStream);
                printStream.print(body);
                printStream.close();
            }

            conn.connect();
            // HttpURLConnection throws IOException here for error statuses such as 4xx or 5xx,
            // which sends control to the IOException branch.
            InputStream is = conn.getInputStream();

            return CradleEvent.readAllBytes(is);
        } catch (MalformedURLException e) {
            return CradleEvent.errorToBytes(CradleError.UNEXPECTED_CLIENT_ERROR, e.getMessage());
        } catch (SocketTimeoutException e) {
            // This catch must come before IOException, because SocketTimeoutException is a
            // subclass and would otherwise be reported as a server error.
            return CradleEvent.errorToBytes(CradleError.NETWORK_ERROR, "http request is timeout");
        } catch (IOException e) {
            try {
                // A 500 response, for example, becomes INTERNAL_SERVER_ERROR with the detail
                // "statusCode=500"; if conn is still null, the NullPointerException falls to the
                // Throwable branch below.
                return CradleEvent.errorToBytes(CradleError.INTERNAL_SERVER_ERROR, "statusCode=" + conn.getResponseCode());
            } catch (IOException e1) {
                // If the status code cannot be read either, the first exception's message is
                // reported.
                return CradleEvent.errorToBytes(CradleError.UNEXPECTED_CLIENT_ERROR, e.getMessage());
            } catch (Throwable e1) {
                //any contains null pointer error.
                return CradleEvent.errorToBytes(CradleError.UNEXPECTED_CLIENT_ERROR, e1.getMessage());
            }
        } catch (Throwable e) {
            // Any other failure, such as a runtime exception from CradleState, becomes
            // UNEXPECTED_CLIENT_ERROR with its message.
            return CradleEvent.errorToBytes(CradleError.UNEXPECTED_CLIENT_ERROR, e.getMessage());
        }
    }

    // lowercase hex string of the digest
    synchronized public String toHexDigest(String str) {
        // Two characters are produced per digest byte, so a 32-byte digest gives a 64-character
        // string.
        byte[] bs = digest(str);
        StringBuffer hex = new StringBuffer(bs.length << 1);

        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xFF makes byte -1 give "ff" instead of "ffffffff"; a byte like 0x0A
            // gives "a", which the check below pads to "0a".
            String chars = Integer.toHexString(bs[i] & 0xFF);
            if (chars.length() == 1) {
                hex.append("0");
            }
            hex.append(chars);
        }
        return hex.toString();
    }

    synchronized public byte[] digest(String str) {
        // str.getBytes() uses the platform default charset, so the same text can hash differently
        // on platforms with different defaults.
        byte[] bs = digest.digest(str.getBytes());
        // The digest instance is shared by both methods, which is why they are synchronized and
        // why it is left reset after each use.
        digest.reset();
        return bs;
    }
}
