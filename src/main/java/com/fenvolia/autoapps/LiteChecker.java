package com.fenvolia.autoapps;

import android.content.Context;

/**
 * Loaded by class name in QueryCompatibilityAction, where true means lite and therefore not
 * unlocked.
 */
public interface LiteChecker {
	boolean isLite(Context context);
}
