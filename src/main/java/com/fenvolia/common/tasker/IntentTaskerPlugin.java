/*
 * Base of every plug-in setting. The constructor copies the host's intent and its settings bundle,
 * stamps the class name and an instance id, and then lets the subclass register its keys. Settings
 * are read and written by resource id, with the resource's text as the bundle key. The blurb, the
 * list entries and the local variables are all derived from them, the variables through
 * BroadcastReceiverQuery's reflection helpers applied to the last update.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A plug-in setting as an Intent. Its settings live in the Locale bundle extra, under keys that are
 * the texts of string resources (registered in addKeysToList with their types). The bundle also
 * names the plug-in class it was made for and a unique instance id.
 */
public abstract class IntentTaskerPlugin extends Intent {
    public static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    public static final String EXTRA_BLURB = "com.twofortyfouram.locale.intent.extra.BLURB";
    /** Bundle key of the plug-in class name that isOfType compares. */
    public static final String KEY_TYPE = "com.fenvolia.common.tasker.extra.TYPE";
    public static final String KEY_INSTANCE_ID = "com.fenvolia.common.tasker.extra.INSTANCE_ID";

    /**
     * Turns resource ids into key texts, so every accessor taking an id depends on it.
     */
    protected Context context;
    /**
     * Keeps insertion order, so keys list in registration order, the parent's first since
     * subclasses call super before adding their own.
     */
    private final LinkedHashMap<String, Class<?>> keys = new LinkedHashMap<>();

    public IntentTaskerPlugin(Context context) {
        // Starts from an empty intent, so the bundle gets the type and a fresh instance id.
        this(context, new Intent());
    }

    /**
     * Copies the host's intent. The settings bundle is copied too, so changes stay on this plug-in.
     */
    public IntentTaskerPlugin(Context context, Intent intent) {
        super(intent);
        this.context = context;
        Bundle bundle = intent.getBundleExtra(EXTRA_BUNDLE);
        // A missing bundle becomes an empty one, so getTaskerBundle has a bundle to return right
        // after construction.
        bundle = bundle == null ? new Bundle() : new Bundle(bundle);
        // Always overwritten with the constructed class, so isOfType on this object only reports
        // its own class.
        bundle.putString(KEY_TYPE, getClass().getName());
        // An existing id is kept, so a saved setting keeps the same id each time it is rebuilt.
        if (bundle.getString(KEY_INSTANCE_ID) == null) bundle.putString(KEY_INSTANCE_ID, UUID.randomUUID().toString());
        putExtra(EXTRA_BUNDLE, bundle);
        // Runs from this constructor before subclass fields are initialised, so an override may
        // only rely on context and this class's state.
        addKeysToList();
    }

    /**
     * True when the intent's settings bundle was made for the given plug-in class.
     */
    public static boolean isOfType(Context context, Intent intent, Class<?> clazz) {
        Bundle bundle = intent == null ? null : intent.getBundleExtra(EXTRA_BUNDLE);
        // A missing intent or bundle gives false; names are compared in full, so a subclass
        // doesn't match its parent.
        return bundle != null && clazz.getName().equals(bundle.getString(KEY_TYPE));
    }

    public Bundle getTaskerBundle() {
        return getBundleExtra(EXTRA_BUNDLE);
    }

    public String getPluginInstanceID() {
        return getTaskerBundle().getString(KEY_INSTANCE_ID);
    }

    public Bundle getPassThroughData() {
        return TaskerPlugin.Event.retrievePassThroughData(this);
    }

    protected abstract Class<?> getConfigActivity();

    /**
     * Subclasses register the keys they store, through the add*Key methods.
     */
    protected void addKeysToList() {
    }

