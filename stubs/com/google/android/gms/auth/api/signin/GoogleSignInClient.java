/* Stand-in for Google Play services' GoogleSignInClient: the sign-in screen's intent, action
   "com.google.android.gms.auth.GOOGLE_SIGN_IN", extras "scopes" (string list) and "server_client_id". */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putStringArrayListExtra("scopes", options.scopes)
                .putExtra("server_client_id", options.serverClientId);
    }
}
