// Stand-in for the MRGS SDK's local push: keeps what it is given; nothing is shown by it.
package ru.mail.mrgservice;

public class MRGSPushNotification {
    private final String mText;
    private final int mId;
    private final int mSendTimeUnix;
    private String mTitle = null;

    private MRGSPushNotification(String text, int id, int sendTimeUnix) {
        mText = text;
        mId = id;
        mSendTimeUnix = sendTimeUnix;
    }

    public static MRGSPushNotification create(String text, int id, int sendTimeUnix) {
        return new MRGSPushNotification(text, id, sendTimeUnix);
    }

    public void setTitle(String title) {
        mTitle = title;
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

    public int getId() {
        return mId;
    }

    public int getSendTimeUnix() {
        return mSendTimeUnix;
    }

    public String getTitle() {
        return mTitle;
    }
}
