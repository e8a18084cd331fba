/* Stand-in for Google Play services' GoogleSignInApi: reads the sign-in screen's answer.
   Answer extras: "id" (account id, required for success), optional "displayName", "email", "photoUrl".
   No data or no "id" -> not success, status 12501 "sign-in cancelled". */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return new GoogleSignInResult(null, new Status(12501, "sign-in cancelled"));
        }
        String photoUrl = data.getStringExtra("photoUrl");
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                data.getStringExtra("displayName"), data.getStringExtra("email"),
                photoUrl == null ? null : Uri.parse(photoUrl));
        return new GoogleSignInResult(account, new Status(0, "success"));
    }
}
