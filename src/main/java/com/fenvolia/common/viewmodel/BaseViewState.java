/*
 * Base for view states that carries one error, stored through a OneShotDelegate so that reading it
 * hands the error over once and then clears it.
 */
package com.fenvolia.common.viewmodel;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.reflect.KProperty;

public abstract class BaseViewState {
    /**
     * Index 0 is the error property reference that both accessors pass to the delegate.
     */
    static final /* synthetic */ KProperty[] $$delegatedProperties = new KProperty[]{(KProperty) kotlin.jvm.internal.Reflection.mutableProperty1(new MutablePropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(BaseViewState.class), "error", "getError()Lcom/fenvolia/common/viewmodel/ViewModelStateError;"))};
    private final OneShotDelegate error = new OneShotDelegate<>();

    /**
     * This is a consuming read: a second call with no setError in between returns null.
     */
    public final ViewModelStateError getError() {
        return (ViewModelStateError)error.getValue(this, $$delegatedProperties[0]);
    }

    public final void setError(ViewModelStateError value) {
        error.setValue(this, $$delegatedProperties[0], value);
    }
}
