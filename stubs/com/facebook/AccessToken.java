/* Stand-in for the Facebook SDK's AccessToken: the token of a login, with the account the login
   answered (read by the stand-in GraphRequest). */
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    final String token;
    final String userId;
    final String firstName;
    final String lastName;

    public AccessToken(String token, String userId, String firstName, String lastName) {
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
