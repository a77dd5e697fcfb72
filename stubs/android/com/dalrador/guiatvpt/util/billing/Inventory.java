/*
 * Billing stand-in: the owned items. The stand-in's inventory owns nothing.
 */
package com.dalrador.guiatvpt.util.billing;

public class Inventory {

	/** The purchase of the given SKU, null when not owned. */
	public Purchase getPurchase(String sku) {
		return null;
	}
}
