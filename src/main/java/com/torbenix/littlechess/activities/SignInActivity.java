/*
 * Collects an access number and a PIN, refuses to go on while either is empty, and starts a
 * SignInTask with the access number and a SHA hash of the two values joined together. onCreate
 * binds the layout and wires the keyboard's GO action on the PIN field to a click on the sign-in
 * button. It also pre-fills the access number stored for the last open level, so a returning user
 * lands on the PIN field. onClick first passes the view to ActivityBase and then handles the close
 * and sign-in buttons, with validateInput toasting the first empty field. The level screen's
 * background music is resumed and paused along with this activity.
 */
package com.torbenix.littlechess.activities;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.asynctasks.SignInTask;
import com.torbenix.littlechess.databinding.ActivitySignInBinding;
import com.torbenix.littlechess.resources.Level;

public class SignInActivity extends ActivityBase {
    public static final int REQUEST_CODE = Math.abs(SignInActivity.class.hashCode());

    /**
     * Holds the views of activity_sign_in; set once in onCreate and read later by the editor
     * listener and onClick.
     */
    private ActivitySignInBinding binding;
    /**
     * Level from Global.getLastOpenLevel, used only to look up that level's stored sign-in
     * parameters.
     */
    private Level level;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_in);

        // Only the PIN field gets this listener, so pressing GO on the keyboard takes the same
        // path as tapping the sign-in button. Returning true consumes the action; false leaves it
        // to the default handling.
        binding.signInPinNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                              @Override
                                                              public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                                                  boolean handled = false;

                                                                  if (actionId == EditorInfo.IME_ACTION_NEXT && v.equals(binding.signInAccessNumber)) {
                                                                      binding.signInAccessNumber.requestFocus();
                                                                      handled = true;
                                                                  }
                                                                  else if (actionId == EditorInfo.IME_ACTION_GO) {
                                                                      // Focus moves to the check box before the click, so
                                                                      // the PIN field loses focus while the sign-in runs.
                                                                      binding.signInCheckBox.requestFocus();
                                                                      binding.signInButton.performClick();
                                                                      handled = true;
                                                                  }

                                                                  return handled;
                                                              }
                                                          }
        );

        // Any exception from the Global lookups or the window setup is logged and swallowed, so
        // the screen still opens, just without the pre-fill, fullscreen mode or forced keyboard.
        try {
            level = Global.getLastOpenLevel();
            String accessNumber = Global.getSignInParameters(level).getAccessNumber();

            final View viewToFocus;

            // A null access number means none is stored for this level, so the empty access field
            // gets focus; otherwise the field is pre-filled and focus goes straight to the PIN.
            if (accessNumber == null) {
                viewToFocus = binding.signInAccessNumber;
            }
            else {
                viewToFocus = binding.signInPinNumber;
                binding.signInAccessNumber.setText(accessNumber);
            }
            viewToFocus.requestFocus();

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Asks for the soft keyboard to be shown when the window gains focus, so the focused
            // field can be typed into at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.resumeLevelActivityBgm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.pauseLevelActivityBgm();
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sign_in_close:
                finish();
                break;
            case R.id.sign_in_button:
                binding.signInButton.requestFocus();

                String accessNumber = binding.signInAccessNumber.getText().toString();
                String pinNumber = binding.signInPinNumber.getText().toString();

                // The key code is the hash, using Global.encryptionHashMethod, of the access
                // number and PIN concatenated with no separator; for example "123" and "45" are
                // hashed as "12345". It is computed before validation but used only when both
                // fields pass.
                String outgoingKeyCode = Global.hashWithSha(Global.encryptionHashMethod, accessNumber + pinNumber);

                // On success the fields give up focus and the keyboard is hidden, so it does not
                // cover the screen while the task runs.
                if (validateInput(accessNumber, pinNumber)) {
                    binding.signInAccessNumber.clearFocus();
                    binding.signInPinNumber.clearFocus();

                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    // Hide the soft keyboard before signing in
                    binding.signInButton.requestFocus();
                    inputMethodManager.hideSoftInputFromWindow(binding.signInButton.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    // The task gets the plain access number but only the hash of the PIN, together
                    // with the check-box state and the intendedContentType field inherited from
                    // ActivityBase.
                    final SignInTask task = new SignInTask(this, accessNumber, outgoingKeyCode, binding.signInCheckBox.isChecked(), intendedContentType);
                    task.execute();
                }
                else {
                    // After a failed check, focus returns to an empty access field; an empty PIN
                    // leaves focus on the button.
                    if (accessNumber.equals("")) {
                        binding.signInAccessNumber.requestFocus();
                    }
                }

                break;
        }
    }

    /**
     * Fields are checked in order and only the first empty one is reported, so if both are empty
     * only the access-number message is toasted. The test is an exact match against the empty
     * string, so a field holding only spaces passes. The method returns true only when both fields
     * are non-empty.
     */
    private boolean validateInput(@NonNull final String accessNumber, @NonNull final String pinNumber) {
        boolean result = true;
        String textToToast = null;

        if (accessNumber.equals("")) {
            result = false;
            textToToast = getString(R.string.error_message_null_access_number);
        }
        else if (pinNumber.equals("")) {
            result = false;
            textToToast = getString(R.string.error_message_null_pin_number);
        }

        if (!result) {
            Global.showLongToast(this, textToToast);
        }

        return result;
    }

}
