// Stand-in for the Facebook SDK's AccessToken: nobody is signed in, so the current token is null
// until one is set; no Facebook server is reached.
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken = null;

    public AccessToken(String token, String applicationId, String userId) {
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
