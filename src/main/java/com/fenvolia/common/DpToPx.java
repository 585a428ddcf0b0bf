/*
 * Converts dp to pixels using the application singleton's display metrics.
 */
package com.fenvolia.common;

public final class DpToPx {
	public static final Integer convert(int dp){
		return DimensionUtils.dpToPixels(CommonApplication.getInstance(),dp);
	}
}
