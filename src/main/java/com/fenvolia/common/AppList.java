/*
 * Named list type for AppInfo entries, returned by Util.getInstalledApps. The copy constructor
 * takes the entries of any collection.
 */
package com.fenvolia.common;

import java.util.ArrayList;
import java.util.Collection;

public class AppList extends ArrayList<AppInfo> {
    public AppList() {
    }

    public AppList(Collection<AppInfo> apps) {
        super(apps);
    }
}
