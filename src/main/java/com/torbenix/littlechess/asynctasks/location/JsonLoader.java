/*
 * Fetches a JSON response over HTTP in the background and, once done, turns it into the app's
 * current country. doInBackground tries the given URLs in order and returns the body of the first
 * 2xx response it can read, or null. onPostExecute passes that text to JsonParser.parse, keeps
 * only addresses with a country component and hands the first such country to Global.setCountry.
 */
package com.torbenix.littlechess.asynctasks.location;

import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.asynctasks.AsyncTaskBase;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public final class JsonLoader extends AsyncTaskBase<String, Void, String> {

    /**
     * Both timeouts are passed to HttpURLConnection, which reads them as milliseconds.
     */
    private final static int HTTP_REQUEST_CONNECTION_TIMEOUT = 16666;
    private final static int HTTP_REQUEST_READ_TIMEOUT = 16666;

    private final static String TAG = JsonLoader.class.getSimpleName();


    @Override
    protected String doInBackground(String... params) {
        String myJsonResponse = null;
        // Each URL is a fallback for the one before: any failure below logs and continues to the
        // next parameter, and only a fully read body reaches the break after the try, ending the
        // loop.
        if (params.length > 0) {
            for (String parameter : params) {
                if (parameter != null) {

                    HttpURLConnection connection = null;
                    InputStream responseStream = null;
                    Scanner scanner = null;

                    try {
                        URL GoogleMapsAPI = new URL(parameter);
                        connection = (HttpURLConnection)GoogleMapsAPI.openConnection();
                        connection.setConnectTimeout(HTTP_REQUEST_CONNECTION_TIMEOUT);
                        connection.setReadTimeout(HTTP_REQUEST_READ_TIMEOUT);
                        connection.connect();
                        int responseCode = connection.getResponseCode();

                        // Only 2xx codes count as success; for example a 404 or 500 skips this URL
                        // without reading its body.
                        if (responseCode < 200 || responseCode >= 300) {
                            Log.w(TAG, "Request to " + parameter + " returned the code " + responseCode + "; moving on to the next parameter.");
                            continue;
                        }

                        responseStream = connection.getInputStream();

                        if (responseStream == null) {
                            Log.e(TAG, "inputStream == null", new NullPointerException());
                            continue;
                        }

                        try {
                            scanner = new Scanner(responseStream);
                            // The \\A delimiter matches only at the start of input, so next()
                            // returns the whole stream as one token rather than a single word.
                            scanner.useDelimiter("\\A");

                            if (scanner.hasNext()) {
                                myJsonResponse = scanner.next();
                            }
                            else {
                                Exception abysmalException = new Exception();
                                Log.e(TAG, "WTF?", abysmalException);
                                continue;
                            }
                        }
                        catch (Exception e) {
                            Log.e(TAG, "Error scanning the input stream.", e);
                            continue;
                        }
                    }
                    catch(Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                        continue;
                    }
                    finally {
                        if (scanner != null) {
                            try {
                                scanner.close();
                            }
                            catch(Exception e) { /*we do not care*/ }
                        }

                        if (connection != null) {
                            try {
                                connection.disconnect();
                            }
                            catch (Exception e) { /*we do not care*/ }
                        }

                        if (responseStream != null) {
                            try {
                                responseStream.close();
                            }
                            catch (Exception e) { /*we do not care*/ }
                        }
                    }

                    break;

                }
                else {
                    Log.w(TAG, "You passed null!");
                }
            }
        }
        else {
            Log.e(TAG, "You have passed no parameter, man.");
        }
        // Null when no parameters were given, all were null, or every attempt failed.
        return myJsonResponse;
    }

    @Override
    protected void onPostExecute(String jsonResponse) {
        super.onPostExecute(jsonResponse);

        // A null result leaves the current country untouched.
        if (jsonResponse != null) {
            try {
                AddressCollection addressCollection = JsonParser.parse(jsonResponse);
                AddressCollection onlyAddressesWithCountries = addressCollection.getSubcollectionWithCountryInformation();

                Country previousCountry = null;
                int addressQty = onlyAddressesWithCountries.getSize();

                if (addressQty > 0) {

                    for (Address address : onlyAddressesWithCountries) {
                        try {
                            Country country = address.getCountry();
                            // Only the first address with a readable country sets it; each later
                            // address is compared with the one before it and a differing country
                            // is only logged. If getCountry throws, previousCountry is not
                            // updated, so the next address can still set the country.
                            if (previousCountry == null) {
                                Global.setCountry(country);
                            }
                            else if (!previousCountry.equals(country)) {
                                Log.w(TAG, "A pair of latitude and longtitude returns more than two countries!", new Throwable());
                            }
                            previousCountry = country;
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }

            }
            catch (Exception e) {
                // Reached when parsing fails, including the exception JsonParser throws for a
                // non-OK status, and clears the country.
                Log.e(TAG, e.getMessage(), e);
                Global.setCountry(null);
            }
        }

    }
}
