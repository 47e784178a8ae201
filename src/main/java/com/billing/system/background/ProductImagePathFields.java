/*
 * Pairs a product id with the path of its photo, and is Serializable.
 */
package com.billing.system.background;

import java.io.Serializable;

public class ProductImagePathFields implements Serializable{

	public long productId;
	public String photoPath;
	
	public ProductImagePathFields(long pProductId, String pPhotoPath) {
		productId = pProductId;
		photoPath = pPhotoPath;
	}
}
