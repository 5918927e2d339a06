/*
 * Re-validates the access number and key code saved for a level against the server and updates the
 * level's activation state from the answer. onPreExecute cancels the task when the network is
 * definitely inactive. Otherwise doInBackground fetches the server's key code, compares it with
 * the saved one and stores the refreshed expiry; a mismatch, an expiry or any failure becomes a
 * null result plus a recorded exception. onPostExecute reads that exception and result on the UI
 * thread to show a dialog, mark the level active or inactive, optionally open the next screen and
 * refresh a stacked LevelActivity, and then runs the optional callback.
 */
package com.torbenix.littlechess.asynctasks;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.ActivityBase;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.activities.SignInActivity;
import com.torbenix.littlechess.activities.UnitActivity;
import com.torbenix.littlechess.activities.contentactivities.ContentActivity;
import com.torbenix.littlechess.helpers.DateUtilities;
import com.torbenix.littlechess.helpers.HttpRequestHelper;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;
import com.google.gson.Gson;

import org.joda.time.DateTime;

public class KeyCodeCheckingTask extends AsyncTaskBase<Void, Void, SignInTask.SignInResult> {

    /**
     * Level whose saved credentials are checked; every non-offline path of onPostExecute calls
     * setState on it, so it has to be non-null there.
     */
    private final Level LEVEL;

    @NonNull
    private final ActivityBase ACTIVITY;
    /**
     * When true, a failed check opens SignInActivity and a passed check moves on to the next
     * screen; when false, only the level state and the indicators change.
     */
    private final boolean REQUEST_SIGN_IN_AFTERWARDS;
    /**
     * Chooses the content activity class that is opened when the check passes from a UnitActivity
     * with REQUEST_SIGN_IN_AFTERWARDS set.
     */
    private final ContentType CONTENT_TYPE;
    /**
     * Optional callback posted to the UI thread at the end of onPostExecute and of onCancelled,
     * the offline case included; null means nothing runs.
     */
    private final Runnable RUNNABLE_AFTERWARDS;

    /**
     * Written in onPreExecute or doInBackground and read in onPostExecute or onCancelled to tell
     * offline, access-denied and other failures apart, since all of them reach the UI as a null
     * result.
     */
    private Exception exception;

    /**
     * Defaults to no sign-in request and no callback.
     */
    public KeyCodeCheckingTask(@NonNull ActivityBase activity, Level level, @NonNull ContentType contentType) {
        this(activity, level, contentType, false);
    }

    public KeyCodeCheckingTask(@NonNull ActivityBase activity, Level level, @NonNull ContentType contentType, boolean requestSignInAfterwards) {
        this(activity, level, contentType, requestSignInAfterwards, null);
    }

    public KeyCodeCheckingTask(@NonNull ActivityBase activity, Level level, @NonNull ContentType contentType, boolean requestSignInAfterwards, Runnable runnable) {
        this.ACTIVITY = activity;
        this.LEVEL = level;
        this.CONTENT_TYPE = contentType;
        this.REQUEST_SIGN_IN_AFTERWARDS = requestSignInAfterwards;
        this.RUNNABLE_AFTERWARDS = runnable;
    }

