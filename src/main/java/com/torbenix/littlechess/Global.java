/*
 * Application subclass that doubles as a static hub for the app. It keeps its one instance
 * reachable through getInstance, loads preferences, analytics and the click sound in onCreate, and
 * exposes everything else as static helpers. A location lookup leads to setCountry, which sets
 * isCountryDecided and starts a server-details load; updateTemporaryServerDetails overwrites the
 * urlTo* fields from parsed JSON only after that flag is set. Activities sit in a shared deque
 * used as a stack and background tasks in a shared list, and both can be torn down together.
 * Sign-in data per level is cached in memory and mirrored to SharedPreferences, while one global
 * toast and one global dialog are reused so each new one replaces the last.
 */
package com.torbenix.littlechess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.torbenix.littlechess.activities.ActivityBase;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SplashActivity;
import com.torbenix.littlechess.activities.UnitActivity;
import com.torbenix.littlechess.activities.contentactivities.ContentActivity;
import com.torbenix.littlechess.asynctasks.DownloadingTask;
import com.torbenix.littlechess.asynctasks.location.Country;
import com.torbenix.littlechess.asynctasks.location.JsonLoader;
import com.torbenix.littlechess.asynctasks.serverdetails.ServerDetails;
import com.torbenix.littlechess.asynctasks.serverdetails.ServerDetailsCollection;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.torbenix.littlechess.ui.dialogs.ConfirmationAlertDialog;
import com.torbenix.littlechess.ui.dialogs.YesOrNoAlertDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * When the platform constructs this as the app's Application, the constructor stores that object
 * in instance, which every static helper needing a Context dereferences.
 */
public class Global extends MultiDexApplication {
    private static final String TAG = Global.class.getSimpleName();

    /**
     * The platform's XML namespace for android: attributes.
     */
    public static final String RESOURCE_NAMESPACE = "http://schemas.android.com/apk/res/android";

    /**
     * Both branches yield the name "UTF-8"; StandardCharsets exists only from API 19 (KITKAT), so
     * older devices get the literal instead. hashWithSha encodes its text with this name.
     */
    public static final String DEFAULT_CHARSETS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? StandardCharsets.UTF_8.name() : "UTF-8";

    public static final String FILE_NAME_FOR_AUDIO_LIST_IN_LOWERCASE = "audiolist.json";
    /**
     * Preference keys; values saved under these names outlive the process, so renaming a key
     * strands the data already stored under the old name.
     */
    private static final String INTEGER_KEY_FOR_LAST_OPEN_LEVEL = "LAST OPEN LEVEL";
    /**
     * Holds the 1-based unit index; getLastSelectedUnit subtracts one before asking Unit for an
     * instance.
     */
    public static final String INTEGER_KEY_FOR_ONE_BASED_UNIT_INDEX = "UNIT INDEX";
    public static final String STRING_KEY_FOR_SERVER_DETAILS_JSON = "SERVER DETAILS JSON";

    public static final String STRING_KEY_FOR_LATEST_APP_VERSION = "LATEST APP VERSION";

    /**
     * Built-in server details in the shape updateTemporaryServerDetails parses: a list whose
     * entries carry a key (three country codes plus one GLOBAL entry) and optional URL and hash
     * fields. The four entries differ only in key and in the last path segment of the guide and
     * help URLs.
     */
    @SuppressWarnings("HardCodedStringLiteral")
    public static final String DEFAULT_SERVER_DETAILS_JSON = "" +
            "{\n" +
            "\t\"list\": [\n" +
            "\t\t{\n" +
            "\t\t\t\"key\": \"CN\",\n" +
            "\t\t\t\"guide\": \"http://www.help-portal.example/mobile/help/ios/cn\",\n" +
            "\t\t\t\"guideForAndroid\": \"http://www.help-portal.example/mobile/help/aos/cn\",\n" +
            "\t\t\t\"help\": \"http://www.help-portal.example/mobile/help/ios/cn\",\n" +
            "\t\t\t\"helpForAndroid\": \"http://www.help-portal.example/mobile/help/aos/cn\",\n" +
            "\t\t\t\"webAPIServer\": \"http://www.help-portal.example\",\n" +
            "\t\t\t\"fileListing\": \"http://files.help-portal.example/apps/littlechess/fileInfo.php\",\n" +
            "\t\t\t\"fileServer\": \"http://files.help-portal.example/apps/littlechess/files\",\n" +
            "\t\t\t\"hash\": \"SHA-256\"\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"key\": \"HK\",\n" +
            "\t\t\t\"guide\": \"http://www.help-portal.example/mobile/help/ios/cn\",\n" +
            "\t\t\t\"guideForAndroid\": \"http://www.help-portal.example/mobile/help/aos/cn\",\n" +
            "\t\t\t\"help\": \"http://www.help-portal.example/mobile/help/ios/cn\",\n" +
            "\t\t\t\"helpForAndroid\": \"http://www.help-portal.example/mobile/help/aos/cn\",\n" +
            "\t\t\t\"webAPIServer\": \"http://www.help-portal.example\",\n" +
            "\t\t\t\"fileListing\": \"http://files.help-portal.example/apps/littlechess/fileInfo.php\",\n" +
            "\t\t\t\"fileServer\": \"http://files.help-portal.example/apps/littlechess/files\",\n" +
            "\t\t\t\"hash\": \"SHA-256\"\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"key\": \"MO\",\n" +
            "\t\t\t\"guide\": \"http://www.help-portal.example/mobile/help/ios/cn\",\n" +
            "\t\t\t\"guideForAndroid\": \"http://www.help-portal.example/mobile/help/aos/cn\",\n" +
            "\t\t\t\"help\": \"http://www.help-portal.example/mobile/help/ios/cn\",\n" +
            "\t\t\t\"helpForAndroid\": \"http://www.help-portal.example/mobile/help/aos/cn\",\n" +
            "\t\t\t\"webAPIServer\": \"http://www.help-portal.example\",\n" +
            "\t\t\t\"fileListing\": \"http://files.help-portal.example/apps/littlechess/fileInfo.php\",\n" +
            "\t\t\t\"fileServer\": \"http://files.help-portal.example/apps/littlechess/files\",\n" +
            "\t\t\t\"hash\": \"SHA-256\"\n" +
            "\t\t},\n" +
            "\t\t{\n" +
            "\t\t\t\"key\": \"GLOBAL\",\n" +
            "\t\t\t\"guide\": \"http://www.help-portal.example/mobile/help/ios/en\",\n" +
            "\t\t\t\"guideForAndroid\": \"http://www.help-portal.example/mobile/help/aos/en\",\n" +
            "\t\t\t\"help\": \"http://www.help-portal.example/mobile/help/ios/en\",\n" +
            "\t\t\t\"helpForAndroid\": \"http://www.help-portal.example/mobile/help/aos/en\",\n" +
            "\t\t\t\"webAPIServer\": \"http://www.help-portal.example\",\n" +
            "\t\t\t\"fileListing\": \"http://files.help-portal.example/apps/littlechess/fileInfo.php\",\n" +
            "\t\t\t\"fileServer\": \"http://files.help-portal.example/apps/littlechess/files\",\n" +
            "\t\t\t\"hash\": \"SHA-256\"\n" +
            "\t\t}\n" +
            "\t]\n" +
            "}" +
            "";

