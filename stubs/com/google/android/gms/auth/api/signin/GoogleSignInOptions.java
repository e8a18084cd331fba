/* Stand-in for Google Play services' GoogleSignInOptions: what the sign-in asks for (the scopes and
   the server client id for an id token). */
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();

    final ArrayList<String> scopes;
    final String serverClientId;

    private GoogleSignInOptions(ArrayList<String> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private final ArrayList<String> scopes = new ArrayList<>();
        private String serverClientId;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            scopes.addAll(options.scopes);
            serverClientId = options.serverClientId;
        }

        private Builder request(String scope) {
            if (!scopes.contains(scope)) {
                scopes.add(scope);
            }
            return this;
        }

        public Builder requestEmail() {
            return request("email");
        }

        public Builder requestId() {
            return request("openid");
        }

        public Builder requestProfile() {
            return request("profile");
        }

        /**
         * Play services throws on an empty server client id or on one that differs from an earlier
         * one; this stub just keeps the last value given.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return request("openid");
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<>(scopes), serverClientId);
        }
    }
}
