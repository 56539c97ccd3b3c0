// Stand-in for the MRGS SDK's server data: the delegate type the project implements; no MRGS server is reached.
package ru.mail.mrgservice;

public class MRGSServerData {
    public interface MRGSServerDataDelegate {
        void loadServerDataDidFinished(MRGSMap serverData);

        void loadPromoBannersDidFinished(MRGSMap promoBanners);
    }

    private static final MRGSServerData sInstance = new MRGSServerData();

    public static MRGSServerData instance() {
        return sInstance;
    }

    public void bonusInformer(String bonusName) {
    }
}
