/*
 * Checks the sign-in screen and the saved-values check that the level screen runs, against a web
 * API in the test server that refuses every sign-in. openSignInFromUnit2 reaches the level screen
 * and taps unit 2 to open sign-in. type fills a field, and sent looks in the recorded requests for
 * a POST to a help-portal path. The tests cover focus, empty fields, a refused sign-in, refused
 * saved values and a tap while offline.
 */
package com.torbenix.littlechess.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.torbenix.littlechess.AppHost;
import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Units after the first sit behind the licence check; the stand-in's web API refuses every one. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = AppHost.start();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * London coordinates; with nothing saved, the tap on unit 2 must start SignInActivity, which
     * startNext returns.
     */
    private SignInActivity openSignInFromUnit2() {
        final LevelActivity level = host.reachLevelScreen(51.51, -0.13);
        level.findViewById(R.id.unit2).performClick();
        return host.startNext(SignInActivity.class);
    }

    private static void type(SignInActivity signIn, int field, String text) {
        ((EditText) signIn.findViewById(field)).setText(text);
    }

    /**
     * Only POSTs to that host count, so a GET, or another host with the same path, does not match.
     */
    private boolean sent(String path) {
        return host.server.requests().stream().anyMatch(request -> request.startsWith("POST http://www.help-portal.example" + path));
    }

    @Test
    public void unit2WithoutSavedSignInOpensSignInOnTheAccessNumberAndCloseReturns() {
        final SignInActivity signIn = openSignInFromUnit2();
        // With nothing saved, focus starts on the access number.
        assertTrue(signIn.findViewById(R.id.sign_in_access_number).isFocused());
        signIn.findViewById(R.id.sign_in_close).performClick();
        assertTrue(host.settle() instanceof LevelActivity);
    }

    @Test
    public void emptyAccessNumberOrPinToastsAndSendsNothing() {
        final SignInActivity signIn = openSignInFromUnit2();
        type(signIn, R.id.sign_in_pin_number, "6789");
        signIn.findViewById(R.id.sign_in_button).performClick();
        // An empty access number gets its own toast even though a PIN was typed.
        assertEquals(signIn.getString(R.string.error_message_null_access_number), ShadowToast.getTextOfLatestToast());

        type(signIn, R.id.sign_in_access_number, "12345");
        type(signIn, R.id.sign_in_pin_number, "");
        signIn.findViewById(R.id.sign_in_button).performClick();
        assertEquals(signIn.getString(R.string.error_message_null_pin_number), ShadowToast.getTextOfLatestToast());
        // Neither empty-field attempt sent anything to /signIn.
        assertFalse(sent("/signIn"));
    }

    @Test
    public void refusedSignInToastsSavesNothingAndStaysOpen() {
        final SignInActivity signIn = openSignInFromUnit2();
        type(signIn, R.id.sign_in_access_number, "12345");
        type(signIn, R.id.sign_in_pin_number, "6789");
        ((EditText) signIn.findViewById(R.id.sign_in_pin_number)).onEditorAction(EditorInfo.IME_ACTION_GO);
        final String failed = signIn.getString(R.string.error_message_sign_in_failed);
        // The Go action on the PIN field submits like the button; the wait ends when the refusal
        // toast shows.
        host.idleUntil("the refusal", () -> failed.equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(sent("/signIn"));
        assertFalse(signIn.isFinishing());
        // After a refusal nothing is saved for level A, and unit index 1, which is unit 2, stays
        // inactive.
        assertFalse(Global.getSharedPreferences().contains("LEVEL A ACCESS NUMBER"));
        assertFalse(Global.getSharedPreferences().contains("LEVEL A KEY CODE"));
        assertEquals(Unit.ActivationState.INACTIVE, Unit.getInstance(Level.A, 1).getActivationState());
    }

    @Test
    public void refusedCheckOfSavedValuesShowsItsMessageClearsThemAndKeepsTheLevelInactive() {
        // Saved as a sign-in with "keep me signed in" would store them.
        Global.setSignInParameters(Level.A, "12345", Global.hashWithSha(Global.encryptionHashMethod, "123456789"), 40, true);
        // With values saved, opening the level runs the check against /getKeyCode, which refuses
        // them and shows a dialog.
        final LevelActivity level = host.reachLevelScreen(51.51, -0.13);
        host.idleUntil("the check's message", AppHost::dialogShowing);

        assertTrue(sent("/getKeyCode"));
        assertEquals(level.getString(R.string.message_sign_in_from_another_device), AppHost.dialogText());
        // The refusal clears the key code and the saved day count but, as below, keeps the access
        // number.
        assertNull(Global.getSignInParameters(Level.A).getKeyCode());
        assertFalse(Global.getSharedPreferences().contains("DAYS AVAILABLE FOR LEVEL Level A"));
        assertEquals(Unit.ActivationState.INACTIVE, Unit.getInstance(Level.A, 1).getActivationState());
        assertEquals(View.GONE, level.findViewById(R.id.level_options).getVisibility());

        // The access number stays: the next sign-in starts on the PIN with it filled in.
        AppHost.pressDialogButton(0);
        // Once the dialog is dismissed, unit 2 leads to sign-in again.
        level.findViewById(R.id.unit2).performClick();
        final SignInActivity signIn = host.startNext(SignInActivity.class);
        assertEquals("12345", ((EditText) signIn.findViewById(R.id.sign_in_access_number)).getText().toString());
        assertTrue(signIn.findViewById(R.id.sign_in_pin_number).isFocused());
    }

    @Test
    public void offlineCheckShowsTheOffLineDialogThatGoesBackToTheSplash() {
        final LevelActivity level = host.reachLevelScreen(51.51, -0.13);
        final ConnectivityManager connectivity = (ConnectivityManager) level.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network, not just a missing one, must also count as offline.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        level.findViewById(R.id.unit2).performClick();
        host.idleUntil("the off-line dialog", AppHost::dialogShowing);

        assertEquals(level.getString(R.string.error_message_you_are_off_line), AppHost.dialogText());
        // The dialog's first button goes back to the splash and finishes the level screen.
        AppHost.pressDialogButton(0);
        host.startNext(SplashActivity.class);
        assertTrue(level.isFinishing());
    }
}
