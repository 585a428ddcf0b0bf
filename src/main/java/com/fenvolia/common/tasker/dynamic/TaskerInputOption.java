/*
 * Describes one selectable choice for a dynamic input: an id, a display name given as text or
 * resolved from a string resource, and whether it starts selected. The default-value string
 * carries the id only for choices selected by default.
 */
package com.fenvolia.common.tasker.dynamic;

import com.fenvolia.common.AppUtilsKt;

@SuppressWarnings({"unused"})
public class TaskerInputOption {
    private String id;
    private String name;
    private boolean selectedByDefault = false;

    public TaskerInputOption(String id, String name, boolean selectedByDefault) {
        this.id = id;
        this.name = name;
        this.selectedByDefault = selectedByDefault;
    }

    public TaskerInputOption(String id, String name) {
        this(id, name, false);
    }

    // The resource id is turned into text here, once, so name holds that text and not the id.
    public TaskerInputOption(String id, int stringId,  boolean selectedByDefault){
        this(id, AppUtilsKt.getString(stringId), selectedByDefault);
   }

    public TaskerInputOption(String id, int stringId){
        this(id, stringId, false);
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final boolean getSelectedByDefault() {
        return selectedByDefault;
    }

    // Yields the id, e.g. "red", for an option selected by default, and null otherwise.
    public final String toDefaultValueString() {
        return selectedByDefault ? id : null;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setSelectedByDefault(boolean selectedByDefault) {
        this.selectedByDefault = selectedByDefault;
    }
}
