/*
 * Base for the app's alert dialogs. onCreate inflates a shared layout with a message text view and
 * an empty button area, which subclasses fill after calling super.onCreate. show does nothing
 * unless the context is an Activity that is not finishing. It then sizes the window to fixed
 * fractions of the screen. Any exception while showing or sizing is logged and the dialog is
 * cancelled.
 */
package com.torbenix.littlechess.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.AlertDialogBinding;

public class AlertDialogBase extends AlertDialog {

    private static final float DEFAULT_WIDTH_RATIO_IN_SCREEN = 0.5804688f;
    private static final float DEFAULT_HEIGHT_RATIO_IN_SCREEN = 0.41944444f;

    /**
     * Holds the base class's simple name even in subclasses, so all their log lines share one tag.
     */
    protected final String TAG = AlertDialogBase.class.getSimpleName();

    protected final Context CONTEXT;

    private String message;

    protected PercentRelativeLayout buttonArea;

    protected AlertDialogBase(Context context) {
        super(context);

        CONTEXT = context;
    }

    protected AlertDialogBase(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        CONTEXT = context;
    }

    protected AlertDialogBase(Context context, String message) {
        this(context);

        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AlertDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.alert_dialog, null, false);

        setContentView(binding.getRoot());

        binding.alertDialogTextView.setText(message);
        // buttonArea is only assigned here, so subclass code that touches it must run after
        // super.onCreate.
        buttonArea = binding.alertDialogButtonArea;
    }

    @Override
    public void show() {
        // If the context is not an Activity, or its activity is already finishing, show returns
        // without displaying anything and gives the caller no signal.
        if (CONTEXT instanceof Activity) {
            Activity activity = (Activity) CONTEXT;

            if (activity.isFinishing()) {
                // On some occasions, context is activity, but it's been finished at this point.
                return;
            }
        } else {
            // Don't trust the validity of contexts!
            return;
        }

        try {
            super.show();

            // Example: a 1000-pixel-wide screen gives (int) 580.4688 = 580 pixels; the cast
            // truncates toward zero.
            final int WIDTH = (int) (Global.getScreenWidth() * DEFAULT_WIDTH_RATIO_IN_SCREEN);
            final int HEIGHT = (int) (Global.getScreenHeight() * DEFAULT_HEIGHT_RATIO_IN_SCREEN);

            getWindow().setLayout(WIDTH, HEIGHT);
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage(), exception);

            cancel();
        }
    }
}