    //    region override methods

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // After cancel, AsyncTask finishes through onCancelled instead of onPostExecute, and
        // onCancelled shows the offline dialog; doInBackground also checks isCancelled, so no
        // request is sent.
        if (Global.getNetworkState(this.ACTIVITY).isDefinitelyInactive()) {
            this.exception = new OfflineException();
            this.cancel(true);
        }
    }

    @Override
    protected SignInTask.SignInResult doInBackground(Void... params) {
        Log.d(TAG, "doInBackground");
        SignInTask.SignInResult signInResult = null;
        if (this.isCancelled()) {
            return signInResult;
        }

        Global.SignInParameters signInParameters = Global.getSignInParameters(this.LEVEL);
        String accessNumber = signInParameters.getAccessNumber(), outGoingKeyCode = signInParameters.getKeyCode();

        // Missing saved credentials yield a null result with no exception, which onPostExecute
        // treats as a plain failure: the level goes inactive, and sign-in is requested if that was
        // asked for.
        if (accessNumber == null || outGoingKeyCode == null) {
            Log.d(TAG, "No saved access#, keyCode information.");
        } else {
            try {
                String json = HttpRequestHelper.getKeyCode(accessNumber, outGoingKeyCode);

                Gson gson = new Gson();
                signInResult = gson.fromJson(json, SignInTask.SignInResult.class);
                // The server answers with the key code it currently holds; a different value,
                // compared ignoring case, ends in the access-denied dialog of onPostExecute.
                boolean isSameKeyCode = outGoingKeyCode.equalsIgnoreCase(signInResult.keyCode);
                if (!isSameKeyCode) {
                    Log.e(TAG, "keyCode != signInResult.keyCode ← HttpRequestHelper.getKeyCode");
                    throw new KeyCodeExpiredException();
                }
                DateTime dateTime = DateUtilities.getDateTimeFromString(signInResult.expiryDate);
                int seconds = DateUtilities.getDaysAvailable(dateTime);
                // Parameters are stored under the level named by the server's levelCode, with the
                // keep flag forced to true, before the expiry test, so an expired access still
                // saves its negative value from getDaysAvailable.
                Global.setSignInParameters(Level.byCodeName(signInResult.levelCode), accessNumber, outGoingKeyCode, seconds, true);
                if (seconds < 0) {
                    throw new AccessExpiredException();
                }
            } catch (Exception e) {
                // Any failure, including a null parse result dereferenced above, is recorded here
                // and turned into a null result, so the UI thread decides what to show.
                this.exception = e;
                Log.e(TAG, e.getMessage(), e);
                signInResult = null;
            }
        }

        return signInResult;
    }

    @Override
    protected void onPostExecute(SignInTask.SignInResult result) {
        Log.d(TAG, "onPostExecute");
        super.onPostExecute(result);

        // The offline case returns early after its dialog, so the level state, the saved
        // parameters and the LevelActivity indicators stay unchanged, but the callback still runs.
        if (this.exception instanceof OfflineException) {
            Global.showConfirmationAlertDialog(
                    this.ACTIVITY,
                    Global.getStringResource(R.string.error_message_you_are_off_line),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Global.goBackToSplash(ACTIVITY);
                        }
                    },
                    false
            );
            if (this.RUNNABLE_AFTERWARDS != null) {
                this.ACTIVITY.runOnUiThread(this.RUNNABLE_AFTERWARDS);
            }
            return;
        }

        if (result == null) {
            // Every non-offline null result deactivates the level and clears its saved credentials
            // before the reason is looked at.
            this.LEVEL.setState(this.ACTIVITY, Unit.ActivationState.INACTIVE);
            Global.resetSignInParameters(this.LEVEL, true);
            // Covers both AccessExpiredException and KeyCodeExpiredException, each with its own
            // message resource; REQUEST_SIGN_IN_AFTERWARDS is ignored in this case.
            if (this.exception instanceof AccessDeniedException) {
                AccessDeniedException accessDeniedException = (AccessDeniedException) this.exception;
                final String MESSAGE = Global.getStringResource(accessDeniedException.getMessageResourceId());
                Log.w(TAG, MESSAGE);
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.cancelAlertDialog();
                        // Only a UnitActivity is closed on confirm, so the user leaves the unit
                        // whose access was denied; on other screens the dialog is only dismissed.
                        if (ACTIVITY instanceof UnitActivity) {
                            ACTIVITY.finish();
                        } else {
                            Log.w(TAG, "ACTIVITY is an instance of " + ACTIVITY.TAG + "!");
                        }
                    }
                };
                Global.showConfirmationAlertDialog(ACTIVITY, MESSAGE, onClickListener, false);
            } else if (this.REQUEST_SIGN_IN_AFTERWARDS) {
                // Sign-in is launched only from LevelActivity or UnitActivity; any other caller
                // that sets REQUEST_SIGN_IN_AFTERWARDS gets a RuntimeException on the UI thread.
                if (this.ACTIVITY instanceof LevelActivity || this.ACTIVITY instanceof UnitActivity) {
                    Intent signInActivityIntent = new Intent(this.ACTIVITY, SignInActivity.class);
                    this.ACTIVITY.startActivityForResult(signInActivityIntent, ContentActivity.REQUEST_CODE);
                } else {
                    throw new RuntimeException("ACTIVITY is an instance of " + ACTIVITY.TAG + "!");
                }
            }
        } else {
            this.LEVEL.setState(this.ACTIVITY, Unit.ActivationState.ACTIVE);

            if (this.REQUEST_SIGN_IN_AFTERWARDS) {
                Unit unit = Global.getLastSelectedUnit();
                if (this.ACTIVITY instanceof LevelActivity) {
                    // From the level screen, a unit whose resources are up to date opens directly;
                    // otherwise the user is asked whether to download it first.
                    if (unit.getResourcesState() == Unit.ResourcesState.UP_TO_DATE) {
                        Intent unitActivityIntent = new Intent(this.ACTIVITY, UnitActivity.class);
                        this.ACTIVITY.startActivityForResult(unitActivityIntent, UnitActivity.REQUEST_CODE);
                    } else {
                        Global.showYesOrNoToDownloadAlertDialog(this.ACTIVITY, unit);
                    }
                } else if (this.ACTIVITY instanceof UnitActivity) {
                    // From the unit screen, the next step is the activity class of CONTENT_TYPE,
                    // started with the content request code.
                    Intent contentActivityIntent = new Intent(this.ACTIVITY, this.CONTENT_TYPE.getClazz());
                    this.ACTIVITY.startActivityForResult(contentActivityIntent, ContentActivity.REQUEST_CODE);
                } else {
                    throw new RuntimeException("ACTIVITY is of a(n) " + this.ACTIVITY.getClass().getName() + "!");
                }
            }
        }
        // Runs for every non-offline outcome, so the unit buttons of a stacked LevelActivity
        // reflect the new activation state; when none is stacked, it only logs.
        ActivityBase activityBase = Global.getActivityInstanceOfType(LevelActivity.class);
        if (activityBase == null) {
            Log.w(TAG, "You don't have a " + LevelActivity.class.getSimpleName() + " instance stacked.");
        } else {
            if (activityBase instanceof LevelActivity) {
                ((LevelActivity) activityBase).updateUnitButtonIndicators();
            } else {
                Log.w(TAG, "Your updateUnitButtonIndicators implementation is broken.");
            }
        }

        // Posted after any activity launch above, when the level state has already been updated.
        if (this.RUNNABLE_AFTERWARDS != null) {
            this.ACTIVITY.runOnUiThread(this.RUNNABLE_AFTERWARDS);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        // Repeats the offline dialog of onPostExecute because a task cancelled in onPreExecute
        // ends here; the callback below runs whatever caused the cancellation.
        if (this.exception instanceof OfflineException) {
            Global.showConfirmationAlertDialog(
                    this.ACTIVITY,
                    Global.getStringResource(R.string.error_message_you_are_off_line),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Global.goBackToSplash(ACTIVITY);
                        }
                    },
                    false
            );
        }

        if (this.RUNNABLE_AFTERWARDS != null) {
            this.ACTIVITY.runOnUiThread(this.RUNNABLE_AFTERWARDS);
        }
    }

    //    endregion

    //    region inner classes

    private interface AccessDeniedException {
        /**
         * String resource for the dialog that onPostExecute shows when the check is denied.
         */
        int getMessageResourceId();
    }

    /**
     * Thrown in doInBackground when the value from getDaysAvailable for the server's expiry date
     * is negative.
     */
    private final class AccessExpiredException extends RuntimeException implements AccessDeniedException {
        @Override
        public final int getMessageResourceId() {
            return R.string.error_message_account_expired;
        }
    }

    /**
     * Thrown in doInBackground when the server's key code differs from the saved one.
     */
    private final class KeyCodeExpiredException extends RuntimeException implements AccessDeniedException {
        @Override
        public final int getMessageResourceId() {
            return R.string.message_sign_in_from_another_device;
        }
    }

    /**
     * Marker created in onPreExecute; it is never thrown, only stored and checked with instanceof.
     */
    private static class OfflineException extends RuntimeException {
    }

    //    endregion
}
