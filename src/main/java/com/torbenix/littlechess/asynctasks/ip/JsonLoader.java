package com.torbenix.littlechess.asynctasks.ip;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.activities.SplashActivity;
import com.torbenix.littlechess.asynctasks.location.Country;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Looks up the device's country in two sequential HTTP requests: first the public IP as plain
 * text, then a JSON description of that IP. Any failure yields null rather than an exception, so
 * the splash screen is always notified.
 */
public final class JsonLoader extends AsyncTask<String, Void, Country> {

  /**
   * The URL to a webpage which may be used to retrieve the current device's public IP.
   */
  public static final String URL_TO_IPINFO = "http://ipinfo.io/ip";
  /**
   * URL prepended to the IP address to obtain info out of it via the web.
   */
  private static final String URL_TO_GEOPLUGIN = "http://www.geoplugin.net/json.gp?ip=";
  @NonNull
  private final SplashActivity SPLASH_ACTIVITY;
  /**
   * Both timeouts are in milliseconds and apply to each request separately.
   */
  private static final int HTTP_REQUEST_READ_TIMEOUT = 6666;
  private static final int HTTP_REQUEST_CONNECTION_TIMEOUT = 6666;
  private static final String TAG = JsonLoader.class.getSimpleName();

  public JsonLoader(@NonNull final SplashActivity SPLASH_ACTIVITY) {
    this.SPLASH_ACTIVITY = SPLASH_ACTIVITY;
  }

