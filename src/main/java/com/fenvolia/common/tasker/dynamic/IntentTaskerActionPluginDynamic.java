/*
 * Runs a dynamic action in two steps that share state. fire rebuilds the input from the bundle,
 * runs every output provider on it and keeps the outputs it gets back along with that input.
 * fillLocalVarsAndValues then turns those outputs into Tasker variables, so it must follow fire.
 * The input moves between its typed form and the bundle through getInput and setInput, and the
 * blurb is built from the stored input.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.common.tasker.IntentTaskerActionPlugin;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput.TaskerDynamicInputMethod;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditors;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An action whose settings are a typed input (TInput, read from and written to the bundle) and whose
 * work is done by its output providers. The outputs give the Tasker variables.
 */
public abstract class IntentTaskerActionPluginDynamic<TInput extends TaskerDynamicInput> extends IntentTaskerActionPlugin {
    /**
     * Set by fire, so fillLocalVarsAndValues passes outputs the same input they were made from.
     */
    private TInput firedInput;
    /**
     * Cleared at the start of each fire, so outputs from an earlier run never leak into the
     * variables.
     */
    private final ArrayList<ITaskerDynamicOutput<TInput>> outputs = new ArrayList<>();

    public IntentTaskerActionPluginDynamic(Context context) {
        super(context);
    }

    public IntentTaskerActionPluginDynamic(Context context, Intent intent) {
        super(context, intent);
    }

    /**
     * The input class; it has a (IntentTaskerActionPluginDynamic, TaskerDynamicInput) constructor.
     */
    protected abstract Class<? extends TInput> getInputClass();

    protected abstract void addOutputProviders(TaskerDynamicOutputProviders providers);

    public TaskerDynamicOutputProviders getOutputProviders() {
        // Providers are built anew on every call.
        TaskerDynamicOutputProviders providers = new TaskerDynamicOutputProviders();
        addOutputProviders(providers);
        return providers;
    }

    /**
     * A new input with the values of the bundle.
     */
    public TInput getInput() {
        try {
            // A missing constructor surfaces as IllegalStateException. The second constructor
            // argument is always null here.
            TInput input = getInputClass().getConstructor(IntentTaskerActionPluginDynamic.class, TaskerDynamicInput.class).newInstance(this, null);
            // Each call makes a new input from the bundle. Changes to it reach the bundle only
            // through setInput.
            input.readFrom(getTaskerBundle());
            return input;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setInput(TInput input) {
        input.writeTo(getTaskerBundle());
    }

    /**
     * Runs each provider on the input; a TaskerDynamicExecutionException fails the action with its
     * message.
     */
    @Override
    protected ActionFireResult fire() {
        outputs.clear();
        firedInput = getInput();
        try {
            for (TaskerDynamicOutputProvider<TInput, ?> provider : getOutputProviders()) {
                ITaskerDynamicOutput<TInput> output = provider.execute(firedInput);
                // A provider returning null adds no variables.
                if (output != null) outputs.add(output);
            }
        } catch (TaskerDynamicExecutionException e) {
            // The first failure stops the loop. Outputs from providers that ran before it stay in
            // the list.
            return new ActionFireResult(e.getMessage());
        }
        return new ActionFireResult();
    }

    @Override
    public void fillLocalVarsAndValues(HashMap<String, String> localValues) {
        super.fillLocalVarsAndValues(localValues);
        for (ITaskerDynamicOutput<TInput> output : outputs) {
            // Annotated values are added first, so the output's own fill can replace them under
            // the same name.
            ITaskerDynamicOutputKt.addTaskerVars(localValues, getVarNamePrefix(), output);
            output.fillLocalVarsAndValues(firedInput, localValues);
        }
    }

    /**
     * "Name: value" for each input that has a value.
     */
    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        // getInput rebuilds from the bundle, so the blurb shows the stored values.
        for (TaskerDynamicInputMethod method : getInput().getInputMethods()) {
            // Inputs with no Name resource are left out of the blurb.
            if (method.hasInput() && TaskerDynamicInput.isNotNull(method.getTaskerInput().Name()))
                appendIfNotNull(stringBlurb, context.getString(method.getTaskerInput().Name()), TaskerFieldEditors.convert(method));
        }
    }

    /**
     * The default of an input without a DefaultValue: the ids of its dynamic options that are
     * selected by default, joined with the separator; null when there are none.
     */
    public static String getDefaultValue(TaskerInput taskerInput, TaskerDynamicInputMethod inputMethod, String separator) {
        // With no dynamic options declared there is no default to derive.
        if (TaskerDynamicInput.isNull(taskerInput.OptionsDynamic())) return null;
        Object options = inputMethod.getOptionsDynamic();
        // Options of any other shape also give no default.
        if (!(options instanceof TaskerInputOption[])) return null;
        ArrayList<String> ids = new ArrayList<>();
        for (TaskerInputOption option : (TaskerInputOption[]) options) {
            // Options whose default string is null are not selected. Options a (default), b and c
            // (default) with separator "," give "a,c".
            if (option.toDefaultValueString() != null) ids.add(option.toDefaultValueString());
        }
        return ids.isEmpty() ? null : Util.joinList(ids, separator);
    }
}
