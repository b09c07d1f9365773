package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options; the stand-in asks for nothing, so they change nothing.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Does nothing here; Google's requests the email address.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
