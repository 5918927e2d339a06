package com.torbenix.littlechess;

import android.view.View;

/**
 * Passes on the first click only. Later clicks are ignored until reset() is called.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    private boolean clicked;

    @Override
    public void onClick(View v) {
        if (clicked) {
            return;
        }
        clicked = true;
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);

    public void reset() {
        clicked = false;
    }
}
