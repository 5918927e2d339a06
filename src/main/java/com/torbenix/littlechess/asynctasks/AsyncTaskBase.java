/*
 * Registers each task with Global before it runs and removes it once it finishes or is cancelled,
 * so subclasses overriding these callbacks must call super.
 */
package com.torbenix.littlechess.asynctasks;

import android.os.AsyncTask;
import android.support.annotation.CallSuper;

import com.torbenix.littlechess.Global;

public abstract class AsyncTaskBase<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected final String TAG = getClass().getSimpleName();

    @Override
    @CallSuper
    protected void onPreExecute() {
        Global.addAsyncTask(this);
    }

    @Override
    @CallSuper
    protected void onPostExecute(Result result) {
        Global.removeAsyncTask(this);
    }

    @CallSuper
    @Override
    protected void onCancelled() {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so removal is needed
        // here too.
        Global.removeAsyncTask(this);
    }

    static class WrongLevelException extends RuntimeException {}
}
