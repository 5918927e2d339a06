/*
 * Fetches the latest app version name on a background thread, stores it in shared preferences and
 * then reports to SplashActivity that this step is done, so the splash can try to finish.
 */
package com.torbenix.littlechess.asynctasks;

import android.content.SharedPreferences;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.activities.SplashActivity;
import com.torbenix.littlechess.helpers.HttpRequestHelper;

import java.net.URL;

public class VersionGettingTask extends AsyncTaskBase<Void, Void, String> {

    private final SplashActivity SPLASH_ACTIVITY;

    public VersionGettingTask(SplashActivity splashActivity) {
        this.SPLASH_ACTIVITY = splashActivity;
    }

    @Override
    protected String doInBackground(Void... params) {
        String latestVersionName;
        try {
            URL url = new URL(Global.urlToVersion);
            latestVersionName = HttpRequestHelper.get(url, 6666, 8888).trim();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Any failure, including a null body failing on trim, stores an empty string that
            // replaces the previous value and still marks the step finished.
            latestVersionName = "";
        }

        return latestVersionName;
    }

    @Override
    protected void onPostExecute(String latestVersionName) {
        super.onPostExecute(latestVersionName);

        Log.d(TAG, latestVersionName);
        SharedPreferences sharedPreferences = Global.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Global.STRING_KEY_FOR_LATEST_APP_VERSION, latestVersionName);
        // apply writes asynchronously, so the splash is notified without waiting for the disk.
        editor.apply();

        this.SPLASH_ACTIVITY.setVersionGettingFinished(true);
        this.SPLASH_ACTIVITY.tryFinishingSplashActivity(TAG + "#onPostExecute");
    }
}
