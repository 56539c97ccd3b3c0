package com.lanmenix.it3;

import com.lanmenix.RSEngine.GooglePlay.GooglePlayDownloaderServiceImpl;

public class GameDownloaderServiceImpl extends GooglePlayDownloaderServiceImpl {

	// You must use the public key belonging to your publisher account
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    // You should also modify this salt
    private static final byte[] SALT = new byte[] {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20
    };

	/**
	 * Returns the shared static array itself, so changing it changes the salt for every later
	 * caller.
	 */
	@Override
	public byte[] getSALT() {
		return SALT;
	}

	/**
	 * Names the receiver that in turn returns this class, so receiver and service point at each
	 * other.
	 */
	@Override
	public String getAlarmReceiverClassName() {
		return GameDownloaderAlarmReceiver.class.getName();
	}

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}
}
