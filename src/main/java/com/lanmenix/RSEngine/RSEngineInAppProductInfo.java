package com.lanmenix.RSEngine;

/**
 * A product offered by the store, handed to the engine in nativeAvailableProductsFinished. The
 * engine reads the fields over JNI.
 */
public class RSEngineInAppProductInfo
{
	public String productId;
	public String title;
	public String price;

	public RSEngineInAppProductInfo(String productId, String title, String price)
	{
		this.productId = productId;
		this.title = title;
		this.price = price;
	}
}
