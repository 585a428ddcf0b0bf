/*
 * Annotation read by reflection at runtime, which is why it needs RUNTIME retention.
 * TaskerVariableClass turns each annotated method or field into a variable named prefix plus Name.
 */
package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is handed to Tasker as the local variable %Name; Label is what Tasker
 * shows for it. A Multiple variable holds several values (an array in Tasker).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface TaskerVariable {
    String Label();
    String Name();
    boolean Multiple() default false;
}
