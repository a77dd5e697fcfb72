/*
 * Billing stand-in: one purchase. The stand-in never makes one; it is here for the callers' types.
 */
package com.dalrador.guiatvpt.util.billing;

public class Purchase {

	private String sku;
	private long purchaseTime;

	public Purchase(String sku, long purchaseTime) {
		this.sku = sku;
		this.purchaseTime = purchaseTime;
	}

	public String getSku() {
		return sku;
	}

	/** Milliseconds since the epoch. */
	public long getPurchaseTime() {
		return purchaseTime;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
