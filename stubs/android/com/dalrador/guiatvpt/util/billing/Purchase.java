/*
 * Billing stand-in: one purchase. The stand-in never makes one; it is here for the callers' types.
 */
package com.dalrador.guiatvpt.util.billing;

public class Purchase {

	public String getSku() {
		return null;
	}

	/** Milliseconds since the epoch. */
	public long getPurchaseTime() {
		return 0;
	}
}
