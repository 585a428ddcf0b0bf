/*
 * Binds an action's typed input object to the flat string bundle Tasker keeps, using reflection
 * over the methods marked with TaskerInput. getInputMethods wraps each marked method in a
 * TaskerDynamicInputMethod and sorts them for display. readFrom and writeTo walk that list and
 * convert each value through TaskerFieldEditors with the input's separator. Inputs built in code
 * use TaskerDynamicGeneratedInput, which shares the same base so editors can handle both kinds
 * alike. The NULL marker and the isNull helpers decide when a string or array attribute counts as
 * unset.
 */
package com.fenvolia.common.tasker.dynamic;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.tasker.dynamic.editor.TaskerFieldEditors;
import com.fenvolia.common.tasker.dynamic.editor.generated.TaskerInputGenerated;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The typed input of a dynamic action. Each of its methods annotated with @TaskerInput is one input
 * of the edit screen; a getter's value is kept in the action's bundle as text under the getter's
 * property name (getThreadId gives "threadId").
 */
public class TaskerDynamicInput {
    /**
     * The "not set" value of the string attributes of TaskerInput; TaskerInputGenerated gives it as
     * its only option when it has no options.
     */
    public static final String NULL = "!)!$)=!\"/$)=/)!=";
    /**
     * Joins and splits the values of array inputs.
     */
    public static final String SEPARATOR = ",";

    /**
     * Marked transient, so serializers that honour the modifier skip the owning action and the
     * parent link.
     */
    protected final transient IntentTaskerActionPluginDynamic action;
    protected final transient TaskerDynamicInput parent;

    /**
     * @param parent the input this one belongs to, or null for the action's own input
     */
    public TaskerDynamicInput(IntentTaskerActionPluginDynamic action, TaskerDynamicInput parent) {
        this.action = action;
        this.parent = parent;
    }

    /**
     * A real null and the NULL marker both count as unset, so annotation defaults and missing
     * values read the same.
     */
    public static boolean isNull(String value) {
        return value == null || NULL.equals(value);
    }

    public static boolean isNotNull(String value) {
        return !isNull(value);
    }

    /**
     * An array is unset when it is null, empty or holds one unset entry: {NULL}, the Options
     * default, is unset, while {NULL, "a"} is not.
     */
    public static boolean isNull(String[] values) {
        return values == null || values.length == 0 || (values.length == 1 && isNull(values[0]));
    }

    public static boolean isNotNull(String[] values) {
        return !isNull(values);
    }

    /**
     * Resource ids are never 0.
     */
    public static boolean isNotNull(int resourceId) {
        return resourceId != 0;
    }

    /**
     * The annotated methods, in Order (then by name).
     */
    public ArrayList<TaskerDynamicInputMethod> getInputMethods() {
        // getMethods yields only public methods, inherited ones included, so a marked method that
        // is not public never becomes an input.
        ArrayList<TaskerDynamicInputMethod> methods = new ArrayList<>();
        for (Method method : getClass().getMethods()) {
            if (method.getAnnotation(TaskerInput.class) != null) methods.add(new TaskerDynamicInputMethod(this, method));
        }
        // Order decides first and the key breaks ties, so the order stays fixed although
        // getMethods gives none; Order 1 "b" and Order 1 "a" come out a then b, and anything with
        // Order 0 comes before both.
        Collections.sort(methods, (a, b) -> a.getTaskerInput().Order() != b.getTaskerInput().Order()
                ? Integer.compare(a.getTaskerInput().Order(), b.getTaskerInput().Order()) : a.getKey().compareTo(b.getKey()));
        return methods;
    }

    /**
     * Sets each input that has a value in the bundle (as Tasker gives it, with variables replaced).
     */
    public void readFrom(Bundle bundle) {
        for (TaskerDynamicInputMethod method : getInputMethods()) {
            // Any bundle value is turned into text with toString before conversion; inputs missing
            // from the bundle or without a setter keep their current value.
            Object text = bundle.get(method.getKey());
            if (text == null || !method.hasInput()) continue;
            // A primitive boolean return type is converted as Boolean, since the conversion hands
            // back an object.
            Class<?> type = method.getType() == boolean.class ? Boolean.class : method.getType();
            Object value = TaskerFieldEditors.convert(type, text.toString(), method.getSeparator());
            // A null from the conversion leaves the input's current value in place rather than
            // clearing it.
            if (value != null) method.setValue(value);
        }
    }

    /**
     * Puts each input's value in the bundle as text; an input without a value is removed.
     */
    public void writeTo(Bundle bundle) {
        for (TaskerDynamicInputMethod method : getInputMethods()) {
            // Inputs without a setter (buttons, categories, screens) are skipped, so their keys
            // are never written or removed here.
            if (!method.hasInput()) continue;
            Object value = method.getValue();
            // Removing the key means the next readFrom skips it and leaves that input at its
            // initial value.
            if (value == null) bundle.remove(method.getKey());
            else bundle.putString(method.getKey(), TaskerFieldEditors.convert(value, method.getSeparator()));
        }
    }

    /**
     * One input of the edit screen: its key, value type, attributes and value.
     */
    public abstract static class TaskerDynamicInputBase<TTaskerInput extends TaskerInput> {
        public abstract String getKey();

