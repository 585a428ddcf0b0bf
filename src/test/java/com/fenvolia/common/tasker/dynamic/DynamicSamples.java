/*
 * The pieces the dynamic tests drive. SampleAction names SampleInput as its input class and
 * SampleProvider as its only output provider. ActivityConfigDynamic builds the edit screen from
 * SampleInput's annotated methods, and SampleFireReceiver runs the provider when a fire broadcast
 * matches SampleAction. The provider turns an input into a SampleOutput, whose @TaskerVariable
 * getters and fillLocalVarsAndValues together give the variables Tasker receives.
 * optionsOnMainThread is static, so every test in the process shares it.
 */
package com.fenvolia.common.tasker.dynamic;


import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.common.tasker.BroadcastReceiverFire;
import com.fenvolia.common.tasker.IntentTaskerActionPluginFactory;
import com.fenvolia.common.tasker.IntentTaskerPluginFactory;
import com.fenvolia.common.tasker.TaskerVariable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small dynamic action wired as an app wires its own: an annotated input (titles and texts from
 * the app's pinned string ids and the framework's), an output provider, its edit screen and its
 * fire receiver.
 */
class DynamicSamples {
    /**
     * Annotation attributes need constant expressions, so the ids are written as int constants;
     * the tests resolve the same constants with getString.
     */
    static final int DESCRIPTION = 0x7f10008f;
    static final int FALSE = 0x7f100097;
    static final int DELETE_PERMANENTLY = 0x7f1000f3;
    static final int THREAD_ID = 0x7f1000f4;
    /** Whether each call of the dynamic options ran on the main thread. */
    static final List<Boolean> optionsOnMainThread = new CopyOnWriteArrayList<>();

    /**
     * Each getter and setter pair is one input; the action reads and writes the whole object
     * through getInput and setInput.
     */
    public static class SampleInput extends TaskerDynamicInput {
        private String threadId;
        private Boolean permanently;
        private String mode;
        private String labels;

        public SampleInput(IntentTaskerActionPluginDynamic action, TaskerDynamicInput parent) {
            super(action, parent);
        }

        /**
         * A void method with IsCategory is a heading rather than an input: the inputs with a
         * higher Order sit under it until the next category or screen.
         */
        @TaskerInput(Name = android.R.string.dialog_alert_title, Description = DESCRIPTION, IsCategory = true, Order = 1)
        public void mailCategory() {
        }

        /**
         * Hint sets the edit box hint, and DefaultValue the text shown before anything is set.
         */
        @TaskerInput(Name = THREAD_ID, Description = DESCRIPTION, Hint = android.R.string.search_go, DefaultValue = android.R.string.untitled, Order = 10)
        public String getThreadId() {
            return threadId;
        }

        public void setThreadId(String threadId) {
            this.threadId = threadId;
        }

        /**
         * A Boolean getter becomes a switch, and its value is stored in the bundle as a string.
         */
        @TaskerInput(Name = DELETE_PERMANENTLY, Description = DESCRIPTION, DefaultValue = FALSE, Order = 20)
        public Boolean getPermanently() {
            return permanently;
        }

        public void setPermanently(Boolean permanently) {
            this.permanently = permanently;
        }

        /**
         * Each option is "key:label"; the label is shown and the key is stored.
         */
        @TaskerInput(Name = android.R.string.selectAll, Description = DESCRIPTION, Options = {"false:No", "true:Yes"}, DefaultValue = FALSE, Order = 30)
        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        /**
         * IsScreen opens a nested preference screen that holds the inputs after it, here labels.
         */
        @TaskerInput(Name = android.R.string.copy, Description = DESCRIPTION, IsScreen = true, Order = 40)
        public void moreScreen() {
        }

        /**
         * OptionsDynamic names the method of this class that supplies the options.
         * IsOptionsMultiple makes a multi-select list whose picks are kept in this one String.
         */
        @TaskerInput(Name = android.R.string.paste, Description = DESCRIPTION, IsOptionsMultiple = true, OptionsDynamic = "labelOptions", Order = 50)
        public String getLabels() {
            return labels;
        }

        public void setLabels(String labels) {
            this.labels = labels;
        }

        public TaskerInputOption[] labelOptions() {
            // Records whether this call ran on the main thread, for the edit-screen test to check.
            optionsOnMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            // The third argument marks an option as picked by default, which is why inbox and spam
            // start selected on the edit screen.
            return new TaskerInputOption[]{new TaskerInputOption("inbox", "Inbox", true), new TaskerInputOption("work", "Work"), new TaskerInputOption("spam", "Spam", true)};
        }
    }

    /**
     * The result of one execution: getSubject becomes %ttsubject, and fillLocalVarsAndValues adds
     * variables that have no getter.
     */
    public static class SampleOutput implements ITaskerDynamicOutput<SampleInput> {
        private final String threadId;

        SampleOutput(String threadId) {
            this.threadId = threadId;
        }

        @TaskerVariable(Label = "Subject", Name = "subject")
        public String getSubject() {
            return "Thread " + threadId;
        }

        @Override
        public void fillLocalVarsAndValues(SampleInput input, HashMap<String, String> varsAndValues) {
            // The key already carries the tt prefix and only % is added later, since the fire test
            // reads %ttlabels.
            varsAndValues.put("ttlabels", input.getLabels());
        }
    }

    /**
     * Fails for the thread "missing".
     */
    public static class SampleProvider extends TaskerDynamicOutputProvider<SampleInput, SampleAction> {
        @Override
        public ITaskerDynamicOutput<SampleInput> execute(SampleInput input) {
            // Throwing TaskerDynamicExecutionException fails the action, and its message reaches
            // %errmsg and the result code.
            if ("missing".equals(input.getThreadId())) throw new TaskerDynamicExecutionException("No thread missing");
            return new SampleOutput(input.getThreadId());
        }

        @Override
        public Class<?> getOutputClass(SampleInput input) {
            // The output class does not depend on the input; its @TaskerVariable gives the edit
            // screen's relevant variable %ttsubject.
            return SampleOutput.class;
        }
    }

    public static class SampleAction extends IntentTaskerActionPluginDynamic<SampleInput> {
        public SampleAction(Context context) {
            super(context);
        }

        public SampleAction(Context context, Intent intent) {
            super(context, intent);
        }

        @Override
        protected Class<? extends SampleInput> getInputClass() {
            return SampleInput.class;
        }

        @Override
        protected void addOutputProviders(TaskerDynamicOutputProviders providers) {
            // The only provider, so every fire runs SampleProvider.execute with the input read
            // from the bundle.
            providers.add(new SampleProvider());
        }

        @Override
        protected String getVarNamePrefix() {
            return "tt";
        }

        @Override
        protected Class<?> getConfigActivity() {
            return SampleConfig.class;
        }
    }

    public static class SampleConfig extends ActivityConfigDynamic<SampleAction> {
        @Override
        protected SampleAction instantiateTaskerIntent(Intent intent) {
            // The activity serves as the Context and wraps the intent the screen was started with.
            return new SampleAction(this, intent);
        }
    }

    public static class SampleFireReceiver extends BroadcastReceiverFire {
        @Override
        protected IntentTaskerPluginFactory<?> getIntentFactory(Context context) {
            return new IntentTaskerActionPluginFactory<SampleAction>(context) {
                @Override
                public SampleAction get(Intent intent) {
                    // isOfType filters fire intents so that only SampleAction bundles are built;
                    // any other intent gives null.
                    return SampleAction.isOfType(context, intent, SampleAction.class) ? new SampleAction(context, intent) : null;
                }
            };
        }
    }
}
