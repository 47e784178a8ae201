/*
 * Pairs a name with a value, both kept as strings.
 */
package com.billing.system.background;

public class NameValue {
	public String name, value;
	
	public NameValue(String newName, String newValue) {
		value = newValue;
		name = newName;
	}
	public NameValue(int newName, String newValue) {
		value = newValue;
		name = "" + newName;
	}
	/**
	 * Numbers become text by concatenation, so (3, 10f) gives name "3" and value "10.0".
	 */
	public NameValue(int newName, float newValue) {
		value = "" + newValue;
		name = "" + newName;
	}
	public NameValue(int newName, int newValue) {
		value = "" + newValue;
		name = "" + newName;
	}
}
