/*
 * Resolves theme attributes to their values, tints drawables with them, and records resources by
 * name and type so their ids can be looked up again.
 */
package com.fenvolia.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;

import java.util.ArrayList;

public class UtilResources {
	/**
	 * Passes true to resolve references, so an attribute that points at a resource yields its
	 * final value in data.
	 */
	public static int getThemeAttrValue(Context context, int themeAttr){
		TypedValue lTypedValue = new TypedValue();
		context.getTheme().resolveAttribute(themeAttr, lTypedValue, true);
		return lTypedValue.data;
	}

	/**
	 * Tints the drawable in place and returns the same object. A null drawable is returned
	 * unchanged.
	 */
	public static Drawable tintDrawable(Context context, Drawable drawable, int themeAttr){
		if(drawable != null){
            DrawableCompat.setTint(drawable, getThemeAttrValue(context, themeAttr));
        }
		return drawable;
	}
	public static class ResourceValues extends ArrayList<ResourceValue>{}
	public static class ResourceValue{
		private String name;
		private int resId;
		private String defType;
		@Override
		public String toString() {
			return getName();
		}
		public ResourceValue(String defType, int resId, String name) {
			super();
			this.defType = defType;
			this.name = name;
			this.resId = resId;
		}
		public String getName() {
			return name;
		}
		public int getResId() {
			return resId;
		}
		public String getDefType() {
			return defType;
		}
		/**
		 * Looks the id up again by name and type in the application's package. getIdentifier
		 * returns 0 when no such resource exists, and that 0 is stored.
		 */
		public int refereshResId(){
			resId = CommonApplication.getInstance().getResources().getIdentifier(getName(), getDefType(), CommonApplication.getInstance().getPackageName());
			return resId;
		}
	}
}
