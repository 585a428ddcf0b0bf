/*
 * Wraps a single License as a response payload; the reference is fixed once constructed.
 */
package com.fenvolia.retrofit.direct;

public final class ResponseLicenseKey {
   private final License license;

   public final License getLicense() {
      return this.license;
   }

   public ResponseLicenseKey(License license) {
      super();
      this.license = license;
   }
}
