/*
 * Downloads a server-details JSON document over HTTP and hands it to the app-wide settings,
 * caching it for later failures. doInBackground opens a GET connection to the first parameter with
 * fixed timeouts, accepts only 2xx responses and reads the whole body into one string, returning
 * null on any failure and recording the cause in exceptionCaught. onPostExecute takes that string:
 * a non-null one is stored in shared preferences under "SERVER DETAILS JSON" and used directly,
 * while null falls back to the stored copy or, if none exists, a built-in JSON list. Either way
 * the chosen JSON goes to Global.updateTemporaryServerDetails.
 */
package com.torbenix.littlechess.asynctasks.serverdetails;

import android.content.SharedPreferences;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.asynctasks.AsyncTaskBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class JsonLoader extends AsyncTaskBase<String, Void, String> {

    private static final String TAG = JsonLoader.class.getSimpleName();

    /**
     * Connect and read timeouts are in milliseconds, so each phase may wait about 6.7 seconds
     * before throwing SocketTimeoutException, which the outer catch turns into a null result.
     */
    private static final int HTTP_REQUEST_CONNECTION_TIMEOUT = 6666;

    private static final int HTTP_REQUEST_READ_TIMEOUT = 6666;

    /**
     * Holds the cause of the latest failed fetch: a non-2xx status wrapped in a RuntimeException,
     * a null stream, an empty body or any thrown exception. The no-parameter and null-URL paths
     * return null without setting it.
     */
    private Exception exceptionCaught;

    /**
     <p>Send HTTP GET request to get the JSON file and proceed request according to server response.</p>

     @param parameters   URL to JSON file containing server details; only the first one is used.
     @return          String containing JSON, or null on failure.

     @see JsonLoader
     **/
    @Override
    protected String doInBackground(String... parameters) {

        // Assigned only when a body token is read, so every failure path returns null.
        String jsonFromServer = null;

        if(parameters.length > 0) {
            if(parameters.length > 1) {
                Log.w(TAG, "Parameters other than the first one is ignored.");
            }

            String passedUrlToJson = parameters[0];

            if(parameters.length > 1) {
                Log.w(TAG, "Parameters other than the first one is ignored.");
            }

            if(passedUrlToJson == null) {
                Log.w(TAG, "You passed null!");
            } else {
                URL url;
                HttpURLConnection connection = null;
                InputStream inputStream = null;

                try {
                    // A malformed URL, an I/O failure on connect, or a non-HTTP scheme whose
                    // connection cannot be cast to HttpURLConnection all throw into the outer
                    // catch.
                    url = new URL(passedUrlToJson);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(HTTP_REQUEST_CONNECTION_TIMEOUT);
                    connection.setReadTimeout(HTTP_REQUEST_READ_TIMEOUT);
                    connection.connect();

                    Scanner scanner = null;
                    final int RESPONSE_STATUS_CODE = connection.getResponseCode();

                    // Only codes 200 to 299 are read; for example a 404 or a 304 logs a warning
                    // and leaves the result null without touching the body.
                    if(RESPONSE_STATUS_CODE < 200 || RESPONSE_STATUS_CODE >= 300) {
                        String errorMessage = "Request to " + passedUrlToJson + " returned the code " + RESPONSE_STATUS_CODE + "; returning null.";
                        exceptionCaught = new RuntimeException(errorMessage);
                        Log.w(TAG, errorMessage, exceptionCaught);
                    } else {
                        inputStream = connection.getInputStream();

                        if (inputStream == null) {
                            exceptionCaught = new NullPointerException();
                            Log.e(TAG, "inputStream == null", exceptionCaught);
                        } else {
                            try {
                                scanner = new Scanner(inputStream);
                                // "\\A" matches only the beginning of input, so the whole stream is read as one token.
                                scanner.useDelimiter("\\A");
                                // An empty body has no token, so hasNext is false and the result
                                // stays null, which the next check records as a failure.
                                jsonFromServer = scanner.hasNext() ? scanner.next() : null;

                                if(jsonFromServer == null) {
                                    exceptionCaught = new Exception("WTF");
                                    Log.e(TAG, exceptionCaught.getMessage(), exceptionCaught);
                                }

                            } catch(Exception e) {
                                exceptionCaught = e;
                                Log.e(TAG, "Error scanning the input stream.", e);
                            } finally {
                                if(scanner != null) {
                                    try {
                                        scanner.close();
                                    } catch(Exception ignore) {}
                                }
                            }
                        }
                    }
                } catch(Exception e) {
                    exceptionCaught = e;
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    if(connection != null) {
                        try {
                            connection.disconnect();
                        } catch(Exception ignore) {}
                    }

                    if(inputStream != null) {
                        try {
                            inputStream.close();
                        } catch(Exception ignore) {}
                    }
                }

            }
        } else {
            Log.e(TAG, "You passed no parameter, man.");
        }
        
        return jsonFromServer;
    }

    @Override
    protected void onPostExecute(String resultFromServer) {
        super.onPostExecute(resultFromServer);

        SharedPreferences sharedPreferences = Global.getSharedPreferences();
        String serverDetailsJson;

        // A failed fetch reuses the last JSON cached by a successful one; the long literal is used
        // only when nothing has been cached yet.
        if(resultFromServer == null) {
            serverDetailsJson = sharedPreferences.getString("SERVER DETAILS JSON",
                    "{\n\t\"list\": [\n\t\t{\n\t\t\t\"key\": \"CN\",\n\t\t\t\"guide\": \"http://www.gameportal.example/mobile/help/ios/cn\",\n\t\t\t\"guideForAndroid\": \"http://www.gameportal.example/mobile/help/aos/cn\",\n\t\t\t\"help\": \"http://www.gameportal.example/mobile/help/ios/cn\",\n\t\t\t\"helpForAndroid\": \"http://www.gameportal.example/mobile/help/aos/cn\",\n\t\t\t\"webAPIServer\": \"http://www.gameportal.example\",\n\t\t\t\"fileListing\": \"http://app.gameportal.example/mobileapp/chess/fileInfo.php\",\n\t\t\t\"fileServer\": \"http://app.gameportal.example/mobileapp/chess/files\",\n\t\t\t\"hash\": \"SHA-256\"\n\t\t},\n\t\t{\n\t\t\t\"key\": \"HK\",\n\t\t\t\"guide\": \"http://www.gameportal.example/mobile/help/ios/cn\",\n\t\t\t\"guideForAndroid\": \"http://www.gameportal.example/mobile/help/aos/cn\",\n\t\t\t\"help\": \"http://www.gameportal.example/mobile/help/ios/cn\",\n\t\t\t\"helpForAndroid\": \"http://www.gameportal.example/mobile/help/aos/cn\",\n\t\t\t\"webAPIServer\": \"http://www.gameportal.example\",\n\t\t\t\"fileListing\": \"http://app.gameportal.example/mobileapp/chess/fileInfo.php\",\n\t\t\t\"fileServer\": \"http://app.gameportal.example/mobileapp/chess/files\",\n\t\t\t\"hash\": \"SHA-256\"\n\t\t},\n\t\t{\n\t\t\t\"key\": \"MO\",\n\t\t\t\"guide\": \"http://www.gameportal.example/mobile/help/ios/cn\",\n\t\t\t\"guideForAndroid\": \"http://www.gameportal.example/mobile/help/aos/cn\",\n\t\t\t\"help\": \"http://www.gameportal.example/mobile/help/ios/cn\",\n\t\t\t\"helpForAndroid\": \"http://www.gameportal.example/mobile/help/aos/cn\",\n\t\t\t\"webAPIServer\": \"http://www.gameportal.example\",\n\t\t\t\"fileListing\": \"http://app.gameportal.example/mobileapp/chess/fileInfo.php\",\n\t\t\t\"fileServer\": \"http://app.gameportal.example/mobileapp/chess/files\",\n\t\t\t\"hash\": \"SHA-256\"\n\t\t},\n\t\t{\n\t\t\t\"key\": \"GLOBAL\",\n\t\t\t\"guide\": \"http://www.gameportal.example/mobile/help/ios/en\",\n\t\t\t\"guideForAndroid\": \"http://www.gameportal.example/mobile/help/aos/en\",\n\t\t\t\"help\": \"http://www.gameportal.example/mobile/help/ios/en\",\n\t\t\t\"helpForAndroid\": \"http://www.gameportal.example/mobile/help/aos/en\",\n\t\t\t\"webAPIServer\": \"http://www.gameportal.example\",\n\t\t\t\"fileListing\": \"http://app.gameportal.example/mobileapp/chess/fileInfo.php\",\n\t\t\t\"fileServer\": \"http://app.gameportal.example/mobileapp/chess/files\",\n\t\t\t\"hash\": \"SHA-256\"\n\t\t}\n\t]\n}");
        } else {
            serverDetailsJson = resultFromServer;
            SharedPreferences.Editor sharedPreferencesEditor;
            sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("SERVER DETAILS JSON", resultFromServer);
            // apply writes the preference asynchronously, so the cached copy is available to later
            // runs without blocking here.
            sharedPreferencesEditor.apply();
        }

        // Reached from both branches, so a fallback list is delivered even when the fetch fails.
        Global.updateTemporaryServerDetails(serverDetailsJson);
    }
}
