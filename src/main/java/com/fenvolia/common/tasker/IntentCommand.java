/*
 * Event plug-in for received commands. Settings choose how the filter matches, and the command to
 * test comes from LastReceivedCommand. A match fires the event with extra local variables.
 * getMatcher is the one place the filter is built, and it serves both the check and the reading of
 * named groups.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The "Command" event: satisfied by the last received Command when its text matches the filter
 * (contained, exact or a regex, optionally ignoring case; an empty filter takes any command). Its
 * variables are the Command's, the regex's named groups and the user's names, which get the
 * command parameters in order (with "array" set, each parameter split at commas).
 */
public abstract class IntentCommand extends IntentTaskerConditionPlugin {
    /**
     * Finds group names in a regex text, such as "date" in "(?<date>\d+)"; a name must start with
     * a letter.
     */
    private static final Pattern groupNamePattern = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    public IntentCommand(Context context) {
        super(context);
    }

    public IntentCommand(Context context, Intent intent) {
        super(context, intent);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_Command);
        addBooleanKey(R.string.config_CommandCaseInsensitive);
        addBooleanKey(R.string.config_CommandExact);
        addBooleanKey(R.string.config_CommandRegex);
        addStringKey(R.string.config_VariableNames);
        addBooleanKey(R.string.config_VariableArray);
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        appendIfNotNull(stringBlurb, "Command", getCommand());
        appendIfNotNull(stringBlurb, "Case Insensitive", getCommandCaseInsensitive());
        appendIfNotNull(stringBlurb, "Exact", getCommandExact());
        appendIfNotNull(stringBlurb, "Regex", getCommandRegex());
        appendIfNotNull(stringBlurb, "Variables", getVariableNameList());
        super.appendToStringBlurb(stringBlurb);
    }

    public String getCommand() {
        return getTaskerValue(R.string.config_Command);
    }

    public boolean getCommandCaseInsensitive() {
        return getTaskerValue(R.string.config_CommandCaseInsensitive, false);
    }

    public boolean getCommandExact() {
        return getTaskerValue(R.string.config_CommandExact, false);
    }

    public boolean getCommandRegex() {
        return getTaskerValue(R.string.config_CommandRegex, false);
    }

    public String getVariableNameList() {
        return getTaskerValue(R.string.config_VariableNames);
    }

    public boolean getVariableArray() {
        return getTaskerValue(R.string.config_VariableArray, false);
    }

    /**
     * The same prefix as ActivityConfigCommand declares the variables with.
     */
    @Override
    protected String getVarNamePrefix() {
        return context.getString(R.string.config_Var_Prefix);
    }

    @Override
    protected boolean isEvent() {
        // Marks this as an event, so BroadcastReceiverQuery answers unsatisfied for a query
        // without a message id.
        return true;
    }

    @Override
    protected Command getLastReceivedUpdate() {
        // Looked up again on every call rather than cached on the plug-in.
        return LastReceivedCommand.getLastReceivedCommand(this);
    }

    @Override
    public boolean isConditionSatisfied() {
        Command command = getLastReceivedUpdate();
        // A missing command or text fails before any pattern is compiled.
        return command != null && command.getMessage() != null && getMatcher(command.getMessage()) != null;
    }

    /**
     * A matcher positioned on the match, or null when the text doesn't match the filter.
     */
    private Matcher getMatcher(String text) {
        // A missing filter becomes "", which every text contains, so any command passes unless
        // exact is set (then only an empty text matches).
        String filter = getCommand() == null ? "" : getCommand();
        boolean ignoreCase = getCommandCaseInsensitive();
        // A plain filter is quoted so characters such as "." or "*" match themselves; only this
        // branch adds UNICODE_CASE, which widens case folding beyond ASCII.
        Pattern pattern = getCommandRegex() ? Pattern.compile(filter, ignoreCase ? Pattern.CASE_INSENSITIVE : 0)
                : Pattern.compile(Pattern.quote(filter), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        Matcher matcher = pattern.matcher(text);
        // Exact applies to plain filters only, and a regex is searched with find, so it needs its
        // own anchors to match the whole text. Example: with the filter "on", "turn on" matches,
        // but not when exact is set.
        boolean whole = getCommandExact() && !getCommandRegex();
        return (whole ? matcher.matches() : matcher.find()) ? matcher : null;
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localValues) {
        super.fillLocalVarsAndValues(localValues);
        Command command = getLastReceivedUpdate();
        if (command == null || command.getMessage() == null) return;
        // The matcher is rebuilt here because isConditionSatisfied keeps none, and it is only
        // needed for a regex filter.
        Matcher matcher = getCommandRegex() ? getMatcher(command.getMessage()) : null;
        for (String group : getRegexGroupNames(getCommandRegex(), getCommand())) {
            // Each group's value goes under its name made variable-compatible by Util; a group
            // that took no part in the match gives null.
            if (matcher != null) localValues.put(Util.getVariableCompatibleName(group), matcher.group(group));
        }
        List<String> names = getVariableNameList() == null ? new ArrayList<>() : Util.getVariableCompatibleNames(getVariableNameList());
        List<String> params = command.getParams();
        // Pairs names and parameters by position, stopping at the shorter list. Example: names [a,
        // b] and params ["x", "y,z"] with array set give a1=x, b1=y, b2=z.
        for (int i = 0; i < names.size() && i < params.size(); i++) {
            if (!getVariableArray()) {
                localValues.put(names.get(i), params.get(i));
                continue;
            }
            // split drops trailing empty strings, so "y,z," gives two values.
            String[] values = params.get(i).split(",");
            for (int j = 0; j < values.length; j++) localValues.put(names.get(i) + (j + 1), values[j]);
        }
    }

    /**
     * The names of the named groups ("(?<name>...)") of a regex filter; none when it is no regex.
     */
    public static ArrayList<String> getRegexGroupNames(boolean isRegex, String command) {
        ArrayList<String> names = new ArrayList<>();
        // A plain-text filter yields no groups even if it contains text shaped like one.
        if (!isRegex || command == null) return names;
        Matcher matcher = groupNamePattern.matcher(command);
        while (matcher.find()) names.add(matcher.group(1));
        return names;
    }
}
