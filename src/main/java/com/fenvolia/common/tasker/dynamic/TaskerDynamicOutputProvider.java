/*
 * The same TInput reaches both methods: getOutputClass when the edit screen declares variables,
 * execute when the action fires, so an input's declared variables come from one and their values
 * from the other.
 */
package com.fenvolia.common.tasker.dynamic;

/**
 * Does the work of a dynamic action for its input and gives the output. A failure that the user
 * should see is thrown as a TaskerDynamicExecutionException.
 */
public abstract class TaskerDynamicOutputProvider<TInput extends TaskerDynamicInput, TIntent extends IntentTaskerActionPluginDynamic<TInput>> {
    public abstract ITaskerDynamicOutput<TInput> execute(TInput input);

    /**
     * The class of the output for this input; its @TaskerVariable members are the variables the
     * edit screen declares to Tasker.
     */
    public abstract Class<?> getOutputClass(TInput input);
}
