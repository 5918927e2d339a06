/*
 * Downloads a JSON listing on a background thread and parses it with Gson deserializers on the UI
 * thread. Without a URL, it fetches the default listing from Global.urlToFileListing and then
 * tells the SplashActivity that this step has finished. With a URL, that URL has to name an audio
 * list, and only parsing is attempted. doInBackground returns null on failure and records the
 * exception, and onPostExecute checks that exception, not the string, to choose between parsing
 * and the offline dialog.
 */
package com.torbenix.littlechess.asynctasks;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.SplashActivity;
import com.torbenix.littlechess.helpers.HttpRequestHelper;
import com.torbenix.littlechess.resources.deserializers.AudioResourceFileDeserializer;
import com.torbenix.littlechess.resources.deserializers.ListedInWordList;
import com.torbenix.littlechess.resources.deserializers.ResourceFileDeserializer;
import com.torbenix.littlechess.resources.resourcefiles.AudioResourceFile;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ResourceListGettingTask extends AsyncTaskBase<Void, Void, String> {

    /**
     * Can be null only through the second constructor; the custom-URL path checks it before use.
     */
    private final SplashActivity SPLASH_ACTIVITY;

    private Exception exception;
    /**
     * Null selects the default listing and the splash-completion branch; only the second
     * constructor sets it.
     */
    private String url;

    /**
     * Leaves url null, so the default listing is fetched.
     */
    public ResourceListGettingTask(SplashActivity splashActivity) {
        this.SPLASH_ACTIVITY = splashActivity;
    }

    /**
     * Creates a task that downloads the list at the given URL, which has to point to an {@code audioList.json}.
     */
    public ResourceListGettingTask(@Nullable SplashActivity splashActivity, String url) {
        this.SPLASH_ACTIVITY = splashActivity;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        String json;
        try {
            // A malformed URL ends in the catch below and is kept as the exception, like a network
            // failure.
            URL url = this.url == null ? new URL(Global.urlToFileListing) : new URL(this.url);
            json = HttpRequestHelper.get(url, 6666, 8888);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            this.exception = e;
            try {
                json = null;
            } catch (Exception ex) {
                json = null;
                Log.e(TAG, ex.getMessage(), ex);
                this.exception = ex;
            }
        }

        return json;
    }

    @Override
    protected void onPostExecute(String json) {
        super.onPostExecute(json);

        // Default listing: the parsed array is not kept, and a listing that fails to parse is only
        // logged before the splash is marked done.
        if (this.url == null) {
            // Because this branches on the exception and not on json, a request that returned null
            // without throwing still goes to parsing.
            if (this.exception == null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ResourceFile[].class, new ResourceFileDeserializer());
                Gson gson = gsonBuilder.create();
                try {
                    ResourceFile[] resourceFiles = gson.fromJson(json, ResourceFile[].class);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                // Reached on success and on parse failure alike; a download failure other than an
                // IOException reaches neither this nor the dialog, so the splash is not marked
                // finished.
                if (this.SPLASH_ACTIVITY != null) {
                    this.SPLASH_ACTIVITY.setResourceListGettingFinished(true);
                    this.SPLASH_ACTIVITY.tryFinishingSplashActivity(TAG);
                }
            } else if (this.exception instanceof IOException) {
                Global.showConfirmationAlertDialog(
                        this.SPLASH_ACTIVITY,
                        Global.getStringResource(R.string.error_message_you_are_off_line),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Global.goBackToSplash(SPLASH_ACTIVITY);
                            }
                        },
                        false
                );
            }
        } else {
            if (this.exception == null) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Matched ignoring case, so a URL containing audioList.json qualifies; any other
                // URL throws on the UI thread.
                if (this.url.toLowerCase().contains("audiolist.json")) {
                    gsonBuilder.registerTypeAdapter(AudioResourceFile[].class, new AudioResourceFileDeserializer());
                    Class<?> clazz = AudioResourceFile[].class;
                    Gson gson = gsonBuilder.create();
                    try {
                        // Gson returns null for a null body, which is logged as NULL below.
                        Object parsedList = gson.fromJson(json, clazz);
                        if (parsedList != null) {
                            if (parsedList instanceof AudioResourceFile[]) {
                                AudioResourceFile[] audioResourceFiles = (AudioResourceFile[]) parsedList;
                                audioResourceFiles.toString();
                            } else if (parsedList instanceof ListedInWordList[]) {
                                ListedInWordList[] listedInWordListArray = (ListedInWordList[]) parsedList;
                                listedInWordListArray.toString();
                            }
                        } else {
                            Log.e(TAG, "NULL");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                } else {
                    throw new RuntimeException("Check out the url \"" + this.url + "\".");
                }
            } else if (this.exception instanceof SocketTimeoutException && this.SPLASH_ACTIVITY != null) {
                Global.showConfirmationAlertDialog(
                        this.SPLASH_ACTIVITY,
                        Global.getStringResource(R.string.error_message_you_are_off_line),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Global.goBackToSplash(SPLASH_ACTIVITY);
                            }
                        },
                        false
                );
            }
        }
    }
}
