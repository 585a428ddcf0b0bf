/*
 * View state for list screens that adds a saved scroll position, a list mode and a zoom scale on
 * top of the base error. Each property reads and writes through a preference delegate created in
 * the constructor. Every accessor passes the property reference at its own index in the array
 * below.
 */
package com.fenvolia.common.viewmodel;

import com.fenvolia.common.FloatPreference;
import com.fenvolia.common.PreferenceDelegate;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public abstract class ListViewState extends BaseViewState {
    /**
     * Order matters: index 0 is savedPosition, 1 is listMode and 2 is currentScale, which are the
     * indices the accessors use.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) kotlin.jvm.internal.Reflection.mutableProperty1(new MutablePropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ListViewState.class), "savedPosition", "getSavedPosition()Lcom/fenvolia/common/viewmodel/SavedPosition;")), (KProperty) kotlin.jvm.internal.Reflection.mutableProperty1(new MutablePropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ListViewState.class), "listMode", "getListMode()Lcom/fenvolia/common/viewmodel/ListMode;")), (KProperty) kotlin.jvm.internal.Reflection.mutableProperty1(new MutablePropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(ListViewState.class), "currentScale", "getCurrentScale()F"))};
    private final FloatPreference currentScale$delegate;
    private final PreferenceDelegate listMode$delegate;
    private final PreferenceDelegate savedPosition$delegate;

    public final SavedPosition getSavedPosition() {
        return (SavedPosition)savedPosition$delegate.getValue(this, $$delegatedProperties[0]);
    }

    public final void setSavedPosition(SavedPosition value) {
        savedPosition$delegate.setValue(this, $$delegatedProperties[0], value);
    }

    public final ListMode getListMode() {
        return (ListMode)listMode$delegate.getValue(this, $$delegatedProperties[1]);
    }

    public final void setListMode(ListMode value) {
        listMode$delegate.setValue(this, $$delegatedProperties[1], value);
    }

    public final float getCurrentScale() {
        return currentScale$delegate.getValue(this, $$delegatedProperties[2]);
    }

    public final void setCurrentScale(float f) {
        currentScale$delegate.setValue(this, $$delegatedProperties[2], f);
    }

    public ListViewState() {
        SavedPosition savedPosition = new SavedPosition(0, 0, 3, null);
        // getClass() gives the runtime subclass name, so each concrete state class builds its
        // delegates with its own name.
        String name = getClass().getName();
        savedPosition$delegate = new PreferenceDelegate(SavedPosition.class, savedPosition, true, name, "savedPosition");
        // Grid is the default handed to the list-mode delegate.
        ListMode defaultListMode = ListMode.Grid;
        String listModeName = getClass().getName();
        listMode$delegate = new PreferenceDelegate(ListMode.class, defaultListMode, true, listModeName, "listMode");
        // Unlike the other two, the scale delegate gets a fixed name instead of the class name,
        // and its default is 1.0.
        currentScale$delegate = new FloatPreference(1.0f, "modelPinchToZoomScale", "currentScale");
    }
}
