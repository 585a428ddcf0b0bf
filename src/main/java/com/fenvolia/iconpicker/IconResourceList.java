/*
 * List of IconItems filled at construction by reflecting over the static int fields of the class
 * that getResourceClass returns, with one item per field, named after it. findByName looks an icon
 * up by name. On a miss it falls back to an item made from the id and name given to the
 * two-argument constructor.
 */
package com.fenvolia.iconpicker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

public abstract class IconResourceList extends ArrayList<IconItem> {
    public IconResourceList() {
        // getResourceClass runs from the constructor, before subclass fields are assigned, so it
        // must not depend on them.
        this(false);
    }
    public IconResourceList(boolean skipResources) {
        if(skipResources) return;
        Class<?> resourceClass = getResourceClass();
        if(resourceClass == null) return;
        Field[] fields = resourceClass.getDeclaredFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            if(!Modifier.isStatic(modifiers)) continue;
            try {
                // A static field that is not an int makes getInt throw IllegalArgumentException;
                // the error is printed and the field skipped.
                int value = field.getInt(null);
                String name = field.getName();
                addItem(value, name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    public void addItem(Integer value, String name) {
        add(new IconItem(value, name));
    }
    public IconResourceList(int resourceId, String resourceName) {
        this();
        // The fallback is never added to the list; findByName builds a fresh item from these two
        // fields on each miss.
        this.resourceId = resourceId;
        this.resourceName = resourceName;
    }
    public abstract Class<?> getResourceClass();

    public IconItem findByName(String name) {
        // Null or empty names go straight to the fallback; matching is case-sensitive and the
        // first match wins.
        if (!(name == null || name.equals(""))) {
            for (IconItem item : this) {
                if (item.getIconName().equals(name))
                    return item;
            }
        }
        return defaultItem();
    }

    private IconItem defaultItem() {
        // Without a fallback name, as with the no-argument constructor, a miss returns null.
        if (resourceName == null) return null;
        return new IconItem(resourceId, resourceName);
    }

    private int resourceId;
    private String resourceName;
}
