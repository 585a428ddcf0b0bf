/*
 * Contract for what an output provider returns. addTaskerVars reads its annotated getters, and
 * this method can then add or replace entries keyed by variable name.
 */
package com.fenvolia.common.tasker.dynamic;

import java.util.HashMap;

/**
 * What an output provider gives back. Its @TaskerVariable getters become the action's Tasker
 * variables; fillLocalVarsAndValues may add more.
 */
public interface ITaskerDynamicOutput<TInput extends TaskerDynamicInput> {
    void fillLocalVarsAndValues(TInput input, HashMap<String, String> varsAndValues);
}
