/*
 * Links a primary unit to a secondary unit by a rate, all three held as strings.
 */
package com.billing.system.background;

public class ProductUnitConversionFields {
	public String primary;
	public String rate;
	public String secondary;
	
	public ProductUnitConversionFields(String pPrimary, String pRate, String pSecondary) {
		primary = pPrimary;
		rate =pRate;
		secondary = pSecondary;
	}
}
