// Stand-in for Firebase's app: initialises nothing; no Firebase server is reached.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
