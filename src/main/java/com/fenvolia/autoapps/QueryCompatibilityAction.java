/*
 * Answers a compatibility query by broadcasting whether this app is unlocked. handleIntent decides
 * the lite state in one of two ways. If a string resource names a LiteChecker class, that class
 * decides; otherwise LicenseUtil checks with the configured public key and other package. It then
 * sends the negated result together with this package's name. putData addresses a query to the
 * receiver of a given package.
 */
package com.fenvolia.autoapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.R;
import com.fenvolia.common.Util;
import com.fenvolia.common.billing.LicenseUtil;

public class QueryCompatibilityAction extends BroadcastReceiverAutoAppsAction<PackageQueryData> {

	public QueryCompatibilityAction(Context context) {
		super(context);
	}

	@Override
	public String getAction() {
		return "com.fenvolia.autoapps.ACTION_QUERY_COMPATIBILITY";
	}

	@Override
	protected void handleIntent(Intent intent) {
		Intent intentResponse = new Intent("com.fenvolia.autoapps.ACTION_RESPONSE_COMPATIBILITY");
		intentResponse.putExtra(AutoAppsUtil.EXTRA_PACKAGE_NAME, context.getPackageName());
		String publicKey = context.getString(R.string.public_key);
		String otherPackage = context.getString(R.string.other_package);
		String otherPackagePublicKey = context.getString(R.string.other_package_public_key);
		
		String isLite = context.getString(R.string.is_lite_class);
		// Starts as lite and stays so when neither a checker class nor a public key is configured.
		boolean create = true;
		if(!"".equals(isLite)){
			LiteChecker liteChecker;
			try {
				liteChecker = (LiteChecker) Class.forName(isLite).newInstance();
				create = liteChecker.isLite(context);
			} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
				// checker could not be created: stays lite
			}
		}else if(!"".equals(publicKey)){
			create = LicenseUtil.isLite(context, true, publicKey, otherPackage, otherPackagePublicKey);			
		}
		// The extra holds the inverse: lite true gives unlocked false.
		intentResponse.putExtra(AutoAppsUtil.EXTRA_IS_UNLOCKED, !create);
		// Only receivers holding this permission get the response.
		context.sendBroadcast(intentResponse, "com.fenvolia.permission.CHECK_FENVOLIA_LICENSE");
	}

	@Override
	public void putData(Intent intent, PackageQueryData data) {
		String packageName = data.getPackageName();
		// With no package name the intent keeps no explicit component.
		if(Util.isEmpty(packageName)) return;
		intent.setComponent(new ComponentName(packageName, "com.fenvolia.autoapps.BroadcastReceiverAutoApps"));
	}

	@Override
	protected Direction getDirection() {
		return Direction.AutoAppsToApp;
	}
}
