/*
 * An ArrayList that also exposes a saved scroll position, read through a preference delegate keyed
 * by the runtime class name plus an id. size() and remove(int) are routed through the overridable
 * count() and removeAt(). A subclass that overrides those two therefore changes what the standard
 * list methods report and do.
 */
package com.fenvolia.common.viewmodel;

import com.fenvolia.common.PreferenceDelegate;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.reflect.KProperty;

public class ModelList<T> extends ArrayList<T> {
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) kotlin.jvm.internal.Reflection.property1(new PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ModelList.class), "savedPosition", "getSavedPosition()Lcom/fenvolia/common/viewmodel/SavedPosition;"))};
    private final PreferenceDelegate savedPosition$delegate;

    @Override
    public final int size() {
        return count();
    }

    @Override
    public final T remove(int i) {
        return (T)removeAt(i);
    }

    public Object removeAt(int i) {
        return super.remove(i);
    }

    /**
     * With no separator, id "main" on ModelList gives
     * "com.fenvolia.common.viewmodel.ModelListmain".
     */
    private final String prefixWithClassName(String key) {
        StringBuilder sb = new StringBuilder();
        // getClass() is the runtime class, so a subclass such as BottomSheetOptionList gets its
        // own prefix even though this runs inside the ModelList constructor.
        Class cls = getClass();
        sb.append(cls.getName());
        sb.append(key);
        return sb.toString();
    }

    public int count() {
        return super.size();
    }

    public final SavedPosition getSavedPosition() {
        return (SavedPosition)savedPosition$delegate.getValue(this, $$delegatedProperties[0]);
    }

    public ModelList(String uniqueId, Collection<? extends T> existing) {
        // Copies the existing elements; existing must not be null, since ArrayList's copy
        // constructor rejects null.
        super(existing);
        Class clazz = SavedPosition.class;
        SavedPosition defaultPosition = new SavedPosition(0, 0, 3, null);
        String key = prefixWithClassName(uniqueId);
        savedPosition$delegate = new PreferenceDelegate(clazz, defaultPosition, true, key, "savedPosition");
    }

    // Uses the default for each argument whose bit is set in defaultsMask.
    public ModelList(String uniqueId, Collection collection, int defaultsMask, DefaultConstructorMarker marker) {
        // Example: mask 3 replaces both null arguments, giving an empty id and a fresh empty list,
        // so the key is the class name alone.
        this((defaultsMask & 1) != 0 ? "" : uniqueId, (defaultsMask & 2) != 0 ? (Collection)new ArrayList() : collection);
    }

    public ModelList() {
        this(null, null, 3, null);
    }
}
