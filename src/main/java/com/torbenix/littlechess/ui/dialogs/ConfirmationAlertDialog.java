/*
 * Alert dialog with a single button. The button's drawable and click listener come from the public
 * constructor, and the button is placed in the base class's button area once super.onCreate has
 * created it; closing the dialog is left to the caller's listener.
 */
package com.torbenix.littlechess.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewGroup;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.ui.views.StretchingImageView;

public class ConfirmationAlertDialog extends AlertDialogBase {

    public static int DEFAULT_CONFIRMATION_BUTTON_ID = R.drawable.dialog_button_ok;

    private int buttonDrawableResourceId;
    private View.OnClickListener onClickListener;

    protected ConfirmationAlertDialog(Context context, String message) {
        super(context, message);
    }

    public ConfirmationAlertDialog(Context context, String message
            , int buttonDrawableResourceId, View.OnClickListener onClickListener) {
        this(context, message);

        this.buttonDrawableResourceId = buttonDrawableResourceId;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A width of 0 with widthPercent 0.5 makes the button half the button area's width at full
        // height; with no alignment rule it sits at the parent's top-left.
        PercentRelativeLayout.LayoutParams layoutParams =
                new PercentRelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

        layoutParams.getPercentLayoutInfo().widthPercent = 0.5f;

        final StretchingImageView confirmationButton = new StretchingImageView(CONTEXT);

        confirmationButton.setBackgroundResource(buttonDrawableResourceId);
        confirmationButton.setOnClickListener(onClickListener);

        buttonArea.addView(confirmationButton, layoutParams);
        buttonArea.requestLayout();
    }
}
