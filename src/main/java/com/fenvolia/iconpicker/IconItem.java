/*
 * One pickable icon: a drawable id plus its name, keyed by the id for BaseItem. resolveIconId
 * loads the drawable once and checks that it is of a type the picker accepts. It then caches
 * either the id or the launcher icon, so later calls skip the resource lookup.
 */
package com.fenvolia.iconpicker;

import android.annotation.TargetApi;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.graphics.drawable.VectorDrawable;

import com.fenvolia.common.R;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.controls.BaseControl;
import com.fenvolia.common.items.BaseItem;
import com.fenvolia.common8.AndroidVersion;

/**
 * Icon entry keyed by its drawable id; iconName is both the display and the lookup name.
 */
public class IconItem extends BaseItem<AndroidIconList, IconItem, IconItem.Control> {
    /**
     * Icon items are shown by the picker, not by a control of their own; this is the control type
     * BaseItem's bound asks for.
     */
    public abstract static class Control extends BaseControl<IconItem, AndroidIconList, Control> {
    }

    /**
     * Raw id as given; it is not checked here, so resolveIconId decides what is actually shown.
     */
    private int iconId;
    private String iconName;
    /**
     * Null until resolveIconId first runs with an application available; after that, the id to
     * display.
     */
    private Integer resolvedIconId;

    public IconItem(int iconId) {
        // Without a name, the item takes the app's label.
        this(iconId, defaultAppName());
    }

    private static String defaultAppName() {
        CommonApplication app = CommonApplication.getInstance();
        // Before the application exists no resources can be read, so a fixed label is used.
        if (app == null) return "Apps";
        return app.getString(R.string.app_name);
    }

    public IconItem(int iconId, String name) {
        setIconId(iconId);
        setIconName(name);
    }

    // Falls back to the launcher icon when the drawable can't be loaded or is of an unsupported type.
    @TargetApi(26)
    public int resolveIconId() {
        CommonApplication app = CommonApplication.getInstance();
        // Without an application nothing is cached, so a later call tries the lookup again.
        if (app == null) return iconId;

        if (resolvedIconId == null) {
            Drawable d;
            try {
                // The theme-taking overload exists from API 21. A missing id such as 0 throws, and
                // any throwable counts as an unloadable drawable.
                d = AndroidVersion.isAtLeast(21) ? app.getResources().getDrawable(iconId, null) : app.getResources().getDrawable(iconId);
            } catch (Throwable e) {
                d = null;
            }
            int defaultIcon = R.drawable.ic_launcher;
            if (d == null) resolvedIconId = defaultIcon;
            else {
                boolean isValidDrawable = false;

                // Each check ORs in one accepted class; subclasses of these also pass, since
                // instanceof matches subclasses.
                isValidDrawable |= (d instanceof BitmapDrawable);
                isValidDrawable |= (d instanceof NinePatchDrawable);
                isValidDrawable |= (d instanceof StateListDrawable);
                isValidDrawable |= (d instanceof InsetDrawable);
                isValidDrawable |= (d instanceof GradientDrawable);
                isValidDrawable |= (d instanceof TransitionDrawable);
                isValidDrawable |= (d instanceof LayerDrawable);
                isValidDrawable |= (d instanceof ColorDrawable);
                isValidDrawable |= (d instanceof AnimationDrawable);

                // Vector, ripple and animated-vector drawables exist only from API 21, so they are
                // tested only there.
                if (!isValidDrawable && AndroidVersion.isAtLeast(21)) {
                    if (!isValidDrawable && d instanceof VectorDrawable)
                        isValidDrawable = true;
                    if (!isValidDrawable && d instanceof RippleDrawable)
                        isValidDrawable = true;
                    if (!isValidDrawable && d instanceof AnimatedVectorDrawable)
                        isValidDrawable = true;
                }
                // AdaptiveIconDrawable exists from API 26, which is why the method carries
                // @TargetApi(26).
                if (!isValidDrawable && AndroidVersion.isAtLeast(26))
                    isValidDrawable |= (d instanceof AdaptiveIconDrawable);
                resolvedIconId = (isValidDrawable) ?
                        iconId : defaultIcon;
            }
        }

        // A cached 0 also maps to the launcher icon. Example: iconId 0 fails to load, so
        // resolvedIconId becomes the launcher id, and every later call returns that id directly.
        return resolvedIconId == null || resolvedIconId == 0 ? R.drawable.ic_launcher : resolvedIconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    @Override
    public Object getKey() {
        // The id is boxed, so two items with the same id share a key whatever their names.
        return iconId;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    @Override
    public String toString() {
        // The name is also the text shown wherever the item is printed.
        return getIconName();
    }
}
