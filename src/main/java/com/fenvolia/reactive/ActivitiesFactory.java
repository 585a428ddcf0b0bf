package com.fenvolia.reactive;

import kotlin.b.b.l;

/**
 * Supplies the empty holder list the first time ActivityBlankRx's lazy field is read.
 */
final class ActivitiesFactory extends l implements kotlin.b.a.a_2 {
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
