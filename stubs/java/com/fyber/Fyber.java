// Stand-in for the Fyber SDK's start-up builder: starts nothing; no Fyber server is reached.
package com.fyber;

import android.app.Activity;

public class Fyber {
    public static class Settings {
        public Settings notifyUserOnReward(boolean notify) {
            return this;
        }

        public Settings notifyUserOnCompletion(boolean notify) {
            return this;
        }
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber();
    }

    public Fyber withSecurityToken(String token) {
        return this;
    }

    public Settings start() {
        return new Settings();
    }
}
