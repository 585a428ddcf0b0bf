package com.fenvolia.common;

/**
 * The library's resource ids (it stands in for com.fenvolia.common.R), by the names the files use.
 * Each area adds the entries its files use.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class LayoutIds {
    }

    public static final class layout {
    }

    public static final class StringResources {
    }

    public static final class string {
    }

    public static final class id {
    }

    public static final class DrawableResources {
    }
}
