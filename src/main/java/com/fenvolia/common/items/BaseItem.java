/*
 * Base for Gson-serialized items. A lazily generated id drives the key, equality and hashing, and
 * the transient control link is left out of serialization.
 */
package com.fenvolia.common.items;

import com.fenvolia.common.controls.BaseControl;

import java.util.ArrayList;
import java.util.UUID;

public abstract class BaseItem<TArrayList extends ArrayList<TItem>, TItem extends BaseItem<TArrayList, TItem,TControl>, TControl extends BaseControl<TItem, TArrayList,TControl>> {
    @com.google.gson.annotations.SerializedName("id")
    protected String id;

    public Object getKey() {
        return getId();
    }

    @com.google.gson.annotations.SerializedName("name")
    private String name;
    private transient TControl control;

    public TControl getControl() {
        return control;
    }

    public void setControl(TControl control) {
        this.control = control;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        // Generated on first access when absent, so an item without a stored id gets one random
        // UUID that then stays fixed. Subclasses whose canGenerateId returns false keep null here.
        if (id==null&&canGenerateId()) id = UUID.randomUUID().toString();
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BaseItem)) return false;
        @SuppressWarnings("unchecked") TItem other = (TItem) obj;
        // Equality depends only on id, so two items with the same id are equal whatever their
        // names.
        return other.getId().equals(getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    protected boolean canGenerateId() {
        return true;
    }
}
