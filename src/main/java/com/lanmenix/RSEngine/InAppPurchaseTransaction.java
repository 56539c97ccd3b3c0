package com.lanmenix.RSEngine;

/**
 * One purchase as reported to the engine: product id, transaction id and receipt.
 */
public class InAppPurchaseTransaction
{
	private String mProductId;
	private String mTransactionId;
	private String mTransactionReceipt;

	public InAppPurchaseTransaction(String productId, String transactionId, String transactionReceipt)
	{
		mProductId = productId;
		mTransactionId = transactionId;
		mTransactionReceipt = transactionReceipt;
	}

	public String getProductId()
	{
		return mProductId;
	}

	public String getTransactionId()
	{
		return mTransactionId;
	}

	public String getTransactionReceipt()
	{
		return mTransactionReceipt;
	}
}
