package com.fenvolia.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionUtils {

	/**
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param context Context to get resources and device specific display metrics
	 * @return The pixel value equivalent to dp depending on device density, or null if dp is null
	 */
	static public Integer dpToPixels(Context context, Integer dp){
		if (dp==null)
			return null;
	    // The value is scaled by screen density, so 10 dp at density 2.0 gives 20 px. The int cast
	    // truncates any fraction.
	    Resources resources = context.getResources();
	    return (int) TypedValue.applyDimension(
	      TypedValue.COMPLEX_UNIT_DIP,
	      dp,
	      resources.getDisplayMetrics()
	    );        
	  }

	static public float spToPixels(Context context, float sp){
	    Resources r = context.getResources();
	    // scaledDensity includes the user's font scale, so the same sp can map to more pixels
	    // after the font size changes.
	    float px = sp * r.getDisplayMetrics().scaledDensity;
	    return px;
	}

}
