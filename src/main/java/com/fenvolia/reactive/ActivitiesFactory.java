/*
 * Supplies the initializer for ActivityBlankRx's shared holder list; Kotlin's lazy calls invoke on
 * first access, which builds a new, empty ActivitiesAndSubjects.
 */
package com.fenvolia.reactive;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ActivitiesFactory extends Lambda implements Function0 {
    public static final ActivitiesFactory INSTANCE = new ActivitiesFactory();

    @Override
    public Object invoke() {
        return create();
    }

    public final ActivityBlankRx.ActivitiesAndSubjects create() {
        return new ActivityBlankRx.ActivitiesAndSubjects();
    }

    ActivitiesFactory() {
        super(0);
    }

}
