/*
 * Groups properties for a plugin intent by holding an IntentTaskerPlugin and a Context and
 * forwarding each key registration, blurb append and value read or write to that plugin.
 * Subclasses supply their keys through addKeysToList and describe their values through
 * appendToStringBlurb. getString resolves resource ids through the stored context. Each forwarded
 * call fetches the plugin through getTaskerIntent, so replacing it with setTaskerIntent redirects
 * every later call to the new plugin.
 */
package com.fenvolia.common.tasker;

import android.content.Context;

import java.util.ArrayList;

public abstract class IntentTaskerProperties {
    /**
     * Target of every forwarded call; set first in the constructor and replaceable later through
     * setTaskerIntent.
     */
    private IntentTaskerPlugin taskerIntent;
    protected Context context;

    /**
     * Both arguments are stored as given; a null plugin makes every forwarded call throw, and a
     * null context makes getString throw.
     */
    public IntentTaskerProperties(IntentTaskerPlugin taskerIntent, Context context) {
        setTaskerIntent(taskerIntent);
        this.context = context;
    }

    public IntentTaskerPlugin getTaskerIntent() {
        return taskerIntent;
    }

    public void setTaskerIntent(IntentTaskerPlugin taskerIntent) {
        this.taskerIntent = taskerIntent;
    }

    /**
     * Resolves the id with the context stored at construction, not with any context the plugin may
     * hold.
     */
    protected String getString(int id) {
        return context.getString(id);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value) {
        getTaskerIntent().appendIfNotNull(actionBlurb, actionName, value);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value, boolean isBoolean) {
        getTaskerIntent().appendIfNotNull(actionBlurb, actionName, value, isBoolean);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value, String prefix, boolean addLinebreak) {
        getTaskerIntent().appendIfNotNull(actionBlurb, actionName, value, prefix, addLinebreak);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value, String prefix) {
        getTaskerIntent().appendIfNotNull(actionBlurb, actionName, value, prefix);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, boolean value, boolean isBoolean) {
        getTaskerIntent().appendIfNotNull(actionBlurb, actionName, value, isBoolean);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, boolean value) {
        getTaskerIntent().appendIfNotNull(actionBlurb, actionName, value);
    }

    public void addBooleanKey(int key) {
        getTaskerIntent().addBooleanKey(key);
    }

    public void addStringKey(int key) {
        getTaskerIntent().addStringKey(key);
    }

    public void addSetKey(int key) {
        getTaskerIntent().addSetKey(key);

    }

    public void addIntKey(int key) {
        getTaskerIntent().addIntKey(key);

    }

    public void addBooleanKey(String key) {
        getTaskerIntent().addBooleanKey(key);
    }

    public void addStringKey(String key) {
        getTaskerIntent().addStringKey(key);
    }

    public void addSetKey(String key) {
        getTaskerIntent().addSetKey(key);

    }

    public void addIntKey(String key) {
        getTaskerIntent().addIntKey(key);

    }

    /**
     * Subclass hook for registering its keys with the add*Key overloads; nothing in this class
     * calls it.
     */
    protected abstract void addKeysToList();

    /**
     * Subclass hook for writing a readable summary of its values into the shared builder, for
     * which the appendIfNotNull overloads are available.
     */
    protected abstract void appendToStringBlurb(StringBuilder sbProperties);

    public String getTaskerValue(int key) {
        return getTaskerIntent().getTaskerValue(key);
    }

    public void setTaskerValue(int key, String value) {
        getTaskerIntent().setTaskerValue(key, value);
    }

    public boolean getTaskerValue(int key, boolean defaultValue) {
        return getTaskerIntent().getTaskerValue(key, defaultValue);
    }

    public void setTaskerValue(int key, boolean value) {
        getTaskerIntent().setTaskerValue(key, value);
    }

    /**
     * Key, rule id and default are passed on unchanged; the plugin does the lookup of the list
     * entry.
     */
    public String getEntryFromListValue(int key, int arrayValuesRule, String defaultValue) {
        return getTaskerIntent().getEntryFromListValue(key, arrayValuesRule, defaultValue);
    }

    public ArrayList<String> getFieldsToGet() {
        return getTaskerIntent().getFieldsToGet();
    }
}
