/*
 * Configuration screen for a command-matching action: a command text, case-insensitive, exact and
 * regex options, and variable names with an array flag. Whenever the command text or one of the
 * three option checkboxes changes, manageEnabledPrefs is rerun with the relevant keys to update
 * which options are enabled. When the action's variables are listed, regex group names, Command
 * fields and the user's variable names are added. The class reports itself as a full, non-lite
 * version with no trial and no separate full-version package.
 */
package com.fenvolia.common.tasker;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;

import com.fenvolia.common.R;
import com.fenvolia.common.billing.PreferenceActivitySingleInAppFullVersion;
import com.fenvolia.common.callback.ItemConsumer;

import java.util.ArrayList;

public abstract class ActivityConfigCommand<TIntent extends IntentCommand> extends PreferenceActivitySingleInAppFullVersion<TIntent> {
    protected EditTextPreference commandPref;
    protected CheckBoxPreference commandcaseinsensitivePref;
    protected CheckBoxPreference commandexactPref;
    protected CheckBoxPreference commandregexPref;
    protected EditTextPreference variablenamesPref;
    protected CheckBoxPreference variablearrayPref;

    @Override
    protected int isSynchronous(TIntent intent) {
        return 20000;
    }

    @Override
    protected boolean shouldPurchaseThroughAutoApps() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Found by key without null checks, so the config_command layout must contain all six
        // preferences.
        commandPref = (EditTextPreference) findPreference(getString(R.string.config_Command));
        commandcaseinsensitivePref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandCaseInsensitive));
        commandexactPref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandExact));
        commandregexPref = (CheckBoxPreference) findPreference(getString(R.string.config_CommandRegex));
        variablenamesPref = (EditTextPreference) findPreference(getString(R.string.config_VariableNames));
        variablearrayPref = (CheckBoxPreference) findPreference(getString(R.string.config_VariableArray));

        // Uses the incoming value because the text preference has not yet stored it when this
        // listener runs.
        commandPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String newCommand = (String) newValue;
                manageEnabledPrefsCommand(newCommand);
                return true;
            }
        });
        commandcaseinsensitivePref.setOnPreferenceClickListener(getChangeListenerSubject());
        commandexactPref.setOnPreferenceClickListener(getChangeListenerSubject());
        commandregexPref.setOnPreferenceClickListener(getChangeListenerSubject());
        // Sets the initial enabled state from the saved command text.
        manageEnabledPrefsCommand();
    }

    /**
     * Returns a fresh listener on each call; a checkbox click re-evaluates using the stored
     * command text.
     */
    private Preference.OnPreferenceClickListener getChangeListenerSubject() {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                manageEnabledPrefsCommand();
                return true;
            }
        };
    }

    protected void manageEnabledPrefsCommand() {
        manageEnabledPrefsCommand(commandPref.getText());
    }

    protected void manageEnabledPrefsCommand(String newCommand) {
        // Passes the three option keys to the inherited manageEnabledPrefs in regex, exact,
        // case-insensitive order.
        manageEnabledPrefs(newCommand, R.string.config_CommandRegex, R.string.config_CommandExact, R.string.config_CommandCaseInsensitive);
    }

    @Override
    protected int getLayoutId() {
        return R.xml.config_command;
    }

    @Override
    public void isLiteWithCheck(ItemConsumer<Boolean> callback) {
        callback.run(false);
    }

    @Override
    protected boolean isResultValid(TIntent intent) {
        return true;
    }

    @Override
    protected boolean shouldFinishWithTaskerIntentAfterAds() {
        return false;
    }

    @Override
    protected String getSeparateFullVersionPackageName() {
        return null;
    }

    @Override
    protected boolean offerTrial() {
        return false;
    }

    @Override
    protected boolean isLite() {
        return false;
    }

    @Override
    protected boolean shouldCloseAfterAds() {
        return false;
    }

    @Override
    protected String getVarNamePrefix() {
        return getString(R.string.config_Var_Prefix);
    }

    @Override
    protected void notifyException(Throwable ex) {
        com.fenvolia.common.Util.showException(context, ex);
    }

    @Override
    protected void fillManualVarNames(TIntent intent, ArrayList<TaskerVariableClass> varNamesInfo) {
        super.fillManualVarNames(intent, varNamesInfo);
        if (addCommandVariables(intent)) {
            fillRegexGroupNames(intent.getCommandRegex(), intent.getCommand(), varNamesInfo);
            addVars(Command.class, varNamesInfo);
        }
        fillVarNamesFromNamesAndValues(varNamesInfo, intent.getVariableNameList(), intent.getVariableArray());
    }

    /**
     * Subclasses return false to omit the regex group and Command variables while keeping the
     * user-entered names.
     */
    protected boolean addCommandVariables(TIntent intent) {
        return true;
    }
}
