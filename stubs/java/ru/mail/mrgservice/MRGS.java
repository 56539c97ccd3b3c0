// Stand-in for the MRGS SDK's utility class: the real clock.
package ru.mail.mrgservice;

public class MRGS {
    public static int timeUnix() {
        return (int) (System.currentTimeMillis() / 1000);
    }
}
