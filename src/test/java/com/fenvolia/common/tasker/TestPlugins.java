/*
 * Concrete subclasses of the tasker library's abstract plug-in types, each answering the library's
 * hooks with as little as possible so the tests can drive the real receivers and services. The
 * factories join the parts. BroadcastReceiverFire and ServiceLongRunningTaskerAction both get
 * ActionFactory. BroadcastReceiverQuery and IntentServiceQuery both get ConditionFactory. Each
 * factory checks an incoming intent with isOfType before building a plug-in around it. Every
 * plug-in has two constructors: one from a context alone, and one that wraps a received intent.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.content.Intent;

/**
 * Small plug-ins for the tests, wired like an app wires its own: an action that greets the name in
 * its bundle (run in its long-running service), a condition whose bundle says whether it holds, and
 * a Command event.
 */
class TestPlugins {
    /**
     * Bundle keys used by the plug-ins; each is passed to addStringKey or addBooleanKey in an
     * addKeysToList override.
     */
    static final String KEY_NAME = "name";
    static final String KEY_SATISFIED = "satisfied";
    static final String KEY_EVENT = "event";

    public static class Greeting {
        private final String name;

        Greeting(String name) {
            this.name = name;
        }

        @TaskerVariable(Label = "Greeting", Name = "greeting")
        public String getGreeting() {
            return "Hello " + name;
        }

        /**
         * Multiple = true makes the array one list variable; the JSON test expects the name "Al"
         * to give ["A","l"].
         */
        @TaskerVariable(Label = "Letters", Name = "letters", Multiple = true)
        public String[] getLetters() {
            return name.split("");
        }
    }

    public static class GreetAction extends IntentTaskerActionPlugin {
        /**
         * Null until fire succeeds; after that it holds the greeting from the latest successful
         * fire.
         */
        private Greeting greeting;

        public GreetAction(Context context) {
            super(context);
        }

        public GreetAction(Context context, Intent intent) {
            super(context, intent);
        }

        @Override
        protected void addKeysToList() {
            addStringKey(KEY_NAME);
        }

        @Override
        protected ActionFireResult fire() {
            // The name is read from the bundle this action was built around, under the key
            // registered in addKeysToList.
            String name = getTaskerBundle().getString(KEY_NAME);
            // With no name in the bundle the action reports failure through ActionFireResult
            // instead of throwing, and greeting keeps its earlier value.
            if (name == null) return new ActionFireResult(false, "noname", "No name given");
            // Kept in the field so getLastReceivedUpdate can return it after fire has returned.
            greeting = new Greeting(name);
            // The no-argument result is the one used on the success path.
            return new ActionFireResult();
        }

        @Override
        protected Object getLastReceivedUpdate() {
            return greeting;
        }

        @Override
        protected String getVarNamePrefix() {
            return "tt";
        }

        /**
         * Points at GreetService, which rebuilds the action through the same ActionFactory the
         * fire receiver uses.
         */
        @Override
        public Class<?> getLongRunningServiceClass() {
            return GreetService.class;
        }

        @Override
        protected Class<?> getConfigActivity() {
            return null;
        }
    }

    public static class ActionFactory extends IntentTaskerActionPluginFactory<IntentTaskerActionPlugin> {
        public ActionFactory(Context context) {
            super(context);
        }

        @Override
        public IntentTaskerActionPlugin get(Intent intent) {
            // isOfType checks the intent against GreetAction before wrapping it; any other intent
            // gives null.
            return GreetAction.isOfType(context, intent, GreetAction.class) ? new GreetAction(context, intent) : null;
        }
    }

    public static class GreetFireReceiver extends BroadcastReceiverFire {
        @Override
        protected IntentTaskerPluginFactory<?> getIntentFactory(Context context) {
            return new ActionFactory(context);
        }
    }

    public static class GreetService extends ServiceLongRunningTaskerAction {
        @Override
        protected IntentTaskerPluginFactory<IntentTaskerActionPlugin> getIntentFactory(Context context) {
            return new ActionFactory(context);
        }

        /**
         * Left empty, so exceptions reported to this hook go nowhere.
         */
        @Override
        protected void notifyException(Exception e) {
        }
    }

    public static class FlagCondition extends IntentTaskerConditionPlugin {
        public FlagCondition(Context context) {
            super(context);
        }

        public FlagCondition(Context context, Intent intent) {
            super(context, intent);
        }

        @Override
        protected void addKeysToList() {
            addBooleanKey(KEY_SATISFIED);
            addBooleanKey(KEY_EVENT);
        }

        /**
         * The same plug-in acts as an event or as a state condition, depending on the event flag
         * stored in its bundle.
         */
        @Override
        protected boolean isEvent() {
            return getTaskerBundle().getBoolean(KEY_EVENT);
        }

        @Override
        public boolean isConditionSatisfied() {
            // Holds exactly when the satisfied flag is true; Bundle.getBoolean gives false when
            // the key is absent.
            return getTaskerBundle().getBoolean(KEY_SATISFIED);
        }

        @Override
        protected Object getLastReceivedUpdate() {
            // Builds a new Greeting on every call, so its variables always greet "flag".
            return new Greeting("flag");
        }

        @Override
        protected String getVarNamePrefix() {
            return "tt";
        }

        @Override
        protected Class<?> getConfigActivity() {
            return null;
        }
    }

    /**
     * Leaves all condition logic to IntentCommand and only names a config activity.
     */
    public static class CommandCondition extends IntentCommand {
        public CommandCondition(Context context) {
            super(context);
        }

        public CommandCondition(Context context, Intent intent) {
            super(context, intent);
        }

        @Override
        protected Class<?> getConfigActivity() {
            return ActivityConfigCommand.class;
        }
    }

    /**
     * Connects the command edit screen to CommandCondition by building one around the intent it
     * receives.
     */
    public static class CommandConfig extends ActivityConfigCommand<CommandCondition> {
        @Override
        protected CommandCondition instantiateTaskerIntent(Intent intent) {
            return new CommandCondition(this, intent);
        }
    }

    public static class ConditionFactory extends IntentTaskerConditionPluginFactory<IntentTaskerConditionPlugin> {
        public ConditionFactory(Context context) {
            super(context);
        }

        @Override
        public IntentTaskerConditionPlugin get(Intent intent) {
            // Checked in order; an intent that matches neither plug-in gives null.
            if (FlagCondition.isOfType(context, intent, FlagCondition.class)) return new FlagCondition(context, intent);
            if (CommandCondition.isOfType(context, intent, CommandCondition.class)) return new CommandCondition(context, intent);
            return null;
        }
    }

    public static class QueryReceiver extends BroadcastReceiverQuery {
        @Override
        protected IntentTaskerPluginFactory<?> getIntentFactory(Context context) {
            return new ConditionFactory(context);
        }
    }

    /**
     * Both query entry points share ConditionFactory, so they build the same plug-ins from the
     * same intents.
     */
    public static class QueryService extends IntentServiceQuery {
        @Override
        protected IntentTaskerPluginFactory<IntentTaskerConditionPlugin> getIntentFactory(Context context) {
            return new ConditionFactory(context);
        }
    }
}
