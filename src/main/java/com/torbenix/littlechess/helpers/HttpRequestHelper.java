package com.torbenix.littlechess.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torbenix.littlechess.Global;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP requests to the file server and the web API. Failures are thrown as IOExceptions, so
 * the callers can tell an unreachable server apart.
 */
public final class HttpRequestHelper {
    private static final String TAG = HttpRequestHelper.class.getSimpleName();

    private static final int CONNECT_TIMEOUT = 6666;
    private static final int READ_TIMEOUT = 8888;

    private HttpRequestHelper() {
    }

    /**
     * Returns the whole body of a GET request. A status of 400 or more throws.
     */
    public static String get(URL url, int connectTimeout, int readTimeout) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Asks the web API to sign in with an access number and the key code made from it and the PIN.
     * The answer is the JSON of a SignInTask.SignInResult.
     */
    public static String signIn(String accessNumber, String keyCode) throws IOException {
        return post("/signIn", accessNumber, keyCode);
    }

    /**
     * Asks the web API for the key code that it holds for an access number, to check a saved one.
     * The answer is the JSON of a SignInTask.SignInResult.
     */
    public static String getKeyCode(String accessNumber, String keyCode) throws IOException {
        return post("/getKeyCode", accessNumber, keyCode);
    }

    /**
     * Opens the help page of the current server details in the default browser.
     */
    public static void openHomepageWithDefaultBrowser(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Global.urlToHelp)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private static String post(String path, String accessNumber, String keyCode) throws IOException {
        final String form = "accessNumber=" + URLEncoder.encode(accessNumber, Global.DEFAULT_CHARSETS)
                + "&keyCode=" + URLEncoder.encode(keyCode, Global.DEFAULT_CHARSETS);

        final HttpURLConnection connection = (HttpURLConnection) new URL(Global.urlToWebApiServer + path).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + Global.DEFAULT_CHARSETS);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(form.getBytes(Global.DEFAULT_CHARSETS));
            }
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try (InputStream inputStream = connection.getInputStream()) {
            return IOUtils.toString(inputStream, Global.DEFAULT_CHARSETS);
        }
    }
}
