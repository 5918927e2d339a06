/*
 * Signs in with an access number and key code, stores the returned parameters for the level the
 * server binds to that number and reports the outcome to SignInActivity. doInBackground turns a
 * non-success answer, an expired date or any exception into a null result. For a null result,
 * onPostExecute shows a failure toast and deactivates the level. Otherwise it sets an activity
 * result code that tells the caller which screen to open, then finishes the sign-in screen. A
 * level mismatch does not fail the sign-in: it records WrongLevelException, so onPostExecute
 * switches a stacked LevelActivity to the bound level.
 */
package com.torbenix.littlechess.asynctasks;

import android.support.annotation.NonNull;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.ActivityBase;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SignInActivity;
import com.torbenix.littlechess.helpers.DateUtilities;
import com.torbenix.littlechess.helpers.HttpRequestHelper;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class SignInTask extends AsyncTaskBase<Void, Void, SignInTask.SignInResult> {

    private final SignInActivity SIGN_IN_ACTIVITY;
    private final String ACCESS_NUMBER, OUTGOING_KEY_CODE;
    /**
     * Passed to Global.setSignInParameters as its last flag, where KeyCodeCheckingTask always
     * passes true.
     */
    private final boolean KEEP_SIGNED_IN;
    /**
     * UNASSIGNED makes a successful sign-in send the caller to the unit screen; other values
     * supply their own result code.
     */
    private final ContentType CONTENT_TYPE;

    private String keyCode;
    /**
     * Null until a successful answer is parsed; onPostExecute falls back to the last open level
     * while it is still null.
     */
    private Level levelBoundToAccessNumber;
    private Exception exception;

    /**
     * Gson target for the sign-in and key-code responses, also used by KeyCodeCheckingTask; the
     * endDate JSON field is read into expiryDate.
     */
    public static class SignInResult {
        public String result;
        @SerializedName("endDate")
        public String expiryDate;
        public String levelCode, keyCode;
    }

    private static final String RESULT_FOR_SUCCESS = "SUCCESS";

    public SignInTask(SignInActivity signInActivity, String accessNumber, String outgoingKeyCode, boolean keepSignedIn, @NonNull ContentType contentType) {
        this.SIGN_IN_ACTIVITY = signInActivity;
        this.ACCESS_NUMBER = accessNumber;
        this.OUTGOING_KEY_CODE = outgoingKeyCode;
        this.KEEP_SIGNED_IN = keepSignedIn;
        this.CONTENT_TYPE = contentType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected SignInTask.SignInResult doInBackground(Void... params) {
        Log.d(TAG, "doInBackground");
        SignInTask.SignInResult signInResult = null;

        try {
            String json = HttpRequestHelper.signIn(this.ACCESS_NUMBER, this.OUTGOING_KEY_CODE);

            Gson gson = new Gson();
            signInResult = gson.fromJson(json, SignInTask.SignInResult.class);
            this.keyCode = signInResult.keyCode;
            // Compared ignoring case; a missing result field throws here and is caught as a
            // failure.
            boolean result = signInResult.result.equalsIgnoreCase(RESULT_FOR_SUCCESS);

            if (result) {
                Level lastOpenLevel = Global.getLastOpenLevel();
                this.levelBoundToAccessNumber = Level.byCodeName(signInResult.levelCode);
                // Enum values compared by identity; a mismatch only records the exception and
                // keeps the result non-null.
                if (lastOpenLevel != this.levelBoundToAccessNumber) {
                    this.exception = new WrongLevelException();
                }
                DateTime endTime = DateUtilities.getDateTimeFromString(signInResult.expiryDate);
                int seconds = DateUtilities.getDaysAvailable(endTime);
                // Stored before the expiry test, so an expired access still saves its negative
                // value before the result is dropped.
                Global.setSignInParameters(this.levelBoundToAccessNumber, this.ACCESS_NUMBER, this.keyCode, seconds, this.KEEP_SIGNED_IN);
                if (seconds < 0) {
                    Log.d(TAG, "Expired!");
                    signInResult = null;
                }
            } else {
                if (this.levelBoundToAccessNumber != null) {
                    Global.resetSignInParameters(this.levelBoundToAccessNumber, false);
                }
                signInResult = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            this.exception = e;
            signInResult = null;
        }

        return signInResult;
    }

    @Override
    protected void onPostExecute(SignInResult result) {
        Log.d(TAG, "onPostExecute");
        super.onPostExecute(result);
        Unit UNIT = Global.getLastSelectedUnit();
        if (result == null) {
            String message = Global.getStringResource(R.string.error_message_sign_in_failed);
            Log.d(TAG, message);
            Global.showToast(this.SIGN_IN_ACTIVITY, message);
            if (this.levelBoundToAccessNumber == null) {
                this.levelBoundToAccessNumber = Global.getLastOpenLevel();
            }
            // Runs for every failure, so the level is set inactive even when the server never
            // named one.
            this.levelBoundToAccessNumber.setState(this.SIGN_IN_ACTIVITY, Unit.ActivationState.INACTIVE);
        } else {
            if (this.exception != null) {
                if (this.exception instanceof WrongLevelException) {
                    LevelActivity levelActivity = (LevelActivity) Global.getActivityInstanceOfType(LevelActivity.class);
                    if (levelActivity != null) {
                        levelActivity.openLevel(this.levelBoundToAccessNumber);
                    }
                }
            }

            // Up-to-date resources with UNASSIGNED lead to the unit screen and with any other type
            // to that type's content; out-of-date resources ask the caller to download.
            if (UNIT.getResourcesState() == Unit.ResourcesState.UP_TO_DATE) {
                if (this.CONTENT_TYPE == ContentType.UNASSIGNED) {
                    this.SIGN_IN_ACTIVITY.setResult(LevelActivity.RESULT_CODE_TO_GO_TO_UNIT_ACTIVITY);
                } else {
                    this.SIGN_IN_ACTIVITY.setResult(this.CONTENT_TYPE.getResultCode());
                }
            } else {
                this.SIGN_IN_ACTIVITY.setResult(ActivityBase.RESULT_CODE_TO_DOWNLOAD);
            }

            this.levelBoundToAccessNumber.setState(this.SIGN_IN_ACTIVITY, Unit.ActivationState.ACTIVE);

            // Finishing here delivers the result code set above to the activity that started the
            // sign-in.
            this.SIGN_IN_ACTIVITY.finish();
        }
    }
}
