/*
 * Holds the account fields passed to its constructor; unlike Play services' class, it has no
 * email, server auth code or granted scopes.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Stand-in for a signed-in Google account, as the sign-in's result carried it.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final String photoUrl;

    GoogleSignInAccount(String id, String idToken, String displayName, String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
