/*
 * Holds static helpers for the tasker integration: checking variable names against letter-case
 * patterns, turning a map of names and values into one SET_GLOBAL_VARS broadcast, and splitting a
 * plugin message on the "=:=" separator into parameters and commands. It also launches one of two
 * launcher activities, falling back to an install prompt, and normalises free text into
 * variable-compatible names. No state is kept beyond the compiled patterns and the separator.
 * getVariableCompatibleNames and addVariableCompatibleNames both pass every list entry through
 * getVariableCompatibleName.
 */
package com.fenvolia.common.tasker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fenvolia.common.dialogs.DialogHelper;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.text.MatchResult;
import kotlin.text.Regex;

public class Util{
    /**
     * String.split treats this as a regular expression, but it has no metacharacters, so it
     * matches literally.
     */
    private static final String commandSeparator = "=:=";
    private static Pattern patternLocalVar=Pattern.compile("[a-z]+");
    private static Pattern patternGlobalVar=Pattern.compile("[A-Z]+");

    public static boolean validateLocalVar(Context context, String variable){
        return validateVar(context, variable,patternLocalVar,"lowercase");

    }
    public static boolean validateGlobalVar(Context context, String variable){
        return validateVar(context, variable,patternGlobalVar,"UPPERCASE");
    }

    /**
     * matches() requires the whole string to fit the pattern. For the local check "abc" passes,
     * while "Abc", "ab1" and an empty string fail, show a toast and return false.
     */
    private static boolean validateVar(Context context, String variable, Pattern pattern, String pretty) {
        boolean isValid=pattern.matcher(variable).matches();
        if (!isValid)
            Toast.makeText(context, "Variable Name must be only " + pretty+" letters",Toast.LENGTH_SHORT).show();
        return isValid;
    }


    /**
     * Collects every usable entry into a single TaskerIntent, so one broadcast sets all the
     * variables. Entries with a null or empty key are skipped, and a null value is sent as an
     * empty string.
     */
    public static void updateGlobalVars(Context context, HashMap<String, String> vars)
    {

        TaskerIntent intent = new TaskerIntent("SET_GLOBAL_VARS");
        boolean updated = false;
        for(Map.Entry<String, String> entry:vars.entrySet())
        {
            String k = entry.getKey();
            String v = entry.getValue();
            if(v == null)
                v = "";

            if(k != null && !k.equals(""))
            {
                // 547 is Tasker's Variable Set action
                intent.addAction(547)
                        .addArg("%" +k).addArg(v).addArg(false).addArg(false)
                        .setTaskPriority(TaskerIntent.getMaxPriority());

                updated = true;
            }
        }
        // Nothing is sent when no key qualified, or when no receiver for the intent exists.
        if(updated)
        {

            if(intent.receiverExists(context))
                context.sendBroadcast(intent);
        }
    }
    /**
     * Returns null for null input. Otherwise the full text is always stored as the message, and it
     * is split further only when the separator appears. For example, "x y=:=run" gives params "x"
     * and "y" and command "run", while "p=:=a=:=b" gives param "p" and adds commands "a" and "b"
     * one at a time.
     */
    public static MessageAndCommand getMessageAndCommand(String message){
    	if (message==null){
    		return null;
    	}
    	MessageAndCommand messageAndCommand=new MessageAndCommand();
        messageAndCommand.setMessage(message);
    	if (message.contains(commandSeparator)){
	    	// split drops trailing empty pieces, so "x y=:=" yields a single piece and no command
	    	// is set.
	    	String[] split = message.split(commandSeparator);
	    	String params="";
	    	if (split.length>0){
	    		params=split[0];
	    	}
            // Splitting on single spaces keeps empty strings where spaces repeat, and each of
            // those is added as a param too.
            String[] paramSplit=params.split(" ");
            for (String param:paramSplit){
                messageAndCommand.addCommandParam(param);
            }
            if (split.length==2){
	    		messageAndCommand.setCommand(split[1]);
	    	}
	    	else if (split.length>2){
	    		for (int i=1;i<split.length;i++){
	    			
	    			messageAndCommand.addCommand(split[i]);
	    		}
	    	}
    	}
    	return messageAndCommand;
    }
	public static void setLastPluginMessage(Context context, String message, Class<?> conditionClass) {
		TaskerConditionIDsDB.getHelper(context).setLastMessagesForAll(message, conditionClass);
	}