    /**
     * Subclasses append a readable summary of their values.
     */
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
    }

    public String getStringBlurb() {
        StringBuilder blurb = new StringBuilder();
        appendToStringBlurb(blurb);
        // trim removes the line break each appended line ends with.
        return blurb.toString().trim();
    }

    protected String getVarNamePrefix() {
        return "";
    }

    /**
     * The object whose @TaskerVariable members give the local variables; null gives none.
     */
    protected Object getLastReceivedUpdate() {
        return null;
    }

    public void fillLocalVarsAndValues(HashMap<String, String> localValues) {
        Object update = getLastReceivedUpdate();
        // putAll overwrites existing entries with the same name.
        if (update != null) localValues.putAll(getLocalVarAndValues(context, getVarNamePrefix(), update));
    }

    /**
     * Variable name to value for each @TaskerVariable of the update. A list update, or a Multiple
     * variable, gives a Tasker array: name1, name2 ... one entry per value.
     */
    public static HashMap<String, String> getLocalVarAndValues(Context context, String prefix, Object update) {
        HashMap<String, String> values = new HashMap<>();
        // includeFields is false, so only public annotated methods are read.
        for (TaskerVariableClass variable : BroadcastReceiverQuery.getTaskerVariableClasses(context, prefix, update, false, null)) {
            // Example: a Multiple variable with values [a, b] gives name1=a and name2=b; a list
            // update turns every variable into such an array through getValueArray.
            if (update instanceof List || variable.isMultiple()) {
                String[] array = variable.getValueArray(update);
                for (int i = 0; i < array.length; i++) values.put(variable.getName() + (i + 1), array[i]);
            } else {
                values.put(variable.getName(), variable.getValue(update));
            }
        }
        return values;
    }

    /**
     * With no list every variable is added. A list names variables by their original name; an
     * array may also be named with "()" after it.
     */
    public static boolean shouldAdd(String originalName, Collection<String> onlyAddThese, boolean isMultiple) {
        // Example: with ["commandparams()"], a Multiple variable named commandparams is kept and a
        // plain one is not.
        return onlyAddThese == null || onlyAddThese.contains(originalName) || (isMultiple && onlyAddThese.contains(originalName + "()"));
    }

    public void addStringKey(int key) {
        // The id overloads resolve the id to its text and register that text as the key.
        addStringKey(context.getString(key));
    }

    public void addBooleanKey(int key) {
        addBooleanKey(context.getString(key));
    }

    public void addSetKey(int key) {
        addSetKey(context.getString(key));
    }

    public void addIntKey(int key) {
        addIntKey(context.getString(key));
    }

    public void addStringKey(String key) {
        // Registering a key again replaces its type but keeps its first position.
        keys.put(key, String.class);
    }

    public void addBooleanKey(String key) {
        keys.put(key, Boolean.class);
    }

    public void addSetKey(String key) {
        keys.put(key, Set.class);
    }

    public void addIntKey(String key) {
        keys.put(key, Integer.class);
    }

    /**
     * Each registered key with the type of its value: String, Boolean, Set or Integer.
     */
    public LinkedHashMap<String, Class<?>> getKeys() {
        // The map itself, so changes made by callers alter the registered keys.
        return keys;
    }

    public ArrayList<String> getFieldsToGet() {
        return new ArrayList<>(keys.keySet());
    }

    public String getTaskerValue(int key) {
        Object value = getTaskerBundle().get(context.getString(key));
        // Any stored type comes back through toString, so a Boolean true reads "true" and an int
        // reads as its digits.
        return value == null ? null : value.toString();
    }

    public void setTaskerValue(int key, String value) {
        getTaskerBundle().putString(context.getString(key), value);
    }

    /**
     * A value stored as text ("true"/"false", as Tasker leaves it after replacing variables) is
     * parsed; a missing one gives the default.
     */
    public boolean getTaskerValue(int key, boolean defaultValue) {
        Object value = getTaskerBundle().get(context.getString(key));
        if (value instanceof Boolean) return (Boolean) value;
        // Example: "TRUE" gives true, while "1" or "yes" gives false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public void setTaskerValue(int key, boolean value) {
        // Stored as a real Boolean, which the read above returns directly.
        getTaskerBundle().putBoolean(context.getString(key), value);
    }

    /**
     * The list entry shown for the stored value. The entries are the string array named like the
     * values array without its "_values" ending; without such an array, the value itself.
     */
    public String getEntryFromListValue(int key, int arrayValuesRule, String defaultValue) {
        String value = getTaskerValue(key);
        if (value == null) return defaultValue;
        Resources resources = context.getResources();
        // -1 when the value is not one of the values array's items.
        int index = Arrays.asList(resources.getStringArray(arrayValuesRule)).indexOf(value);
        // Example: a values array named mode_values leads to an entries array named mode, looked
        // up in the same package.
        String entriesName = resources.getResourceEntryName(arrayValuesRule).replaceAll("_values$", "");
        int entriesId = resources.getIdentifier(entriesName, "array", resources.getResourcePackageName(arrayValuesRule));
        // The raw value is returned when it isn't listed, when no entries array exists
        // (getIdentifier gives 0), or when the name had no _values ending and so found the values
        // array itself.
        if (index < 0 || entriesId == 0 || entriesId == arrayValuesRule) return value;
        // Relies on the entries and values arrays lining up by index.
        return resources.getStringArray(entriesId)[index];
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value) {
        appendIfNotNull(actionBlurb, actionName, value, "", true);
    }

    /**
     * A boolean value shows only the name, and only when it is "true".
     */
    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value, boolean isBoolean) {
        // Example: "true" appends "Name" and a line break, while "false" or null appends nothing.
        if (!isBoolean) appendIfNotNull(actionBlurb, actionName, value);
        else if (Boolean.parseBoolean(value)) actionBlurb.append(actionName).append("\n");
    }

    /**
     * Appends "name: prefix value" when the value is not empty.
     */
    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value, String prefix, boolean addLinebreak) {
        if (value == null || value.isEmpty()) return;
        // A null prefix writes nothing rather than "null".
        actionBlurb.append(actionName).append(": ").append(prefix == null ? "" : prefix).append(value);
        if (addLinebreak) actionBlurb.append("\n");
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, String value, String prefix) {
        appendIfNotNull(actionBlurb, actionName, value, prefix, true);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, boolean value, boolean isBoolean) {
        appendIfNotNull(actionBlurb, actionName, String.valueOf(value), isBoolean);
    }

    public void appendIfNotNull(StringBuilder actionBlurb, String actionName, boolean value) {
        appendIfNotNull(actionBlurb, actionName, value, true);
    }

    /**
     * What getLocalVarAndValuesJSON turns into JSON: the update (or a list of them), the prefix of
     * the variable names, the original names to keep (null keeps all) and, when given, the object
     * whose class declares the variables in place of the update's.
     */
    public static class GetLocalVarAndValuesArgs<T> {
        private final Context context;
        private final T lastUpdate;
        private final String prefix;
        private final Collection<String> onlyAddThese;
        private final Object objectWithVariableName;

        public GetLocalVarAndValuesArgs(Context context, T lastUpdate, String prefix, Collection<String> onlyAddThese, Object objectWithVariableName) {
            this.context = context;
            this.lastUpdate = lastUpdate;
            this.prefix = prefix == null ? "" : prefix;
            // Copied into a HashSet, so later changes to the caller's collection don't reach it
            // and duplicates collapse; null still means keep all.
            this.onlyAddThese = onlyAddThese == null ? null : new HashSet<>(onlyAddThese);
            this.objectWithVariableName = objectWithVariableName;
        }

        public Context getContext() {
            return context;
        }

        public T getLastUpdate() {
            return lastUpdate;
        }

        public String getPrefix() {
            return prefix;
        }

        public Collection<String> getOnlyAddThese() {
            return onlyAddThese;
        }

        public Object getObjectWithVariableName() {
            return objectWithVariableName;
        }
    }
}
