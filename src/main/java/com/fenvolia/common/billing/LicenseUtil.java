/*
 * Answers the lite check with a constant true, whatever context, packages or keys are passed in.
 */
package com.fenvolia.common.billing;

import android.content.Context;

/**
 * Licence check of this app (and of another package whose licence also counts). No licence server
 * or key is reachable from this build, so every check answers lite.
 */
public class LicenseUtil {
    public static boolean isLite(Context context, boolean checkOtherPackage, String publicKey, String otherPackage, String otherPackagePublicKey) {
        return true;
    }
}
