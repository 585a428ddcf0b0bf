package com.fenvolia.common.dialogs.icons;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.List;

/**
 * An icon among another package's resources, written as android.resource://package/drawableName
 * (the form IconPackManager.getBitmap reads). Without a drawable name (android.resource://package)
 * it is the package's app icon.
 */
public final class IconUri {
    private final String packageName;
    private final String drawableName;

    private IconUri(String packageName, String drawableName) {
        this.packageName = packageName;
        this.drawableName = drawableName;
    }

    public static IconUri create(String packageName, String drawableName) {
        return new IconUri(packageName, drawableName);
    }

    /**
     * Null when the text is not in this form.
     */
    public static IconUri parse(String uri) {
        if (uri == null) return null;
        Uri parsed = Uri.parse(uri);
        List<String> path = parsed.getPathSegments();
        if (!ContentResolver.SCHEME_ANDROID_RESOURCE.equals(parsed.getScheme()) || parsed.getAuthority() == null) return null;
        if (path.isEmpty()) return create(parsed.getAuthority(), null);
        return path.size() == 1 ? create(parsed.getAuthority(), path.get(0)) : null;
    }

    /**
     * Null when the package is not installed or has no such drawable.
     */
    public Drawable loadDrawable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            if (drawableName == null) return packageManager.getApplicationIcon(packageName);
            Resources resources = packageManager.getResourcesForApplication(packageName);
            // getIdentifier returns 0 when the package has no drawable with that name.
            int id = resources.getIdentifier(drawableName, "drawable", packageName);
            // A null theme loads the drawable without theme attributes.
            return id == 0 ? null : resources.getDrawable(id, null);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        Uri.Builder builder = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(packageName);
        // Without a drawable name no path is added, giving the app-icon form that parse reads back
        // with a null name.
        if (drawableName != null) builder.appendPath(drawableName);
        return builder.build().toString();
    }
}
