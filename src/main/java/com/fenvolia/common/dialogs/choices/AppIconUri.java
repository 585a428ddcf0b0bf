/*
 * Builds an IconUri with no drawable name, which loadDrawable turns into the package's app icon.
 */
package com.fenvolia.common.dialogs.choices;

import com.fenvolia.common.dialogs.icons.IconUri;

/**
 * The app icon of an installed package, in IconUri's form.
 */
public final class AppIconUri {
    private AppIconUri() {
    }

    public static IconUri get(String packageName) {
        return IconUri.create(packageName, null);
    }
}
