package com.lanmenix.RSEngine;

import android.content.Intent;

/**
 * In-app purchase provider that NativeInterface forwards the engine's purchase calls to. Results go
 * back to the engine through NativeInterfaceHelper.
 */
public interface IInAppPurchase
{
	void makePurchase(String productId);
	void restorePurchases();
	void consumePurchase(String purchaseToken);
	void simulatorMode();
	void requestAvailableProducts(String productIds);
	void onResume();
	// true when the provider handled the result
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);
	void destroy();
}