    // For Firebase
    public static final String FIREBASE_NAME_FOR_MESSAGE = "message";
    public static final String FIREBASE_NAME_FOR_EXCEPTION = "exception";
    /**
     * Address the server-details loader is started with in setCountry.
     */
    public static final String URL_TO_SERVER_POINTER = "https://downloads.vendor.example/global_addr/serverinfo_littlechess.json";

    /**
     * Created in onCreate and null before that, so the failure reporting in
     * playClickingSoundEffect relies on onCreate having run.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * False until setCountry runs or the geocoding task fails to start;
     * updateTemporaryServerDetails ignores every call while it is false.
     */
    public static boolean isCountryDecided;

    // Default server details; overwritten per country by updateTemporaryServerDetails
    public static String urlToGuide = "http://www.help-portal.example/mobile/help/aos/en";
    /**
     * These defaults equal the Android-specific fields of the GLOBAL entry in
     * DEFAULT_SERVER_DETAILS_JSON.
     */
    public static String urlToHelp = "http://www.help-portal.example/mobile/help/aos/en";
    public static String urlToWebApiServer = "http://www.help-portal.example";
    public static String urlToFileListing = "http://files.help-portal.example/apps/littlechess/fileInfo.php";
    public static String urlToFiles = "http://files.help-portal.example/apps/littlechess/files";
    /**
     * A MessageDigest algorithm name; replaced only when a matched or default entry supplies a
     * non-null hash field.
     */
    public static String encryptionHashMethod = "SHA-256";

    public static String urlToVersion = "http://files.help-portal.example/apps/littlechess/android.txt";

    /**
     * Neither ArrayList nor ArrayDeque is thread-safe, so access to these two collections must
     * stay on one thread.
     */
    private static final List<AsyncTask> ASYNC_TASKS;
    /**
     * Used as a stack: push and pop work at the head, so plain iteration runs from the newest
     * activity to the oldest. ArrayDeque rejects null elements, so pushActivity(null) throws.
     */
    private static final Deque<ActivityBase> ACTIVITY_STACK;
    private static final String TAG_FOR_ACTIVITY_STACK = "Activity Stack";

    /**
     * Must be set through setDataDirectory before getDataDirectory is called, which otherwise
     * throws NullPointerException.
     */
    private static String dataDirectory;
    /**
     * Both stay zero until storeScreenDimensions runs.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Text of the last toast shown through showToast, compared against the next text to drop an
     * identical toast while one is visible.
     */
    private static String lastToastText;

    /**
     * Handle returned by SoundPool.load in onCreate; playClickingSoundEffect plays by this id.
     */
    private static int clickSoundEffectSoundId;
    private static SoundPool soundPool;
    /**
     * Each start method releases and replaces its player; the stop, pause and resume methods act
     * on whichever player is current.
     */
    private static MediaPlayer levelActivityBgmPlayer;
    private static MediaPlayer unitActivityBgmPlayer;

    /**
     * Opened in onCreate; the preference-backed methods below use it without a null check, so none
     * of them may run before onCreate.
     */
    private static SharedPreferences sharedPreferences;
    private static final String NAME_FOR_SHARED_PREFERENCES = "ANDROID SUCKS";
    private static final String STRING_KEY_FOR_LEVEL_A_ACCESS_NUMBER = "LEVEL A ACCESS NUMBER";
    private static final String STRING_KEY_FOR_LEVEL_A_KEY_CODE = "LEVEL A KEY CODE";
    private static final String STRING_KEY_FOR_LEVEL_B_ACCESS_NUMBER = "LEVEL B ACCESS NUMBER";
    private static final String STRING_KEY_FOR_LEVEL_B_KEY_CODE = "LEVEL B KEY CODE";
    private static final String STRING_KEY_FOR_LEVEL_C_ACCESS_NUMBER = "LEVEL C ACCESS NUMBER";
    private static final String STRING_KEY_FOR_LEVEL_C_KEY_CODE = "LEVEL C KEY CODE";
    /**
     * Joined with Level.getName() to form one integer key per level.
     */
    private static final String INTEGER_KEY_PREFIX_FOR_DAYS_AVAILABLE_FOR_LEVEL = "DAYS AVAILABLE FOR LEVEL ";

    /**
     * In-memory caches of sign-in data; null means getSignInParameters rebuilds that level from
     * preferences on its next call.
     */
    private static SignInParameters signInParametersForA;
    private static SignInParameters signInParametersForB;
    private static SignInParameters signInParametersForC;

    /**
     * Holder for one level's sign-in values. The constructor is private, so only Global creates
     * instances, and setSignInParameters writes the fields directly to update a cached instance in
     * place.
     */
    public static class SignInParameters {
        private String accessNumber;
        private String keyCode;
        private int daysAvailable;

        public String getAccessNumber() {
            return accessNumber;
        }

        public String getKeyCode() {
            return keyCode;
        }

        public int getDaysAvailable() {
            return daysAvailable;
        }

        private SignInParameters(final String accessNumber, final String keyCode, final int daysAvailable) {
            this.accessNumber = accessNumber;
            this.keyCode = keyCode;
            this.daysAvailable = daysAvailable;
        }
    }

