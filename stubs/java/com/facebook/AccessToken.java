// Stand-in for the Facebook SDK's AccessToken: nobody is signed in, so the current token is null
// until one is set; no Facebook server is reached.
package com.facebook;

public class AccessToken {

    private static AccessToken currentAccessToken = null;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
