package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's client. TODO(social issue).
 */
public class GoogleSignInClient {

    public Task<Void> signOut() {
        return new Task<>();
    }

    public Intent getSignInIntent() {
        return new Intent();
    }
}