        public abstract Class<?> getType();

        public abstract TTaskerInput getTaskerInput();

        public abstract Object getValue();

        public abstract void setValue(Object value);

        /**
         * Whether the input holds a value that can be set.
         */
        public abstract boolean hasInput();

        /**
         * Runs an input without a value (a button).
         */
        public abstract void call(Context context);

        /**
         * Arrays are joined with the comma unless a subclass overrides this.
         */
        public String getSeparator() {
            return SEPARATOR;
        }
    }

    /**
     * An input read from an annotated method of a TaskerDynamicInput.
     */
    public static class TaskerDynamicInputMethod extends TaskerDynamicInputBase<TaskerInput> {
        /**
         * The object whose methods are called; TaskerDynamicInput passes itself.
         */
        private final Object target;
        private final Method method;

        public TaskerDynamicInputMethod(Object target, Method method) {
            this.target = target;
            this.method = method;
        }

        @Override
        public String getKey() {
            // Turns a getter name into its property key: getThreadId gives threadId, while get,
            // getaway and isOn stay as they are because they lack the get-plus-capital form.
            String name = method.getName();
            if (name.length() > 3 && name.startsWith("get") && Character.isUpperCase(name.charAt(3)))
                return Character.toLowerCase(name.charAt(3)) + name.substring(4);
            return name;
        }

        @Override
        public Class<?> getType() {
            return method.getReturnType();
        }

        @Override
        public TaskerInput getTaskerInput() {
            return method.getAnnotation(TaskerInput.class);
        }

        @Override
        public Object getValue() {
            // Calls the marked method with no context and no value, so any parameters it has
            // receive null.
            return invoke(method, null, null);
        }

        @Override
        public void setValue(Object value) {
            // Does nothing for an input without a setter.
            if (hasInput()) invoke(getSetter(), null, value);
        }

        /**
         * True for a getter with a one-argument setter ("set" and the property name).
         */
        @Override
        public boolean hasInput() {
            Method setter = getSetter();
            // A method of the setter's name with zero or several parameters does not count, so its
            // getter is shown without a stored value.
            return setter != null && setter.getParameterTypes().length == 1;
        }

        private Method getSetter() {
            // Builds the setter name from the key: threadId gives setThreadId, and a method not
            // shaped like a getter, such as refresh, looks for setRefresh.
            return getMethod("set" + Character.toUpperCase(getKey().charAt(0)) + getKey().substring(1));
        }

        @Override
        public void call(Context context) {
            // A Context parameter gets the given context and any other parameter gets null.
            invoke(method, context, null);
        }

        /**
         * Calls the input's method of that name; it may take the Context and the value.
         */
        public void callMethod(String methodName, Context context, Object value) {
            invoke(getMethod(methodName), context, value);
        }

        /**
         * What the method named by OptionsDynamic gives: String[] ("key:label") or
         * TaskerInputOption[].
         */
        public Object getOptionsDynamic() {
            // No caller context exists here, so the application instance goes to a method that
            // asks for a Context.
            return invoke(getMethod(getTaskerInput().OptionsDynamic()), CommonApplication.getInstance(), null);
        }

        private Method getMethod(String name) {
            // Matches by name only and returns the first public method found, so with overloads
            // the one chosen depends on getMethods order; null when no public method has the name.
            for (Method candidate : target.getClass().getMethods()) {
                if (candidate.getName().equals(name)) return candidate;
            }
            return null;
        }

        /**
         * Each parameter gets the context if it takes one, else the value.
         */
        private Object invoke(Method toCall, Context context, Object value) {
            Class<?>[] types = toCall.getParameterTypes();
            Object[] args = new Object[types.length];
            // Fills by type, not position: (Context, String) gets (context, value), (String,
            // Context) gets (value, context), and two non-Context parameters both get the value.
            for (int i = 0; i < types.length; i++) args[i] = Context.class.isAssignableFrom(types[i]) ? context : value;
            try {
                return toCall.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Unwraps what the called method threw, so a TaskerDynamicExecutionException
                // reaches the caller unchanged; checked exceptions are wrapped in a
                // RuntimeException.
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * An input made in code (not read from an annotation) that holds its own value.
     */
    public static class TaskerDynamicGeneratedInput extends TaskerDynamicInputBase<TaskerInputGenerated> {
        private final String key;
        private final Class<?> type;
        private final TaskerInputGenerated taskerInput;
        /**
         * Starts null and changes only through setValue, with no conversion, so it holds whatever
         * object was last passed.
         */
        private Object value;

        /**
         * @param type String, Boolean, or Void for an entry that only shows text
         */
        public TaskerDynamicGeneratedInput(String key, Class<?> type, TaskerInputGenerated taskerInput) {
            this.key = key;
            this.type = type;
            this.taskerInput = taskerInput;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public Class<?> getType() {
            return type;
        }

        @Override
        public TaskerInputGenerated getTaskerInput() {
            return taskerInput;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public boolean hasInput() {
            // Only Void marks a text-only entry; String, Boolean or any other type takes a value.
            return type != Void.class;
        }

        /**
         * A generated entry has no method to run.
         */
        @Override
        public void call(Context context) {
        }
    }
}
