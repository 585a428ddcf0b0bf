/*
 * Drives the edit screen for one plug-in setting by mirroring its bundle through the app's default
 * SharedPreferences, because the preference widgets read and write there. onCreate builds the
 * plug-in from the host intent, copies its bundle into the preferences and then inflates the
 * screen. On back, finishWithTaskerIntent copies the preferences back into the bundle, checks
 * isResultValid and returns the result intent. Subclasses shape that result through isSynchronous,
 * isResultValid and fillManualVarNames, and doForPref dispatches per-key work by the type each key
 * was registered with.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The edit screen of one plug-in setting: a PreferenceActivity over the plug-in's registered keys.
 * The host's bundle fills the preferences; going back returns the edited bundle, the blurb and the
 * variables the setting declares to the host.
 */
public abstract class PreferenceActivitySingle<TIntent extends IntentTaskerPlugin> extends PreferenceActivity {
    /**
     * Request code passed with the runtime permission request made in onCreate.
     */
    private static final int permissionsRequest = 30;
    protected Context context;
    /**
     * Built once in onCreate from the launching intent. Every later read or write of the setting
     * goes through its bundle.
     */
    private TIntent taskerIntent;

    /**
     * The preferences XML of the screen.
     */
    protected abstract int getLayoutId();

    /**
     * The plug-in for the host's edit intent (which carries the stored bundle, if any).
     */
    protected abstract TIntent instantiateTaskerIntent(Intent intent);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        taskerIntent = instantiateTaskerIntent(getIntent());
        // Copies only on a fresh start. After a recreation the preferences already hold the user's
        // unsaved edits, and copying the bundle again would overwrite them.
        if (savedInstanceState == null) copyTaskerValuesToPrefs();
        // Runs after the copy so that the inflated widgets pick up the values just written for
        // this setting, not values left over from another one.
        addPreferencesFromResource(getLayoutId());
        new HelperPreferenceActivitySingle(this).countTimesStarted();
        String[] permissions = PreferenceActivitySingleKt.getPermissionsToRequest(this);
        // Runtime permissions exist only from API 23, so older devices skip the request, as they
        // do when every permission is already granted.
        if (Build.VERSION.SDK_INT >= 23 && !com.fenvolia.common.Util.hasPermissions(this, permissions))
            requestPermissions(permissions, permissionsRequest);
        // Only action plug-ins that report needing the overlay permission trigger the overlay
        // prompt.
        if (taskerIntent instanceof IntentTaskerActionPlugin && ((IntentTaskerActionPlugin) taskerIntent).needsOverlayPermission())
            PreferenceActivitySingleKt.askForOverlayPermissionBecauseOfAndroid10KtAndSubscribe(this);
    }

    public TIntent getTaskerIntent() {
        return taskerIntent;
    }

    public Boolean shouldRequestTaskerCommandsPermission() {
        return false;
    }

    public void addPermissionsToRequest(ArrayList<String> permissions) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the overlay helper, which reads requestCode to
        // recognise its own.
        PreferenceActivitySingleKt.handleOverlayPermissionResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finishWithTaskerIntent();
    }

    /**
     * Copies the preferences to the bundle and finishes with it, or cancels when the result isn't
     * valid.
     */
    protected void finishWithTaskerIntent() {
        // The copy comes first so that both isResultValid and getResultIntent see the values the
        // user just edited.
        copyPrefsToTaskerValues();
        if (isResultValid(taskerIntent)) setResult(RESULT_OK, getResultIntent());
        else setResult(RESULT_CANCELED);
        finish();
    }

    protected Intent getResultIntent() {
        Intent result = new Intent();
        // The result always carries the bundle and blurb. The variable list and timeout are added
        // only when present.
        result.putExtra(IntentTaskerPlugin.EXTRA_BUNDLE, taskerIntent.getTaskerBundle());
        result.putExtra(IntentTaskerPlugin.EXTRA_BLURB, taskerIntent.getStringBlurb());
        ArrayList<TaskerVariableClass> vars = new ArrayList<>();
        fillManualVarNames(taskerIntent, vars);
        if (!vars.isEmpty()) {
            String[] declarations = new String[vars.size()];
            // Each entry takes the form of getDeclaration, such as "%count\nCount", or
            // "%ids()\nIds" for an array.
            for (int i = 0; i < declarations.length; i++) declarations[i] = vars.get(i).getDeclaration();
            TaskerPlugin.addRelevantVariableList(result, declarations);
        }
        int timeout = isSynchronous(taskerIntent);
        // A timeout is attached only when positive. For example, an override returning 5000 asks
        // the host to wait up to 5000 ms, and the default 0 adds nothing.
        if (timeout > 0) TaskerPlugin.Setting.requestTimeoutMS(result, timeout);
        return result;
    }

    /**
     * Milliseconds the host should wait for the result of this setting; 0 when it needn't wait.
     */
    protected int isSynchronous(TIntent intent) {
        return 0;
    }

    protected boolean isResultValid(TIntent intent) {
        return true;
    }

    protected String getVarNamePrefix() {
        // Delegates to the plug-in, so declared names match the names it uses when setting values.
        return taskerIntent.getVarNamePrefix();
    }

    /**
     * Subclasses add the variables the setting sets.
     */
    protected void fillManualVarNames(TIntent intent, ArrayList<TaskerVariableClass> varNamesInfo) {
    }

    protected void fillRegexGroupNames(boolean isRegex, String command, ArrayList<TaskerVariableClass> varNamesInfo) {
        // Each regex group name is turned into a variable-compatible name and declared as a
        // single-value variable.
        for (String name : IntentCommand.getRegexGroupNames(isRegex, command))
            varNamesInfo.add(new TaskerVariableClass(Util.getVariableCompatibleName(name)));
    }

    protected void addVars(Class<?> clss, ArrayList<TaskerVariableClass> varNamesInfo) {
        // Declares the variables found on the given class, named with this plug-in's prefix.
        varNamesInfo.addAll(BroadcastReceiverQuery.getVars(this, getVarNamePrefix(), clss, null, true, null));
    }

    protected void fillVarNamesFromNamesAndValues(ArrayList<TaskerVariableClass> varNamesInfo, String names, boolean isArray) {
        // A null names string declares nothing.
        if (names == null) return;
        for (String name : Util.getVariableCompatibleNames(names)) {
            TaskerVariableClass variable = new TaskerVariableClass(name);
            // Every name from one string gets the same isArray flag.
            variable.setMultiple(isArray);
            varNamesInfo.add(variable);
        }
    }

    /**
     * With no command text the three options are off; a regex makes exact and case-insensitive
     * meaningless, so they are off then too.
     */
    protected void manageEnabledPrefs(String command, int regexKeyRes, int exactKeyRes, int caseInsensitiveKeyRes) {
        // An empty command counts the same as a null one.
        boolean hasCommand = command != null && !command.isEmpty();
        Preference regex = findPreference(getString(regexKeyRes));
        // A missing regex preference, or one that is not a checkbox, counts as not regex.
        boolean isRegex = regex instanceof CheckBoxPreference && ((CheckBoxPreference) regex).isChecked();
        setEnabled(regex, hasCommand);
        // Traced: with command "hi" and regex checked, the regex and case-insensitive preferences
        // stay enabled and only exact is disabled. With no command all three are disabled.
        setEnabled(findPreference(getString(exactKeyRes)), hasCommand && !isRegex);
        setEnabled(findPreference(getString(caseInsensitiveKeyRes)), hasCommand);
    }

    /**
     * findPreference returns null for keys not on this screen, so those keys are skipped.
     */
    private static void setEnabled(Preference preference, boolean enabled) {
        if (preference != null) preference.setEnabled(enabled);
    }

    /**
     * Does one thing to a key, chosen by the type the plug-in registered it with.
     */
    public interface DoDependingOnPrefType<TIntent extends IntentTaskerPlugin> {
        void doForString(TIntent intent, String key);

        void doForBoolean(TIntent intent, String key);

        void doForSet(TIntent intent, String key);

        void doForInt(TIntent intent, String key);
    }

    protected void doForPref(DoDependingOnPrefType<TIntent> toDo, TIntent intent, String key) {
        // The type comes from the plug-in's registered key map. An unregistered key, or one
        // registered with another type, gets no callback.
        Class<?> type = intent.getKeys().get(key);
        if (type == String.class) toDo.doForString(intent, key);
        else if (type == Boolean.class) toDo.doForBoolean(intent, key);
        else if (type == Set.class) toDo.doForSet(intent, key);
        else if (type == Integer.class) toDo.doForInt(intent, key);
    }

    /**
     * Resetting a key removes its value from the bundle and from the stored preferences.
     */
    protected DoDependingOnPrefType<TIntent> getDoDependingOnPrefTypeForReset() {
        return new DoDependingOnPrefType<TIntent>() {
            private void reset(TIntent intent, String key) {
                // Both copies must go. Otherwise copyPrefsToTaskerValues would write the stored
                // preference back into the bundle on finish.
                intent.getTaskerBundle().remove(key);
                getPrefs().edit().remove(key).apply();
            }

            public void doForString(TIntent intent, String key) {
                reset(intent, key);
            }

            public void doForBoolean(TIntent intent, String key) {
                reset(intent, key);
            }

            public void doForSet(TIntent intent, String key) {
                reset(intent, key);
            }

            public void doForInt(TIntent intent, String key) {
                reset(intent, key);
            }
        };
    }

    private SharedPreferences getPrefs() {
        // Every screen of the app shares this store, which is why copyTaskerValuesToPrefs clears
        // the keys that have no value.
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Each registered key's bundle value goes to the preferences (ints as text, as preference
     * widgets keep them); a key without a value is cleared so the screen shows its default.
     */
    private void copyTaskerValuesToPrefs() {
        SharedPreferences.Editor editor = getPrefs().edit();
        Bundle bundle = taskerIntent.getTaskerBundle();
        for (Map.Entry<String, Class<?>> key : taskerIntent.getKeys().entrySet()) {
            Object value = bundle.get(key.getKey());
            // A key the bundle lacks is removed, so a value left by another setting doesn't show.
            // Booleans are parsed from text, so anything but "true" in any case becomes false. A
            // Set becomes a string set only when the bundle holds an ArrayList, losing order and
            // duplicates. All else, ints included, is stored as text, so 42 becomes "42".
            if (value == null) editor.remove(key.getKey());
            else if (key.getValue() == Boolean.class) editor.putBoolean(key.getKey(), Boolean.parseBoolean(value.toString()));
            else if (key.getValue() == Set.class && value instanceof ArrayList)
                editor.putStringSet(key.getKey(), new HashSet<>(bundle.getStringArrayList(key.getKey())));
            else editor.putString(key.getKey(), value.toString());
        }
        editor.commit();
    }

    private void copyPrefsToTaskerValues() {
        SharedPreferences prefs = getPrefs();
        Bundle bundle = taskerIntent.getTaskerBundle();
        for (Map.Entry<String, Class<?>> key : taskerIntent.getKeys().entrySet()) {
            String name = key.getKey();
            // Mirrors the copy on open. A key with no stored preference is removed from the
            // bundle. An Integer key is stored as an int only when its text is an optional minus
            // and 1 to 9 digits, so parseInt cannot overflow: "42" becomes 42, while "1234567890"
            // or a variable such as "%n" stays a string. Sets come back as ArrayLists in the set's
            // iteration order.
            if (!prefs.contains(name)) bundle.remove(name);
            else if (key.getValue() == Boolean.class) bundle.putBoolean(name, prefs.getBoolean(name, false));
            else if (key.getValue() == Set.class) bundle.putStringArrayList(name, new ArrayList<>(prefs.getStringSet(name, new HashSet<>())));
            else if (key.getValue() == Integer.class && prefs.getString(name, "").matches("-?[0-9]{1,9}"))
                bundle.putInt(name, Integer.parseInt(prefs.getString(name, "0")));
            else bundle.putString(name, prefs.getString(name, null));
        }
    }
}
