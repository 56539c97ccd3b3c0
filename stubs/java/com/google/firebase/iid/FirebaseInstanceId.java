// Stand-in for Firebase's instance id: a fixed token; no Firebase server is reached.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    public static final String TOKEN = "stand-in-firebase-token";

    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return TOKEN;
    }
}
