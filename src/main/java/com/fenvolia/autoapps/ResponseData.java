package com.fenvolia.autoapps;

/**
 * Payload pairing a text value with an enabled flag.
 */
public class ResponseData extends AutoAppsData {
	public String text;
	public boolean enabled;
}
