// Stand-in for the MRGS SDK's push handler: only the delegate type the project implements; no push is received.
package ru.mail.mrgservice;

public class MRGSPushNotificationHandler {
    public interface MRGSPushNotificationExDelegate {
        void receivedNotification(int pid, String text, String title, MRGSMap data, boolean inForeground);

        void clickOnNotification(int pid, String text, String title, MRGSMap data, boolean inForeground);
    }
}
