/*
 * Annotation kept at runtime so TaskerDynamicInput can find marked methods by reflection, sort
 * them by Order and read these attributes through getTaskerInput. The boolean flags choose how an
 * input is shown or picked, while the string attributes either hold fixed values or name methods
 * of the input.
 */
package com.fenvolia.common.tasker.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a TaskerDynamicInput as one input of the action's edit screen. A getter (with
 * its setter) holds a value; a method without a value is a button, a category or a screen. The int
 * attributes are resource ids (0 when unset); an unset string is TaskerDynamicInput.NULL.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerInput {
    /**
     * Every int attribute here except Order is a resource id, so 0 means not set, as
     * isNotNull(int) checks.
     */
    int DefaultValue() default 0;

    int Description() default 0;

    int Hint() default 0;

    int Icon() default 0;

    int Name() default 0;

    /**
     * The position of the input on the screen, lowest first.
     */
    int Order() default 0;

    boolean IsColor() default false;

    boolean HasColorTransparency() default false;

    boolean IsFile() default false;

    boolean IsAppPackage() default false;

    boolean IsAppName() default false;

    boolean IsFileLocal() default false;

    boolean IsFileURL() default false;

    boolean IsFileMultiple() default false;

    boolean IsFileIpack() default false;

    boolean IsCategory() default false;

    boolean IsOptionsMultiple() default false;

    boolean IsVibration() default false;

    boolean IsSound() default false;

    boolean IsSeparator() default false;

    boolean IsScreen() default false;

    boolean IsHidden() default false;

    /**
     * Every string attribute defaults to TaskerDynamicInput.NULL and Options to a one-entry array
     * of it; both read as unset only through isNull, never through a null check.
     */
    String FileType() default TaskerDynamicInput.NULL;

    /**
     * Fixed choices, each "key:label".
     */
    String[] Options() default {TaskerDynamicInput.NULL};

    /**
     * The name of a method of the input that gives the choices (String[] of "key:label" or
     * TaskerInputOption[]).
     */
    String OptionsDynamic() default TaskerDynamicInput.NULL;

    String OptionsBlurb() default TaskerDynamicInput.NULL;

    /**
     * The name of a method of the input called with (Context, new value) when the value changes.
     */
    String OnPrefChanged() default TaskerDynamicInput.NULL;

    String ObjectKey() default TaskerDynamicInput.NULL;
}
