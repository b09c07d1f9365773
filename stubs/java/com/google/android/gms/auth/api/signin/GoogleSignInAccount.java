package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for a Google account. TODO(social issue).
 */
public class GoogleSignInAccount {

    public String getIdToken() {
        return null;
    }

    public String getId() {
        return null;
    }

    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
