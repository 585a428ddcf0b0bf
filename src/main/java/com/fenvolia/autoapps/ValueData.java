/*
 * Payload wrapping one public, mutable string value.
 */
package com.fenvolia.autoapps;

public class ValueData extends  AutoAppsData {
	public String value;

	public ValueData(String value) {
		super();
		this.value = value;
	}
	
}
