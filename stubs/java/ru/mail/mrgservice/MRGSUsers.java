// Stand-in for the MRGS SDK's users: records the user ids it is given; no MRGS service is reached.
package ru.mail.mrgservice;

public class MRGSUsers {
    private static final MRGSUsers sInstance = new MRGSUsers();

    private String mRegisteredUserId = null;
    private String mAuthorizedUserId = null;

    public static MRGSUsers instance() {
        return sInstance;
    }

    public void registerNewUser(String userId) {
        mRegisteredUserId = userId;
    }

    public void authorizationUserWithId(String userId) {
        mAuthorizedUserId = userId;
    }

    public String getRegisteredUserId() {
        return mRegisteredUserId;
    }

    public String getAuthorizedUserId() {
        return mAuthorizedUserId;
    }
}
