/*
 * Relays billing, product-list and leaderboard-rank results from Java into native code through
 * NativeInterface. Each public method logs the event on the caller's thread, then starts a new
 * thread whose only job is one native call, so the caller is not blocked while native code runs.
 * Purchase events all go through nativeInAppPurchaseResult with a status string such as
 * "purchased", "failed", "restored" or "restore_finished", which tells the native side how to read
 * the product, transaction id and receipt arguments. Because each event gets its own thread, two
 * separate events can reach native code in either order.
 */
package com.lanmenix.RSEngine;

import android.util.Log;

import java.util.List;

public class NativeInterfaceHelper {

	private static String TAG = "NativeInterfaceHelper";
	
	/**
	 * The parameter is final so the anonymous Runnable can capture it; the transaction's getters
	 * are read again on the new thread, not only for the log line here.
	 */
	public static void onPurchaseSucceded(final InAppPurchaseTransaction tr) {
		Log.i(TAG, "onPurchaseSucceded. product=" + tr.getProductId());
		new Thread(new Runnable() {
			public void run() {
		        NativeInterface.nativeInAppPurchaseResult(tr.getProductId(), "purchased",
		            tr.getTransactionId(), tr.getTransactionReceipt());
		    }
        }).start(); 
	}
	
	/**
	 * A failure has no transaction, so the id slot is null and the result text travels in the
	 * receipt slot.
	 */
	public static void onPurchaseFailed(final String product, final String result) {
		Log.i(TAG, "onPurchaseFailed. product=" + product);
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeInAppPurchaseResult(product, "failed", null, result);
		    }
		}).start(); 
	}
	
	public static void onPurchaseCancelled(final String product) {
		Log.i(TAG, "onPurchaseCancelled. product=" + product);
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeInAppPurchaseResult(product, "cancelled", null, null);
		    }
		}).start(); 
	}
	
	public static void onPurchaseRestored(final InAppPurchaseTransaction tr) {
		Log.i(TAG, "onPurchaseRestored. product=" + tr.getProductId());
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeInAppPurchaseResult(tr.getProductId(), "restored", tr.getTransactionId(), tr.getTransactionReceipt());
		    }
		}).start(); 
	}
	
	/**
	 * All items and the closing "restore_finished" marker are sent from one thread, so within one
	 * call the marker always comes after every item. An empty list sends only the marker, and a
	 * null list throws on size() before any thread starts.
	 */
	public static void onInventoryRestored(final List<InAppPurchaseTransaction> inventory) {
		Log.i(TAG, String.format("onInventoryRestored (%d items)", inventory.size()));
		new Thread(new Runnable() {
		    public void run() {
			    for(InAppPurchaseTransaction item : inventory) {
					Log.i(TAG, String.format("onInventoryRestored product %s", item.getProductId()));
			        NativeInterface.nativeInAppPurchaseResult(item.getProductId(), "restored", item.getTransactionId(), item.getTransactionReceipt());
			    }
			    NativeInterface.nativeInAppPurchaseResult(null, "restore_finished", null, null);
		    }
		}).start(); 
	}
	
	public static void onRestoreInventoryFailed(final String result) {
		Log.i(TAG, "onRestoreInventoryFailed. result=" + result);
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeInAppPurchaseResult(null, "restore_failed", null, result);
		    }
		}).start(); 
	}
	
	public static void onPurchaseConsumed(final InAppPurchaseTransaction tr) {
		Log.i(TAG, "onPurchaseConsumed. product=" + tr.getProductId());
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeInAppPurchaseResult(tr.getProductId(), "consumed", tr.getTransactionId(), tr.getTransactionReceipt());
		    }
		}).start(); 
	}
	
	/**
	 * Fraud reports carry the transaction id but no receipt.
	 */
	public static void onPurchaseFraud(final String product, final String transactionId) {
		Log.i(TAG, "onPurchaseFraud. product=" + product);
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeInAppPurchaseResult(product, "fraud", transactionId, null);
		    }
		}).start(); 
	}
	
	public static void onAvailableProductsFinished(final List<RSEngineInAppProductInfo> availableProductList,
			   final List<String> invalidProductList) {
		Log.i(TAG, "onAvailableProductsFinished");
        // The lists are copied into arrays here, on the caller's thread, so later changes to the
        // lists do not reach the native call; a null list is passed on as a null array.
        final RSEngineInAppProductInfo[] _availableProducts = (availableProductList != null ? 
        		availableProductList.toArray(new RSEngineInAppProductInfo[] {}) : null);
        
		final String[] _invalidProducts = (invalidProductList != null ? 
				invalidProductList.toArray(new String[] {}) : null);
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeAvailableProductsFinished(_availableProducts, _invalidProducts);
		    }
		}).start(); 
	}
	
	public static void onAvailableProductsFailed(final String error, final String description) {
		Log.i(TAG, String.format("onAvailableProductsFailed: %s %s", error, description));
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeAvailableProductsFailed(error, description);
		    }
		}).start(); 
	}
	
	/**
	 * The rank data is passed to native code as given, including when success is false.
	 */
	public static void onGameCenterRank(final boolean success, final String category, final String player, final long score, final int rank) {
		Log.i(TAG, "onGameCenterRank. success=" + success + " category=" + category + " player=" + player + " score=" + score + " rank=" + rank);
		new Thread(new Runnable() {
		    public void run() {
		        NativeInterface.nativeGameCenterRankCallback(success, category, player, score, rank);
		    }
		}).start(); 
	}
}
