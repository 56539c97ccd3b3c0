// Stand-in for the MRGS SDK's users: takes the user ids and does nothing with them; no MRGS service is reached.
package ru.mail.mrgservice;

public class MRGSUsers {
    private static final MRGSUsers sInstance = new MRGSUsers();

    public static MRGSUsers instance() {
        return sInstance;
    }

    public void registerNewUser(String userId) {
    }

    public void authorizationUserWithId(String userId) {
    }
}