    public static Intent getOpenTaskerIntent(boolean taskerm) {
        try
        {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            String packageName = taskerm ? "net.dinglisch.android.taskerm" : "net.dinglisch.android.tasker";
            intent.setClassName(packageName, packageName + ".Tasker");
            return intent;

        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Tries the intent built with true first, then the one built with false. An
     * ActivityNotFoundException or IllegalArgumentException from either attempt moves on to the
     * next step. If both fail, a confirm dialog offers the install intent, and if that activity is
     * also missing, an OK dialog reports it.
     */
    public static void openTasker(final Activity activity)
    {
        try
        {
            activity.startActivity(getOpenTaskerIntent(true));
        }
        catch(ActivityNotFoundException | IllegalArgumentException e)
        {
            try
            {
                activity.startActivity(getOpenTaskerIntent(false));
            }
            catch(ActivityNotFoundException | IllegalArgumentException e2)
            {
                DialogHelper.showConfirmDialog(activity, "Error", "Tasker doesn't seem to be installed. Get it now?", () -> {
                    try
                    {
                        activity.startActivity(TaskerIntent.getTaskerInstallIntent(true));
                    }
                    catch (ActivityNotFoundException e3)
                    {
                        DialogRx.showOkDialog(activity, "Can't Install","You don't seem to have Google Play installed.").subscribe(DialogRx.errorHandler());
                    }
                });
            }

        }
    }

    public static ArrayList<String> getVariableCompatibleNames(String names)
    {
        ArrayList<String> returnNames=new ArrayList<>();
        for(String name : com.fenvolia.common.Util.splitList(names))
            returnNames.add(getVariableCompatibleName(name));
        return returnNames;
    }

    public static void addVariableCompatibleNames(String joinedNames, ArrayList<TaskerVariableClass> returnVars)
    {
        ArrayList<String> names = new ArrayList<>();
        for(String name : com.fenvolia.common.Util.splitList(joinedNames))
            names.add(getVariableCompatibleName(name));

        for(String name : names)
            returnVars.add(new TaskerVariableClass(name));

    }

    public static void addVariableCompatibleName(String name, ArrayList<TaskerVariableClass> returnVars)
    {
        if(com.fenvolia.common.Util.isNotEmpty(name))
            returnVars.add(new TaskerVariableClass(name));

    }

    /**
     * Returns null for null. For example, " My.Var[2]-x " becomes "My.Var[2]-x" after trim,
     * "My_Var[2]-x" after the dot swap and "My_Var[2]x" after hyphens are dropped. The
     * indexed-bracket regex then gives "My_Varx", and lowercasing gives "my_varx". Empty "[]"
     * pairs are removed before the regex runs.
     */
    public static String getVariableCompatibleName(String name)
    {
        if(name == null)
            return null;


        name = name.trim();
        name = name.replace(" ", "");
        name = name.replace("%","");
        name = name.replace(".", "_");
        name = name.replace("[]", "");
        name = name.replace("-", "");
        name = name.replace("'", "_");
        name = name.replaceAll("\\[[0-9]+\\]", "");
        // Lowercasing happens before the character filter, so uppercase letters survive as
        // lowercase instead of being stripped.
        name = name.toLowerCase();


        // Remove every remaining character not allowed in a variable name; short names are padded to 3 characters
        Iterator<MatchResult> matches = new Regex("[^a-z0-9_()]").findAll(name, 0).iterator();
        while(true)
        {
            while(true)
            {
                MatchResult match;
                if (!matches.hasNext())
                    return name.length()<3 ? com.fenvolia.common.Util.pad(name,"a",3,false) : name;
                else if ((match = matches.next()) == null)
                    return name.length()<3 ? com.fenvolia.common.Util.pad(name,"a",3,false) : name;
                // Matches are found once, on the string as it was before any removal. Each replace
                // deletes every occurrence of the matched text, so a later match whose text is
                // already gone changes nothing. For example, "ab!" loses "!" and becomes "ab",
                // which is shorter than three and goes to pad.
                String matchString = match.getValue();

                if(!com.fenvolia.common.Util.isEmpty(matchString))
                    name = name.replace(matchString, "");
            }
        }
    }


}