    /**
     * Set only by setCountry with a non-null Country. While it is null,
     * String.equalsIgnoreCase(null) is false, so updateTemporaryServerDetails matches no entry and
     * uses the default one.
     */
    private static String countryCode;
    private static String countryName;
    private static LocationManager locationManager;
    /**
     * At most one dialog and one toast are tracked; each show method replaces what these hold.
     */
    private static AlertDialog globalAlertDialog;
    private static Toast globalToast;

    /**
     * Assigned by the constructor; getStringResource, getLocationManager, decodeBitmap, getUuid
     * and the BGM start methods dereference it.
     */
    private static Global instance;

    public Global() {
        instance = this;
    }

    public static Global getInstance() {
        return instance;
    }

    /**
     * Fetched lazily on the first call and then cached for the life of the process; needs instance
     * to be set.
     */
    public static LocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = (LocationManager) instance.getSystemService(Context.LOCATION_SERVICE);
        }
        return locationManager;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        // Print device UUID
        Log.d(TAG, "UUID = " + getUuid());

        // Preferences must be opened before anything reads them, since the getters and sign-in
        // methods below use this field directly.
        sharedPreferences = getSharedPreferences(NAME_FOR_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final String density = getString(R.string.density);
        Log.d(TAG, "density = " + density);

        // SoundPool.Builder exists from API 21; older devices use the deprecated constructor with
        // one stream on the notification stream, matching the notification usage chosen for newer
        // ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // load is asynchronous; until loading finishes, play with this id returns 0, which
        // playClickingSoundEffect reports as a failure.
        clickSoundEffectSoundId = soundPool.load(this, R.raw.sound_effect_click, 0);
    }

    /**
     * Formats through instance with the app's current configuration, so callers need no Activity.
     */
    public static String getStringResource(int resourceId, final Object... formatArguments) {
        //noinspection ReturnValueOfMethodEnclosingCalled
        return instance.getString(resourceId, formatArguments);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing SplashActivity in the task
     * and brings it forward; the caller is also finished in case it is not among them.
     */
    public static void goBackToSplash(final ActivityBase activity) {
        final Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Reduces the active network's state to three values. A null NetworkInfo means there is no
     * default network and reports INACTIVE, and in-between states such as CONNECTING also count as
     * INACTIVE.
     */
    public static NetworkState getNetworkState(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        @SuppressWarnings("ConstantConditions") final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return NetworkState.INACTIVE;
        }

        switch (networkInfo.getState()) {
            case UNKNOWN:
                return NetworkState.UNKNOWN;
            case CONNECTED:
                return NetworkState.ACTIVE;
            default:
                return NetworkState.INACTIVE;
        }
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static Level getLastOpenLevel() {
        // Defaults to cardinal 0 when nothing was saved and leaves the mapping to
        // Level.byCardinal.
        return Level.byCardinal(sharedPreferences.getInt(INTEGER_KEY_FOR_LAST_OPEN_LEVEL, 0));
    }

    public static void saveLastOpenLevel(final Level level) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(INTEGER_KEY_FOR_LAST_OPEN_LEVEL, level.getCardinal());
        editor.apply();
    }

    /**
     * Pairs the saved level with the saved 1-based index converted to 0-based. With nothing saved
     * the index defaults to -1, so Unit.getInstance receives -2.
     */
    public static Unit getLastSelectedUnit() {
        final Level level = getLastOpenLevel();

        final int oneBasedUnitIndex = sharedPreferences.getInt(INTEGER_KEY_FOR_ONE_BASED_UNIT_INDEX, -1);
        return Unit.getInstance(level, oneBasedUnitIndex - 1);
    }

    /**
     * Stores the index exactly as given; callers pass the 1-based value that getLastSelectedUnit
     * later decrements.
     */
    public static void saveLastOpenUnit(final int oneBasedUnitIndex) {
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(INTEGER_KEY_FOR_ONE_BASED_UNIT_INDEX, oneBasedUnitIndex);
        editor.apply();
    }

    /**
     * Update urlToGuide, urlToHelp, urlToWebApiServer, urlToFileListing, urlToFiles and encryptionHashMethod.
     *
     * @param jsonString a String of JSON to read from.
     */
    public static void updateTemporaryServerDetails(final String jsonString) {
        // Details are applied only once the country is known, so calls before setCountry, or
        // before a failed geocoding start, change nothing.
        if (!isCountryDecided) {
            return;
        }

        final Gson gson = new GsonBuilder().create();
        // The result is iterated directly below, so ServerDetailsCollection must be Iterable over
        // ServerDetails.
        final ServerDetailsCollection serverDetailsCollection = gson.fromJson(jsonString, ServerDetailsCollection.class);
        boolean foundExactMatch = false;
        // Takes the first entry whose key equals countryCode ignoring case, e.g. a stored code
        // "hk" matches key "HK"; any later entry with the same key is never read.
        for (final ServerDetails serverDetails : serverDetailsCollection) {
            final String key = serverDetails.getKey();
            if (!key.equalsIgnoreCase(countryCode)) {
                continue;
            }

            String value;
            // Only non-null fields overwrite. A field missing from the JSON leaves the previous
            // value, which may be a default or the result of an earlier call.
            if ((value = serverDetails.getUrlToGuide()) != null) {
                urlToGuide = value;
            }

            if ((value = serverDetails.getUrlToHelp()) != null) {
                urlToHelp = value;
            }

            if ((value = serverDetails.getUrlToWebApiServer()) != null) {
                urlToWebApiServer = value;
            }

            if ((value = serverDetails.getUrlToFileListing()) != null) {
                urlToFileListing = value;
            }

            if ((value = serverDetails.getUrlToFileServer()) != null) {
                urlToFiles = value;
            }

            if ((value = serverDetails.getEncryptionHashMethod()) != null) {
                encryptionHashMethod = value;
            }

            foundExactMatch = true;

            break;
        }

        // Without a match, for example while countryCode is still null, the collection's default
        // entry is applied under the same non-null rule; if getDefault returns null, all six
        // values stay as they were.
        if (!foundExactMatch) {
            final ServerDetails defaultServerDetails = serverDetailsCollection.getDefault();
            if (defaultServerDetails != null) {
                String value;
                if ((value = defaultServerDetails.getUrlToGuide()) != null) {
                    urlToGuide = value;
                }

                if ((value = defaultServerDetails.getUrlToHelp()) != null) {
                    urlToHelp = value;
                }

                if ((value = defaultServerDetails.getUrlToWebApiServer()) != null) {
                    urlToWebApiServer = value;
                }

                if ((value = defaultServerDetails.getUrlToFileListing()) != null) {
                    urlToFileListing = value;
                }

                if ((value = defaultServerDetails.getUrlToFileServer()) != null) {
                    urlToFiles = value;
                }

                if ((value = defaultServerDetails.getEncryptionHashMethod()) != null) {
                    encryptionHashMethod = value;
                }
            }
        }

        Log.d(TAG, "urlToGuide: " + urlToGuide + "\n" +
                "urlToHelp: " + urlToHelp + "\n" +
                "urlToWebApiServer: " + urlToWebApiServer + "\n" +
                "urlToFileListing: " + urlToFileListing + "\n" +
                "urlToFiles: " + urlToFiles + "\n" +
                "encryptionHashMethod: " + encryptionHashMethod);
    }

    /**
     * On API 19+ reads the system location mode, and anything other than LOCATION_MODE_OFF counts
     * as enabled; a missing setting is logged and counts as disabled. Older devices instead check
     * whether the allowed-providers string is non-empty.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isLocationEnabled(Context context) {
        int locationMode;
        String locationProviders;
        boolean isLocationEnabled;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                isLocationEnabled = (locationMode != Settings.Secure.LOCATION_MODE_OFF);
            } catch (final Settings.SettingNotFoundException e) {
                Log.e(TAG, e.getMessage(), e);
                isLocationEnabled = false;
            }
        } else {
            //noinspection deprecation
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            isLocationEnabled = !TextUtils.isEmpty(locationProviders);
        }

        return isLocationEnabled;
    }

    /**
     * Builds two reverse-geocoding request addresses from the same coordinates, differing only in
     * host, and passes both to a new JsonLoader task.
     */
    public static void updateCountryInformation(final Location location) {
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        Log.d(TAG, "LATITUDE: " + latitude + ", LONGITUDE: " + longitude);

        final JsonLoader jsonLoader = new JsonLoader();
        final String geocodingUrl = "http://maps.googleapis.com/maps/api/geocode/json?" +
                "latlng=" + latitude + "," + longitude + "&sensor=true";
        final String alternativeForChina = "http://maps.google.cn/maps/api/geocode/json?" +
                "latlng=" + latitude + "," + longitude + "&sensor=true";
        // If the task cannot be started, the country is marked decided, so
        // updateTemporaryServerDetails stops returning early and, with countryCode still null,
        // falls back to the default entry.
        try {
            jsonLoader.execute(geocodingUrl, alternativeForChina);
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
            isCountryDecided = true;
        }
    }

    /**
     * The flag is set before the null check, so even a failed lookup unblocks
     * updateTemporaryServerDetails. A null country keeps the current values and starts no load.
     */
    public static void setCountry(@Nullable final Country country) {
        Log.d(TAG, "setCountry(" + country + ")");

        isCountryDecided = true;
        if (country == null) {
            // Continue to use default Server details
            return;
        }

        // Code and name are stored before the server-details loader starts, because
        // updateTemporaryServerDetails matches entries against countryCode.
        countryCode = country.getCode();
        countryName = country.getName();

        // Fully qualified because the geocoding JsonLoader from a different package is already
        // imported under the same simple name.
        final com.torbenix.littlechess.asynctasks.serverdetails.JsonLoader jsonLoader = new com.torbenix.littlechess.asynctasks.serverdetails.JsonLoader();
        jsonLoader.execute(URL_TO_SERVER_POINTER);
    }

    /**
     * Releases any earlier player before creating a new one, so two copies of the track never play
     * at once and the old native resources are freed. MediaPlayer.create returns null on failure;
     * the NullPointerException that follows is caught and logged, and no music plays.
     */
    public static void startLevelActivityBgm() {
        try {
            if (levelActivityBgmPlayer != null) {
                levelActivityBgmPlayer.release();
            }
            levelActivityBgmPlayer = MediaPlayer.create(instance, R.raw.level_activity_bgm);
            levelActivityBgmPlayer.setLooping(true);
            levelActivityBgmPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same release, create, loop and start sequence as startLevelActivityBgm, for the unit player
     * and its own track.
     */
    public static void startUnitActivityBgm() {
        try {
            if (unitActivityBgmPlayer != null) {
                unitActivityBgmPlayer.release();
            }
            unitActivityBgmPlayer = MediaPlayer.create(instance, R.raw.unit_activity_bgm);
            unitActivityBgmPlayer.setLooping(true);
            unitActivityBgmPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * A stopped MediaPlayer must be prepared again before it can play, so restart with
     * startLevelActivityBgm rather than resumeLevelActivityBgm. Any exception, such as a
     * NullPointerException before the first start, is caught and logged.
     */
    public static void stopLevelActivityBgm() {
        try {
            levelActivityBgmPlayer.stop();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Counterpart of stopLevelActivityBgm for the unit player, under the same restart rule.
     */
    public static void stopUnitActivityBgm() {
        try {
            unitActivityBgmPlayer.stop();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Pausing keeps the playback position, so resumeLevelActivityBgm continues from where it
     * stopped.
     */
    public static void pauseLevelActivityBgm() {
        try {
            levelActivityBgmPlayer.pause();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void pauseUnitActivityBgm() {
        try {
            unitActivityBgmPlayer.pause();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Calls start on the current player; from the paused state this continues playback.
     */
    public static void resumeLevelActivityBgm() {
        try {
            levelActivityBgmPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void resumeUnitActivityBgm() {
        try {
            unitActivityBgmPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Plays once at full volume on both channels at normal rate, with the highest priority so it
     * is the last to be dropped when streams run out. A stream id of 0 means SoundPool could not
     * play, and the stack trace of a fresh Throwable goes to analytics to record where the call
     * came from.
     */
    public static void playClickingSoundEffect() {
        try {
            final int streamId = soundPool.play(clickSoundEffectSoundId, 1, 1, Integer.MAX_VALUE, 0, 1);

            if (streamId == 0) {
                Log.w(TAG, "playClickingSoundEffect: SoundPool#play failed.");

                Bundle bundle = new Bundle();
                bundle.putString(FIREBASE_NAME_FOR_EXCEPTION, getStackTrace(new Throwable()));
                firebaseAnalytics.logEvent(FIREBASE_NAME_FOR_EXCEPTION, bundle);
            }
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Starts the drawable only when it implements Animatable, e.g. an AnimationDrawable; otherwise
     * it logs a warning with a stack trace under UnitActivity's tag and changes nothing.
     */
    public static void startAnimation(final ImageView imageView) {
        final Drawable drawable = imageView.getDrawable();

        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        } else {
            Log.w(UnitActivity.class.getSimpleName(), imageView + " is NOT an instance of " + Animatable.class.getSimpleName() + ".", new Throwable());
        }
    }

    /**
     * Example: a stored "files/data" is returned as "files/data/", while "files/data/" is returned
     * unchanged; nothing is added at the front.
     */
    public static String getDataDirectory() {
        // Helps to make sure that we always have a slash, '/', at the end.
        return dataDirectory.endsWith("/") ? dataDirectory : dataDirectory + "/";
    }

    /**
     * Stored exactly as given; the trailing slash is added only when read.
     */
    public static void setDataDirectory(final String dataDirectory) {
        Global.dataDirectory = dataDirectory;
    }

    /**
     * Returns the cached entry for A, B or C, building it from preferences on first use. Missing
     * strings come back null and missing days as -1, so a level never signed in yields (null,
     * null, -1). daysAvailable is read on every call but used only when the cache is empty, so a
     * later change to that preference shows only after resetSignInParameters.
     */
    @NonNull
    public static SignInParameters getSignInParameters(final Level level) {
        final int daysAvailable = sharedPreferences.getInt(INTEGER_KEY_PREFIX_FOR_DAYS_AVAILABLE_FOR_LEVEL + level.getName(), -1);

        switch (level) {
            case A:
                if (signInParametersForA == null) {
                    final String accessNumber = sharedPreferences.getString(STRING_KEY_FOR_LEVEL_A_ACCESS_NUMBER, null);
                    final String keyCode = sharedPreferences.getString(STRING_KEY_FOR_LEVEL_A_KEY_CODE, null);
                    signInParametersForA = new SignInParameters(accessNumber, keyCode, daysAvailable);
                }
                return signInParametersForA;

            case B:
                if (signInParametersForB == null) {
                    final String accessNumber = sharedPreferences.getString(STRING_KEY_FOR_LEVEL_B_ACCESS_NUMBER, null);
                    final String keyCode = sharedPreferences.getString(STRING_KEY_FOR_LEVEL_B_KEY_CODE, null);
                    signInParametersForB = new SignInParameters(accessNumber, keyCode, daysAvailable);
                }
                return signInParametersForB;

            case C:
                if (signInParametersForC == null) {
                    final String accessNumber = sharedPreferences.getString(STRING_KEY_FOR_LEVEL_C_ACCESS_NUMBER, null);
                    final String keyCode = sharedPreferences.getString(STRING_KEY_FOR_LEVEL_C_KEY_CODE, null);
                    signInParametersForC = new SignInParameters(accessNumber, keyCode, daysAvailable);
                }
                return signInParametersForC;

            default:
                // Any Level constant other than A, B or C is rejected.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Clears all three caches whatever level is passed, so every level is re-read from preferences
     * on its next get. With writeToSharedPreferences, only the key code and days of the given
     * level are deleted; its access number stays stored.
     */
    public static void resetSignInParameters(final Level level, final boolean writeToSharedPreferences) {
        signInParametersForA = null;
        signInParametersForB = null;
        signInParametersForC = null;

        if (writeToSharedPreferences) {
            final String keyForKeyCode;
            final String keyForDaysAvailable = INTEGER_KEY_PREFIX_FOR_DAYS_AVAILABLE_FOR_LEVEL + level.getName();

            switch (level) {
                case A:
                    keyForKeyCode = STRING_KEY_FOR_LEVEL_A_KEY_CODE;
                    break;

                case B:
                    keyForKeyCode = STRING_KEY_FOR_LEVEL_B_KEY_CODE;
                    break;

                case C:
                    keyForKeyCode = STRING_KEY_FOR_LEVEL_C_KEY_CODE;
                    break;

                default:
                    throw new IllegalArgumentException();
            }

            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(keyForKeyCode);
            editor.remove(keyForDaysAvailable);
            editor.apply();
        }
    }
    
    /**
     * Updates the cached object in place when one exists, so a SignInParameters returned earlier
     * by getSignInParameters sees the new values; otherwise it creates one. Persisting is
     * optional, so values can be held for this process only.
     */
    public static void setSignInParameters(final Level level, final String accessNumber, final String keyCode, final int daysAvailable, final boolean writeToSharedPreferences) {
        switch (level) {
            case A:
                if (signInParametersForA == null) {
                    signInParametersForA = new SignInParameters(accessNumber, keyCode, daysAvailable);
                } else {
                    signInParametersForA.accessNumber = accessNumber;
                    signInParametersForA.keyCode = keyCode;
                    signInParametersForA.daysAvailable = daysAvailable;
                }

                break;

            case B:
                if (signInParametersForB == null) {
                    signInParametersForB = new SignInParameters(accessNumber, keyCode, daysAvailable);
                } else {
                    signInParametersForB.accessNumber = accessNumber;
                    signInParametersForB.keyCode = keyCode;
                    signInParametersForB.daysAvailable = daysAvailable;
                }

                break;

            case C:
                if (signInParametersForC == null) {
                    signInParametersForC = new SignInParameters(accessNumber, keyCode, daysAvailable);
                } else {
                    signInParametersForC.accessNumber = accessNumber;
                    signInParametersForC.keyCode = keyCode;
                    signInParametersForC.daysAvailable = daysAvailable;
                }

                break;

            default:
                throw new IllegalArgumentException();
        }

        // Writes all three values under the level's keys; apply commits to disk asynchronously,
        // but later reads through the same SharedPreferences see the new values at once.
        if (writeToSharedPreferences) {
            final String keyForAccessNumber;
            final String keyForKeyCode;
            final String keyForDaysAvailable = INTEGER_KEY_PREFIX_FOR_DAYS_AVAILABLE_FOR_LEVEL + level.getName();

            switch (level) {
                case A:
                    keyForAccessNumber = STRING_KEY_FOR_LEVEL_A_ACCESS_NUMBER;
                    keyForKeyCode = STRING_KEY_FOR_LEVEL_A_KEY_CODE;
                    break;

                case B:
                    keyForAccessNumber = STRING_KEY_FOR_LEVEL_B_ACCESS_NUMBER;
                    keyForKeyCode = STRING_KEY_FOR_LEVEL_B_KEY_CODE;
                    break;

                case C:
                    keyForAccessNumber = STRING_KEY_FOR_LEVEL_C_ACCESS_NUMBER;
                    keyForKeyCode = STRING_KEY_FOR_LEVEL_C_KEY_CODE;
                    break;

                default:
                    throw new IllegalArgumentException();
            }

            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(keyForAccessNumber, accessNumber);
            editor.putString(keyForKeyCode, keyCode);
            editor.putInt(keyForDaysAvailable, daysAvailable);
            editor.apply();
        }
    }

    /**
     * Adds the activity at the head of the deque, making it the top that getPeekActivity returns.
     */
    public static void pushActivity(final ActivityBase activity) {
        ACTIVITY_STACK.push(activity);
        Log.d(TAG_FOR_ACTIVITY_STACK, "pushActivity(" + activity + "): " + getActivityStackString());
    }

    /**
     * Removes and returns the top; on an empty stack ArrayDeque.pop throws NoSuchElementException.
     */
    public static ActivityBase popActivity() {
        final ActivityBase activityBase = ACTIVITY_STACK.pop();
        Log.d(TAG_FOR_ACTIVITY_STACK, "popActivity(" + activityBase + "): " + getActivityStackString());
        return activityBase;
    }

    /**
     * Removes the first occurrence found by equals, wherever it sits; does nothing if the activity
     * is absent.
     */
    public static void removeActivityFromStack(final ActivityBase activity) {
        ACTIVITY_STACK.remove(activity);
        Log.d(TAG_FOR_ACTIVITY_STACK, "removeActivityFromStack(" + activity + "): " + getActivityStackString());
    }

    /**
     * Returns the most recently pushed activity, or null when the stack is empty.
     */
    public static ActivityBase getPeekActivity() {
        return ACTIVITY_STACK.peek();
    }

    /**
     * Returns the activity just below the top, or null when fewer than two are stacked.
     */
    public static ActivityBase getSecondPeekActivity() {
        final Iterator<ActivityBase> iterator = ACTIVITY_STACK.iterator();

        // Steps past the top activity.
        if (iterator.hasNext()) {
            iterator.next();
        }

        if (iterator.hasNext()) {
            return iterator.next();
        } else {
            return null;
        }
    }

    /**
     * Matches the exact runtime class, not subclasses, and searches from the top, so the most
     * recently pushed instance of that class wins; null when none is stacked.
     */
    public static ActivityBase getActivityInstanceOfType(final Class clazz) {
        for (final ActivityBase activity : ACTIVITY_STACK) {
            if (activity.getClass().equals(clazz)) {
                return activity;
            }
        }

        return null;
    }

    /**
     * True when any ContentActivity other than currentActivity is on the stack; currentActivity
     * itself never counts. Only logs and reports, leaving any finishing to the caller.
     */
    public static boolean hasStackedContentActivity(final ActivityBase currentActivity) {
        for (final ActivityBase activity : ACTIVITY_STACK) {
            if (!(activity instanceof ContentActivity)) {
                continue;
            }

            if (activity.equals(currentActivity)) {
                continue;
            }

            Log.w(TAG, "A(n) " + activity.getClass().getSimpleName() + " instance is stacked; finishing.");
            return true;
        }

        return false;
    }

    /**
     * Pops and finishes from the top down, so the newest activity finishes first and the stack
     * ends empty. The sound pool is then released; this class creates it only in onCreate, so
     * click sounds do not come back in the same process.
     */
    public static void forceFinishAllActivities() {
        while (!ACTIVITY_STACK.isEmpty()) {
            final ActivityBase activity = ACTIVITY_STACK.pop();
            activity.finish();
        }

        try {
            soundPool.release();
        } catch (final Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    public static void addAsyncTask(final AsyncTask asyncTask) {
        ASYNC_TASKS.add(asyncTask);
    }

    /**
     * AsyncTask does not override equals, so only the same task object is removed; returns whether
     * it was present.
     */
    public static boolean removeAsyncTask(final AsyncTask asyncTask) {
        return ASYNC_TASKS.remove(asyncTask);
    }

    @SuppressWarnings({"ForLoopWithMissingComponent", "Convert2streamapi"})
    public static void forceStopAsyncTasks() {
        if (ASYNC_TASKS != null) {
            // Iterator removal avoids modifying the list while iterating over it
            for (final Iterator<AsyncTask> iterator = ASYNC_TASKS.iterator(); iterator.hasNext(); ) {
                final AsyncTask asyncTask = iterator.next();
                // cancel(true) returns false for tasks that have already finished or been
                // cancelled; those stay in the list with a warning, while cancelled ones are
                // removed.
                if (asyncTask.cancel(true /* mayInterruptIfRunning */)) {
                    iterator.remove();
                } else {
                    Log.w(TAG, "Could not cancel asyncTask(" + asyncTask + ")");
                }
            }
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * does not exist, and the method then returns 0.
     */
    public static int getStatusBarHeight(final Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * On API 17+ subtracts the usable height from the full physical height, e.g. 1920 real minus
     * 1794 usable gives 126 px. Only heights are compared, so a navigation bar at the side in
     * landscape gives 0 here, while hasSoftKeys checks width as well. Before API 17 there are no
     * real metrics and the result is only 1 or 0, depending on whether the device lacks both a
     * hardware menu key and a back key.
     */
    @SuppressWarnings("JavaDoc")
    public static int getSoftKeysHeight(final Activity activity) {
        final WindowManager windowManager = activity.getWindowManager();

        final int softKeysHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            int realHeight = realMetrics.heightPixels;

            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int displayHeight = metrics.heightPixels;

            softKeysHeight = realHeight - displayHeight;
        } else {
            final boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            //noinspection RedundantIfStatement
            if (!hasMenuKey && !hasBackKey) {
                softKeysHeight = 1;
            } else {
                softKeysHeight = 0;
            }
        }

        return softKeysHeight;
    }

    @SuppressWarnings("JavaDoc")
    @SuppressLint("ObsoleteSdkInt")
    public static boolean hasSoftKeys(final Activity activity) {
        final WindowManager windowManager = activity.getWindowManager();

        final DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        final boolean hasSoftKeys;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = windowManager.getDefaultDisplay();

            //noinspection UnusedAssignment
            int realHeight;
            int realWidth;
            display.getRealMetrics(realDisplayMetrics);

            realHeight = realDisplayMetrics.heightPixels;

            realWidth = realDisplayMetrics.widthPixels;

            final DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            final int displayHeight = displayMetrics.heightPixels;
            final int displayWidth = displayMetrics.widthPixels;

            hasSoftKeys = (realWidth > displayWidth) || (realHeight > displayHeight);
        } else {
            final boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            //noinspection RedundantIfStatement
            if (!hasMenuKey && !hasBackKey) {
                hasSoftKeys = true;
            } else {
                hasSoftKeys = false;
            }
        }

        return hasSoftKeys;
    }

    /**
     * getMetrics reports the area available to the app without system decorations such as the
     * navigation bar; the values are cached for getScreenWidth and getScreenHeight until the next
     * call.
     */
    @SuppressWarnings("JavaDoc")
    public static void storeScreenDimensions(final Activity activity) {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        final Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        Log.d(TAG, "storeScreenDimensions: " + screenWidth + "\u00d7" + screenHeight);
    }

    @SuppressWarnings("JavaDoc")
    public static int getScreenWidth() {
        return screenWidth;
    }

    @SuppressWarnings("JavaDoc")
    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Hides the shared toast if one was ever created.
     */
    public static void cancelToast() {
        if (globalToast != null) {
            globalToast.cancel();
        }
    }

    /**
     * Reuses one Toast so consecutive messages replace each other instead of queuing. The same
     * text repeated while the toast is still on screen is dropped, so rapid duplicate taps do not
     * restart it. When getView returns null the duplicate check is skipped. The Context from the
     * first call stays inside the toast for all later ones.
     */
    private static void showToast(final Context context, final String text, final int duration) {
        if (globalToast == null) {
            globalToast = Toast.makeText(context, text, duration);
        } else {
            final View view = globalToast.getView();

            if (view != null) {
                if (view.isShown()) {
                    if (lastToastText != null) {
                        if (lastToastText.equals(text)) {
                            return;
                        }
                    }
                }
            }

            globalToast.setText(text);
            globalToast.setDuration(duration);
        }

        globalToast.show();
        // Recorded after show so the next call can compare against it.
        lastToastText = text;
    }

    public static void showToast(final Context context, final String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, final String text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Cancels only a dialog that is currently showing; the field keeps its reference either way.
     */
    @SuppressWarnings("WeakerAccess")
    public static void cancelAlertDialog() {
        if (globalAlertDialog != null) {
            if (globalAlertDialog.isShowing()) {
                globalAlertDialog.cancel();
            }
        }
    }

    /**
     * The default listener only closes the dialog, giving a single-button notice.
     */
    public static void showConfirmationAlertDialog(final ActivityBase activity, final String message, final boolean cancellable) {
        cancelAlertDialog();

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                cancelAlertDialog();
            }
        };

        showConfirmationAlertDialog(activity, message, listener, cancellable);
    }

    /**
     * Any dialog still open is cancelled first, so only one global dialog is visible at a time and
     * globalAlertDialog always holds the latest.
     */
    public static void showConfirmationAlertDialog(final ActivityBase activity, final String message, final View.OnClickListener listener, final boolean cancellable) {
        cancelAlertDialog();
        globalAlertDialog = new ConfirmationAlertDialog(activity, message, ConfirmationAlertDialog.DEFAULT_CONFIRMATION_BUTTON_ID, listener);
        globalAlertDialog.setCancelable(cancellable);
        globalAlertDialog.show();
    }

    public static void showYesOrNoAlertDialog(final ActivityBase activity, final String message, final View.OnClickListener listener, final boolean cancellable) {
        cancelAlertDialog();
        globalAlertDialog = new YesOrNoAlertDialog(activity, message, listener);
        globalAlertDialog.setCancelable(cancellable);
        globalAlertDialog.show();
    }

    /**
     * Size is whole megabytes by integer division: 5,500,000 bytes becomes 5,371 KiB and then 5,
     * and anything under 1,048,576 bytes shows 0. The confirm listener casts activity to
     * LevelActivity, so only a LevelActivity may call this; any other caller gets a
     * ClassCastException on the click.
     */
    public static void showYesOrNoToDownloadAlertDialog(final ActivityBase activity, final Unit unit) {
        final long sizeToDownload = unit.getResourceFileSizeToDownload() / 1024 / 1024;

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Global.cancelAlertDialog();
                final DownloadingTask downloadingTask = new DownloadingTask((LevelActivity) activity, unit);
                downloadingTask.execute();
            }
        };

        showYesOrNoAlertDialog(activity, getStringResource(R.string.question_to_download, sizeToDownload), listener, true);
    }

    /**
     * Linear search that calls equals on each element, so elements must be non-null; a null object
     * never matches, and an empty array gives false.
     */
    public static <T> boolean arrayContains(final T[] array, final T object) {
        boolean isContained = false;

        for (final T o : array) {
            if (o.equals(object)) {
                isContained = true;
                break;
            } else {
                continue;
            }
        }

        return isContained;
    }

    /**
     * Obtains the duration of an audio file in milliseconds.
     *
     * @param context  a Context instance.
     * @param fileName a path to an audio file.
     * @return an audio's length in milliseconds.
     */
    public static long getAudioDurationInMillis(final Context context, final String fileName) {
        // The path becomes a Uri for the Context-based setDataSource. The duration is extracted as
        // a string and parsed after release; without duration metadata the string is null and
        // Long.parseLong throws NumberFormatException.
        final Uri uri = Uri.parse(fileName);
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(context, uri);

        final String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mmr.release();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return Long.parseLong(durationStr);
    }

    /**
     * Truncates to whole seconds, then splits off hours and minutes. Example: 3,725,000 ms is 3725
     * s, giving 1 hour, (3725 − 3600) / 60 = 2 minutes and 5 seconds, formatted "1:02:05"; 65,000
     * ms has no hours and becomes "1:05". Minutes get no padding when hours are zero.
     */
    public static String formatTime(final long millis) {
        final long totalSeconds = millis / 1000;

        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds - 3600 * hours) / 60;
        final long seconds = totalSeconds - (3600 * hours + 60 * minutes);

        final String formatted;

        if (hours == 0) {
            formatted = String.format(Locale.ENGLISH, "%d:%02d", minutes, seconds);
        } else {
            formatted = String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }

        return formatted;
    }

    /**
     * Returns x then y relative to the view's window, not the whole screen.
     */
    public static int[] getGlobalLocation(final View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Marks the decoded bitmap as drawn for 480 dpi (DENSITY_XXHIGH); the BitmapDrawable then
     * sizes it for the display density from resources, so a 480-pixel-wide file reports an
     * intrinsic width of 240 px on a 240 dpi screen.
     */
    public static BitmapDrawable decodeBitmap(final String path) {
        final Resources r = instance.getResources();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return new BitmapDrawable(r, bitmap);
    }

    /**
     * Multiplies by the display's density factor and rounds: 16 dp at density 2.0 gives 32 px, and
     * 15 dp at 1.5 gives 22.5, rounded to 23.
     */
    public static int dpToPx(final Context context, final int dp) {
        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Builds a %0Nd pattern: n = 7 with length 3 gives "007". Longer numbers are not cut, so 1234
     * stays "1234", and a minus sign counts toward the width, so -5 gives "-05".
     */
    public static String appendZeros(final int n, final int desiredLength) {
        final String format = "%0" + desiredLength + "d";
        return String.format(Locale.ENGLISH, format, n);
    }

    /**
     * Inclusive bounds: 2,147,483,647 passes and 2,147,483,648 does not.
     */
    public static boolean isAnInteger(final long longToCheck) {
        return Integer.MIN_VALUE <= longToCheck && longToCheck <= Integer.MAX_VALUE;
    }

    /**
     * Casts only after the range check, so the result always equals the input; out-of-range values
     * throw the checked InvalidCastException instead of wrapping, e.g. 4,294,967,296 would
     * otherwise become 0.
     */
    public static int safeLongToInteger(final long longToCast) throws InvalidCastException {
        if (!isAnInteger(longToCast)) {
            throw new InvalidCastException(longToCast + " cannot be cast to int without changing its value.");
        }

        return (int) longToCast;
    }

    /**
     * Checked, so every caller of safeLongToInteger must catch or declare it.
     */
    public static class InvalidCastException extends Exception {
        public InvalidCastException(final String msg) {
            super(msg);
        }
    }

    /**
     * @param algorithm which hash algorithm to use, e.g.: "MD5", "SHA-1", "SHA-256".
     * @param text      the text to be hashed.
     * @return a String with all lower-case characters, representing the hash of a text with an algorithm.
     */
    public static String hashWithSha(final String algorithm, final String text) {
        // Starts as the input, so if the encoding or algorithm is unavailable the unhashed text is
        // returned unchanged.
        String sha = text;

        try {
            final MessageDigest digest = java.security.MessageDigest.getInstance(algorithm);
            final byte[] bytes = digest.digest(text.getBytes(DEFAULT_CHARSETS));
            final StringBuilder builder = new StringBuilder();

            for (final byte b : bytes) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading one to
                // leave a two-digit zero-padded byte: 0x0a becomes "10a" then "0a", and byte -1
                // becomes 0x1ff then "ff".
                builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }

            sha = builder.toString();

            Log.d(TAG, "encrypt(" + algorithm + ") done");
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, "Incredible! " + DEFAULT_CHARSETS + " is NOT supported!");
        } catch (NoSuchAlgorithmException e) {
            Log.wtf(TAG, "Incredible! MessageDigest couldn't find algorithm named \"" + algorithm + "\".");
        }

        return sha;
    }

    /**
     * Logs at error level, one element per line through its toString, with the trailing newline
     * trimmed; a null list logs a message instead of throwing.
     */
    public static <T> void logList(final List<T> list) {
        final StringBuilder sb = new StringBuilder("logList\n");
        if (list == null) {
            Log.e(TAG, "list == null");
        } else {
            for (final T object : list) {
                sb.append(object).append('\n');
            }

            final String s = sb.toString().trim();
            Log.e(TAG, s);
        }
    }

    /**
     * Walks from the bottom with descendingIterator, so the first-pushed activity comes first and
     * arrows join them in push order; the final arrow is deleted. The empty case returns early,
     * which also keeps deleteCharAt off an empty builder.
     */
    public static String getActivityStackString() {
        if (ACTIVITY_STACK.size() == 0) {
            return "EMPTY";
        }

        final StringBuilder sb = new StringBuilder();
        for (final Iterator<ActivityBase> iterator = ACTIVITY_STACK.descendingIterator(); iterator.hasNext(); ) {
            sb.append(iterator.next()).append('\u2192');
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Each call returns a new listener that finishes every stacked activity and releases the sound
     * pool.
     */
    public static View.OnClickListener getOnClickListenerForceTerminate() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Global.forceFinishAllActivities();
            }
        };
    }

    /**
     * Reads the platform ANDROID_ID setting through instance; any exception yields "UNIDENTIFIED".
     */
    public static String getUuid() {
        final String uuid;
        try {
            uuid = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage(), e);
            return "UNIDENTIFIED";
        }

        return uuid;
    }

    /**
     * Returns stack trace of a Throwable instance.
     *
     * @param throwable the Throwable instance to be processed.
     * @return a String instance that contains the stack trace info of the Throwable.
     */
    public static String getStackTrace(final Throwable throwable) {
        // printStackTrace writes into the StringWriter through the PrintWriter, so the text
        // matches what the no-argument printStackTrace would print.
        final StringWriter errMsg = new StringWriter();
        final PrintWriter pw = new PrintWriter(errMsg);
        throwable.printStackTrace(pw);
        return errMsg.toString();
    }

    static {
        // Runs when the class is first loaded, before any static method, so the final collections
        // are never null when used.
        ASYNC_TASKS = new ArrayList<>();
        ACTIVITY_STACK = new ArrayDeque<>();
    }

    /**
     * Three-way result of getNetworkState.
     */
    public enum NetworkState {
        UNKNOWN, ACTIVE, INACTIVE;

        /**
         * Only INACTIVE counts, so UNKNOWN is treated as possibly connected.
         */
        public boolean isDefinitelyInactive() {
            return this == INACTIVE;
        }
    }
}
