// Stand-in for the MRGS SDK's server data: records the bonus names it is given; no MRGS server is reached.
package ru.mail.mrgservice;

import java.util.ArrayList;
import java.util.List;

public class MRGSServerData {
    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap serverData);

        void loadPromoBannersDidFinished(MRGSMap promoBanners);
    }

    private static final MRGSServerData sInstance = new MRGSServerData();

    private final List<String> mBonuses = new ArrayList<>();

    public static MRGSServerData instance() {
        return sInstance;
    }

    public void bonusInformer(String bonusName) {
        mBonuses.add(bonusName);
    }

    public List<String> getBonuses() {
        return mBonuses;
    }
}