  /**
   * This method must be provided with only one parameter, which is the
   * URL to a file containing the public IP - of the current device's connection - in plain text.
   * If other than the first parameter is passed, it is going to be ignored.
   */
  @Override
  protected Country doInBackground(final String... params) {
    // With no parameters there is nothing to fetch, so the result is null.
    if (params.length > 0) {
      if (params.length > 1) {
        Log.w(TAG, "Other than the first parameter is going to be ignored!");
      }
      // Start by connecting to the webpage containing the IP address and save that URL
      final String urlToIpFile = params[0];
      String IP_ADDRESS;
      HttpURLConnection httpURLConnection_urlToIpFile = null,
          httpURLConnection_urlToGeoplugin = null;
      InputStream inputStream_urlToIpFile = null,
          inputStream_urlToGeoplugin = null;
      Scanner scanner_urlToIpFile = null,
          scanner_urlToGeoplugin = null;
      try {
        // Create a URL using the given parameter and connect to it.
        final URL URL_TO_IP_FILE = new URL(urlToIpFile);
        httpURLConnection_urlToIpFile = (HttpURLConnection) URL_TO_IP_FILE.openConnection();

        // Set the two timeouts and connect thereto.
        // Remember that at this point param != null && param.length > 0.
        httpURLConnection_urlToIpFile.setConnectTimeout(HTTP_REQUEST_CONNECTION_TIMEOUT);
        httpURLConnection_urlToIpFile.setReadTimeout(HTTP_REQUEST_READ_TIMEOUT);
        httpURLConnection_urlToIpFile.connect();

        // Make sure the connection has no problem.
        final int responseCodeUrlToIpFile = httpURLConnection_urlToIpFile.getResponseCode();
        // Only 2xx codes are accepted; anything else falls through to a null result.
        if (responseCodeUrlToIpFile >= 200 && responseCodeUrlToIpFile < 300) {
          inputStream_urlToIpFile = httpURLConnection_urlToIpFile.getInputStream();
          if (inputStream_urlToIpFile == null) {
            Log.e(TAG, "inputStream == null", new NullPointerException());
          } else {
            // Now, scan the InputStream to find the IP address, which is presumably enclosed
            // in a plain text file and save it.
            try {
              scanner_urlToIpFile = new Scanner(inputStream_urlToIpFile);
              // The "\\A" delimiter matches only at the start of input, so next() returns the
              // whole body as one token. An empty body makes hasNext() false.
              scanner_urlToIpFile.useDelimiter("\\A");
              if (scanner_urlToIpFile.hasNext()) {
                // Trimming drops the trailing newline, which would otherwise end up inside the
                // query URL.
                IP_ADDRESS = scanner_urlToIpFile.next().trim();

                // Do the same thing against to the URL that is going to tell us about the country
                final URL URL_TO_GEOPLUGIN_JSON = new URL(URL_TO_GEOPLUGIN + IP_ADDRESS);
                httpURLConnection_urlToGeoplugin =
                    (HttpURLConnection) URL_TO_GEOPLUGIN_JSON.openConnection();
                httpURLConnection_urlToGeoplugin.setConnectTimeout(HTTP_REQUEST_CONNECTION_TIMEOUT);
                httpURLConnection_urlToGeoplugin.setReadTimeout(HTTP_REQUEST_READ_TIMEOUT);
                httpURLConnection_urlToGeoplugin.connect();

                // Make sure the connection has no problem.
                final int responseCodeUrlToGeoplugin = httpURLConnection_urlToGeoplugin.getResponseCode();
                if (responseCodeUrlToGeoplugin >= 200 && responseCodeUrlToGeoplugin < 300) {
                  inputStream_urlToGeoplugin = httpURLConnection_urlToGeoplugin.getInputStream();

                  // Now, scan the InputStream to find the country code and name
                  // in the JSON file and save them.
                  if (inputStream_urlToGeoplugin == null) {
                    Log.e(TAG, "inputStream2 == null", new NullPointerException());
                  } else {
                    scanner_urlToGeoplugin = new Scanner(inputStream_urlToGeoplugin);
                    try {
                      scanner_urlToGeoplugin.useDelimiter("\\A");
                      if (scanner_urlToGeoplugin.hasNext()) {
                        final String geopluginJson = scanner_urlToGeoplugin.next();

                        // Grab only the country code and country name from the JSON string.
                        final JsonParser jsonParser = new JsonParser();
                        // getAsJsonObject throws if the body is not a JSON object. The catch below
                        // turns that into a null result.
                        final JsonObject jsonObject = jsonParser.parse(geopluginJson).getAsJsonObject();
                        final JsonElement countryCodeElem = jsonObject.get("geoplugin_countryCode");
                        final JsonElement countryNameElem = jsonObject.get("geoplugin_countryName");
                        // If a key is absent, get returns null and this call throws a
                        // NullPointerException. That is also caught, so the country stays
                        // undecided.
                        final String countryCode = countryCodeElem.getAsString();
                        final String countryName = countryNameElem.getAsString();

                        // This is the only path that returns a non-null Country.
                        return new Country(countryCode, countryName);
                      }
                    } catch (final Exception reason) {
                      Log.e(TAG, "Error scanning the input stream.", reason);
                    }
                  }
                } else {
                  Log.w(TAG, "Request to " + urlToIpFile + " returned the code "
                      + responseCodeUrlToGeoplugin + "; moving on to the next parameter.");
                }
              } else {
                final Exception abysmalException = new Exception();
                Log.e(TAG, "WTF?", abysmalException);
              }
            } catch (final Exception reason) {
              Log.e(TAG, "Error scanning the input stream.", reason);
            }
          }
        } else {
          Log.w(TAG, "Request to " + urlToIpFile + " returned the code "
              + responseCodeUrlToIpFile + "; moving on to the next parameter.");
        }
      } catch (final Exception exception) {
        // This also catches malformed URLs, connection timeouts and read timeouts from the first
        // request.
        Log.e(TAG, exception.getMessage(), exception);
      } finally {
        // Every resource is checked for null because a failure can happen before any given one was
        // opened. A failure while closing one must not skip closing the rest.
        if (httpURLConnection_urlToIpFile != null) {
          try {
            httpURLConnection_urlToIpFile.disconnect();
          } catch (final Exception ignored) {
          }
        }
        if (httpURLConnection_urlToGeoplugin != null) {
          try {
            httpURLConnection_urlToGeoplugin.disconnect();
          } catch (final Exception ignored) {
          }
        }
        if (inputStream_urlToIpFile != null) {
          try {
            inputStream_urlToIpFile.close();
          } catch (final Exception ignored) {
          }
        }
        if (scanner_urlToIpFile != null) {
          try {
            scanner_urlToIpFile.close();
          } catch (final Exception ignored) {
          }
        }
        if (scanner_urlToGeoplugin != null) {
          try {
            scanner_urlToGeoplugin.close();
          } catch (final Exception ignored) {
          }
        }
        if (inputStream_urlToGeoplugin != null) {
          try {
            inputStream_urlToGeoplugin.close();
          } catch (final Exception ignored) {
          }
        }
      }
      // This is reached after every failure logged above.
      return null;
    } else {
      Log.e(TAG, "You have passed no parameter, man.");
      return null;
    }
  }

  @Override
  protected void onPostExecute(final Country country) {
    // A null result leaves the global country as it was.
    if (country == null) {
      final Throwable throwable = new Throwable();
      Log.d(TAG, "Country not decided since country is null!", throwable);
    } else {
      Global.setCountry(country);
    }
    // This runs even when the lookup failed, so the splash screen never waits on this task.
    SPLASH_ACTIVITY.setCountryAnyhowDecided(true);
    SPLASH_ACTIVITY.tryFinishingSplashActivity(this.getClass().getName()
        + " - getting country based on the IP address");
  }

}
