package com.torbenix.littlechess.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.activities.contentactivities.ContentActivity;
import com.torbenix.littlechess.resources.ContentType;

/**
 * The base of every screen. It keeps Global's activity stack, plays the click sound and opens
 * what a good sign-in asks for through SignInActivity's result code.
 */
public abstract class ActivityBase extends Activity {
    /**
     * A String hash is the same on every run, like the other result codes.
     */
    public static final int RESULT_CODE_TO_GO_TO_UNIT_ACTIVITY = Math.abs(ActivityBase.class.getName().hashCode());
    public static final int RESULT_CODE_TO_DOWNLOAD = RESULT_CODE_TO_GO_TO_UNIT_ACTIVITY + 1;

    /**
     * Static, because the screen that a content type opens reads the type that another screen set.
     */
    protected static ContentType intendedContentType = ContentType.UNASSIGNED;

    public final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        Global.removeActivityFromStack(this);
        super.onDestroy();
    }

    public void onClick(View v) {
        Global.playClickingSoundEffect();
    }

    /**
     * Opens what KeyCodeCheckingTask opens after a good check: the unit screen, the download
     * question on the level screen, or the screen of the content type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CODE_TO_GO_TO_UNIT_ACTIVITY) {
            startActivityForResult(new Intent(this, UnitActivity.class), UnitActivity.REQUEST_CODE);
        } else if (resultCode == RESULT_CODE_TO_DOWNLOAD) {
            if (this instanceof LevelActivity) {
                Global.showYesOrNoToDownloadAlertDialog(this, Global.getLastSelectedUnit());
            }
        } else {
            for (ContentType contentType : ContentType.values()) {
                if (contentType != ContentType.UNASSIGNED && contentType.getResultCode() == resultCode) {
                    startActivityForResult(new Intent(this, contentType.getClazz()), ContentActivity.REQUEST_CODE);
                    break;
                }
            }
        }
    }
}
