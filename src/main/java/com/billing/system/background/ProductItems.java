/*
 * A product row: id, unit rate as a float, code, name and unit text.
 */
package com.billing.system.background;

public class ProductItems {
	public String name;
	public String code;
	public int id;
	public float rate;
	public String unit;
	
	public ProductItems(int pId, float pRate, String pCode, String pName, String pUnit) {
		code = pCode;
		name = pName;
		id = pId;
		rate = pRate;
		unit = pUnit;
	}
}
