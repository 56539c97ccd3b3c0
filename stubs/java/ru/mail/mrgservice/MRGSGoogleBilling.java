// Stand-in for the MRGS SDK's billing report: records the payment info it is given; nothing is sent.
package ru.mail.mrgservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MRGSGoogleBilling {
    private static final MRGSGoogleBilling sInstance = new MRGSGoogleBilling();

    private final List<String> mPurchaseData = Collections.synchronizedList(new ArrayList<>());

    public static MRGSGoogleBilling instance() {
        return sInstance;
    }

    public void sendPaymentInfo(String purchaseData, String signature) {
        mPurchaseData.add(purchaseData);
    }

    public List<String> getSentPurchaseData() {
        return mPurchaseData;
    }
}
