/*
 * Answers the host's condition and event queries. The plug-in is rebuilt from the intent, given
 * the query's message id and checked. When it is satisfied, its @TaskerVariable values go back as
 * variables. The static reflection helpers that find those annotated members are also used by
 * IntentTaskerPlugin.getLocalVarAndValues.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.AccessibleObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives QUERY_CONDITION (an ordered broadcast) and answers with a result code: 16 satisfied,
 * with the plug-in's local variables, 17 unsatisfied (also for an event with no message id), 18
 * when the plug-in handled the query itself.
 */
public abstract class BroadcastReceiverQuery extends BroadcastReceiverTasker {
    public static final String ACTION_QUERY_CONDITION = "com.twofortyfouram.locale.intent.action.QUERY_CONDITION";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only an ordered broadcast carries a result code back, so anything else is dropped.
        if (!ACTION_QUERY_CONDITION.equals(intent.getAction()) || !isOrderedBroadcast()) return;
        IntentTaskerPlugin plugin = getIntentFactory(context).get(intent);
        if (!(plugin instanceof IntentTaskerConditionPlugin)) return;
        IntentTaskerConditionPlugin condition = (IntentTaskerConditionPlugin) plugin;
        // Stored on the plug-in first so its own check can use the id; -1 is what the next lines
        // treat as no id.
        int messageId = TaskerPlugin.Event.retrievePassThroughMessageID(intent);
        condition.setMessageId(messageId);
        if (condition.onCalledByBroadcastReceiverQuery(intent)) {
            setResultCode(18);
            return;
        }
        // Short-circuit: an event queried with id -1 gives 17 without calling
        // isConditionSatisfiedBase at all.
        boolean satisfied = !(condition.isTaskerEvent() && messageId == -1) && condition.isConditionSatisfiedBase();
        if (satisfied) {
            Bundle extras = new Bundle();
            // keepNullValues is false, so variables without a value are not sent to the host.
            extras.putBundle(TaskerPlugin.EXTRA_VARIABLES_BUNDLE, updateTaskerVars(context, condition, (callbackContext, callbackCondition) -> {
                HashMap<String, String> vars = new HashMap<>();
                callbackCondition.fillLocalVarsAndValues(vars);
                return vars;
            }, false));
            setResultExtras(extras);
        }
        setResultCode(satisfied ? 16 : 17);
    }

    /**
     * The variables of an update: read from the class of objectWithVariableName when given, else
     * from the update's class (the class of its first element for a list).
     */
    public static List<TaskerVariableClass> getTaskerVariableClasses(Context context, String prefix, Object lastUpdate, boolean includeFields, Object objectWithVariableName) {
        // Example: a List of Commands with no override object reads Command's annotations; an
        // empty list leaves no class, so getVars falls back to the list's own class, which
        // declares no @TaskerVariable and gives nothing.
        Object declaring = objectWithVariableName != null ? objectWithVariableName : lastUpdate;
        if (declaring instanceof List) declaring = ((List<?>) declaring).isEmpty() ? null : ((List<?>) declaring).get(0);
        return getVars(context, prefix, declaring == null ? null : declaring.getClass(), null, includeFields, lastUpdate);
    }

    /**
     * One variable per public getter (and, with includeFields, per field) of the class annotated
     * with @TaskerVariable, named prefix + Name. keysToUse, when given, keeps only those names.
     * Without a class, the class of value is read.
     */
    public static ArrayList<TaskerVariableClass> getVars(Context context, String prefix, Class<?> clss, ArrayList<String> keysToUse, boolean includeFields, Object value) {
        ArrayList<TaskerVariableClass> vars = new ArrayList<>();
        if (clss == null && value != null) clss = value.getClass();
        if (clss == null) return vars;
        // getMethods gives public methods including inherited ones, while getDeclaredFields covers
        // one class (non-public fields included), hence the walk up the superclasses.
        ArrayList<AccessibleObject> members = new ArrayList<>(java.util.Arrays.asList(clss.getMethods()));
        for (Class<?> c = clss; includeFields && c != null; c = c.getSuperclass()) {
            members.addAll(java.util.Arrays.asList(c.getDeclaredFields()));
        }
        for (AccessibleObject member : members) {
            TaskerVariable variable = member.getAnnotation(TaskerVariable.class);
            // keysToUse is compared with the annotation's Name, not with the prefixed name.
            if (variable == null || (keysToUse != null && !keysToUse.contains(variable.Name()))) continue;
            vars.add(new TaskerVariableClass(prefix == null ? "" : prefix, member, variable));
        }
        return vars;
    }
}
