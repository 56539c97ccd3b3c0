// Stand-in for the MRGS SDK's local push: keeps its text and send time; nothing is shown by it.
package ru.mail.mrgservice;

/**
 * The id and all setter arguments are ignored; only text and send time are kept.
 */
public class MRGSPushNotification {
    private final String mText;
    private final int mSendTimeUnix;

    private MRGSPushNotification(String text, int sendTimeUnix) {
        mText = text;
        mSendTimeUnix = sendTimeUnix;
    }

    public static MRGSPushNotification create(String text, int id, int sendTimeUnix) {
        return new MRGSPushNotification(text, sendTimeUnix);
    }

    public void setTitle(String title) {
    }

    public void setDeveloperPayload(MRGSMap payload) {
    }

    public void setBadgeNumber(int badge) {
    }

    public void setChannelGroupId(String id) {
    }

    public void setChannelGroupName(String name) {
    }

    public void setChannelId(String id) {
    }

    public void setChannelName(String name) {
    }

    public String getText() {
        return mText;
    }

    public int getSendTimeUnix() {
        return mSendTimeUnix;
    }
}
