/*
 * Only deserialization can fill the field, because no constructor or setter assigns it.
 */
package com.fenvolia.retrofit.direct;

/**
 * Answer of the licence list call; licenses is null when the server sends none.
 */
public final class ResponseLicenseList {
    private LicenseList licenses;

    public final LicenseList getLicenses() {
        return this.licenses;
    }
}
