// Stand-in for the MRGS SDK's local push service: keeps the pushes it is given; none is scheduled or shown.
package ru.mail.mrgservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRGSLocalPushService {
    private static final List<MRGSPushNotification> sPushes = Collections.synchronizedList(new ArrayList<>());

    public static void addLocalPush(MRGSPushNotification push) {
        sPushes.add(push);
    }

    public static List<MRGSPushNotification> getLocalPushes() {
        return sPushes;
    }
}
