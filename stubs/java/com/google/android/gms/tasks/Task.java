package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * Stand-in for Google Play services' Task. TODO(social issue).
 */
public class Task<T> {

    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        return null;
    }
}
