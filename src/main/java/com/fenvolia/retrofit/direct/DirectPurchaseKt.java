/*
 * Provides one process-wide DirectPurchase, built from the application context on the first
 * getDirectPurchase call and returned on every later call.
 */
package com.fenvolia.retrofit.direct;

import android.content.Context;

import com.fenvolia.common.CommonApplication;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class DirectPurchaseKt {
    static final KProperty[] $$delegatedProperties = new KProperty[]{(KProperty)Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(DirectPurchaseKt.class, "FenvoliaRetrofit_release"), "directPurchase", "getDirectPurchase()Lcom/fenvolia/retrofit/direct/DirectPurchase;"))};
    /**
     * Kotlin's lazy defaults to synchronized initialization, so concurrent first calls still build
     * one instance, and whatever context getAppContext returns at that moment is kept for the life
     * of the process.
     */
    private static final Lazy directPurchaseLazy = LazyKt.lazy(new Function0<DirectPurchase>() {
        @Override
        public final DirectPurchase invoke() {
            Context context = (Context) CommonApplication.getAppContext();
            return new DirectPurchase(context);
        }
    });
    private static final String TAG = "DirectPurchase";

    public static final DirectPurchase getDirectPurchase() {
        Lazy lazy = directPurchaseLazy;
        KProperty property = $$delegatedProperties[0];
        return (DirectPurchase)lazy.getValue();
    }
}
