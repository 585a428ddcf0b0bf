/*
 * Unwraps license-server responses into their payloads.
 */
package com.fenvolia.retrofit.direct;

public final class ApiTaskerServerLicenseKt {
   /**
    * Returns an empty LicenseList when the response carries none, so this never yields null.
    */
   public static final LicenseList getResult(ResponseLicenseList $this$result) {
      LicenseList ret = $this$result.getLicenses();
      return ret != null?ret:new LicenseList();
   }

   public static final String[] getResult(ResponseGeneratedLicenses $this$result) {
      return $this$result.getKeys();
   }
}
