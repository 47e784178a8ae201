/*
 * Carries one ordered product line for display: product identity, original and current price,
 * quantity, discount text and unit, plus the id of its order entry.
 */
package com.billing.system.background;

import java.io.Serializable;

public class ProductImageFields  implements Serializable{
	
	public long  productId;
	public String productName;
	public String code;
	public float originalPrice;
	public float currentPrice;
	public float quantity;
	public String discount;
	public String unit;
	public long orderedItemId;
	
	public ProductImageFields(long pOrderedItemId, long pProductId, String pProductName,String pCode, float pOriginalPrice, float pCurrentPrice, float pQuantity, String pDiscount, String pUnit) {
		orderedItemId = pOrderedItemId;		//OrderEntry id
		productId = pProductId;
		productName = pProductName;
		code = pCode;
		originalPrice = pOriginalPrice;
		currentPrice = pCurrentPrice;
		quantity = pQuantity;
		discount = pDiscount;
		unit = pUnit;
	}
	
	/**
	 * Replaces the quantity; no check on sign or zero is made.
	 */
	public void setQuantity(float pQty) {
		quantity = pQty;
	}
	
	/**
	 * Rebinds this line to another order entry id.
	 */
	public void setOrderEntryId(long pId) {
		orderedItemId = pId;
	}
}
