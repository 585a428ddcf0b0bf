package com.fenvolia.autoapps;

/**
 * Immutable payload naming the package to query; the no-argument form leaves it null, so
 * QueryCompatibilityAction.putData then sets no target.
 */
public final class PackageQueryData extends AutoAppsData {

	private final String packageName;

	public String getPackageName() {
		return packageName;
	}

	public PackageQueryData(String packageName) {
		super();
		this.packageName = packageName;
	}

	public PackageQueryData() {
		this(null);
	}
	
}
