package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In, which can't be had. The account is only what the sign-in's result
 * Intent carries: extras "id", "idToken", "displayName" and "photoUrl". A missing result or one
 * without an id is a failed sign-in (ApiException), as Google's cancel is.
 */
public class GoogleSignIn {
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // Arguments ignored here; Google's configures the client from the options.
        return new GoogleSignInClient();
    }

    /** The account of the last successful sign-in, null after a sign-out. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory, unlike Google's, which survives app restarts.
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (extras == null || TextUtils.isEmpty(extras.getString("id"))) {
            return new Task<>(null, new ApiException("12501: sign-in cancelled or failed"));
        }
        lastSignedInAccount = new GoogleSignInAccount(extras.getString("id"), extras.getString("idToken"),
                extras.getString("displayName"), extras.getString("photoUrl"));
        return new Task<>(lastSignedInAccount, null);
    }
}
