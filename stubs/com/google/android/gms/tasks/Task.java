// Stand-in for Play services' Task: an already finished, successful task whose listeners run on
// the main thread, as the real ones do.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean isSuccessful() {
        return true;
    }

    /**
     * The activity is ignored; Play services drops the listener once that activity stops.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** A finished task that succeeded has no failure to report. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
