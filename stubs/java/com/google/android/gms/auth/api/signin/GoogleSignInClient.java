package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In's client: its sign-in Intent goes out to Google Play services, and
 * GoogleSignIn.getSignedInAccountFromIntent reads what comes back.
 */
public class GoogleSignInClient {
    /** Forgets the signed-in account. */
    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        // Returned already finished; Google's sign-out completes asynchronously.
        return new Task<>(null, null);
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }
}
