/*
 * Alert dialog with two buttons side by side in the base class's button area: a negative button
 * aligned left and a positive button aligned right. The short public constructor uses default
 * yes/no drawables and a negative listener that cancels the dialog. The long constructor takes
 * both drawables and both listeners from the caller. onCreate builds the buttons after
 * super.onCreate has created the button area.
 */
package com.torbenix.littlechess.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.ui.views.StretchingImageView;

public class YesOrNoAlertDialog extends AlertDialogBase {

    private static final int DEFAULT_NEGATIVE_BUTTON_RESOURCE_ID = R.drawable.dialog_button_no;
    private static final int DEFAULT_POSITIVE_BUTTON_RESOURCE_ID = R.drawable.dialog_button_yes;

    private int negativeButtonResourceId;
    private int positiveButtonResourceId;

    private View.OnClickListener onClickNegativeListener;
    private View.OnClickListener onClickPositiveListener;

    /**
     * Leaves both drawable IDs at 0 and both listeners null; only the public constructors fill
     * them in.
     */
    protected YesOrNoAlertDialog(Context context, String message) {
        super(context, message);
    }

    public YesOrNoAlertDialog(Context context, String message
            , View.OnClickListener onClickPositiveListener) {
        this(context, message);

        this.negativeButtonResourceId = DEFAULT_NEGATIVE_BUTTON_RESOURCE_ID;
        this.positiveButtonResourceId = DEFAULT_POSITIVE_BUTTON_RESOURCE_ID;

        // By default only the negative button closes the dialog; closing after the positive action
        // is left to the supplied listener.
        this.onClickNegativeListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                YesOrNoAlertDialog.this.cancel();
            }
        };
        this.onClickPositiveListener = onClickPositiveListener;
    }

    public YesOrNoAlertDialog(Context context, String message
            , int negativeButtonResourceId
            , View.OnClickListener onClickNegativeListener
            , int positiveButtonResourceId
            , View.OnClickListener onClickPositiveListener) {
        this(context, message);

        this.negativeButtonResourceId = negativeButtonResourceId;
        this.positiveButtonResourceId = positiveButtonResourceId;

        this.onClickNegativeListener = onClickNegativeListener;
        this.onClickPositiveListener = onClickPositiveListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A width of 0 with widthPercent 0.47 gives each button 47% of the button area's width at
        // full height. Because the two buttons are aligned to opposite edges, a 6% gap is left
        // between them.
        PercentRelativeLayout.LayoutParams aLayoutParams =
                new PercentRelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

        aLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        PercentLayoutHelper.PercentLayoutInfo info = aLayoutParams.getPercentLayoutInfo();

        info.widthPercent = 0.47f;

        StretchingImageView aButton = new StretchingImageView(CONTEXT);

        aButton.setBackgroundResource(negativeButtonResourceId);
        aButton.setOnClickListener(onClickNegativeListener);

        buttonArea.addView(aButton, aLayoutParams);

        // Each child needs its own LayoutParams, so a new instance is built for the right-hand
        // button instead of reusing the left one's.
        aLayoutParams =
                new PercentRelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);

        aLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        info = aLayoutParams.getPercentLayoutInfo();

        info.widthPercent = 0.47f;

        aButton = new StretchingImageView(CONTEXT);

        aButton.setBackgroundResource(positiveButtonResourceId);
        aButton.setOnClickListener(onClickPositiveListener);

        buttonArea.addView(aButton, aLayoutParams);

        buttonArea.requestLayout();
    }
}
