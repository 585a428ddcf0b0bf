/*
 * Adapts a Kotlin one-argument function to ThrowingFunction so toCsv can pass it to
 * Util.getCsvFromArrayList, and call returns the function's result unchanged.
 */
package com.fenvolia.common;

import com.fenvolia.common.callback.ThrowingFunction;

import kotlin.jvm.functions.Function1;

final class FunctionCallback implements ThrowingFunction {
   private final Function1 function;

   public final Object call(Object value) {
      return this.function.invoke(value);
   }

   FunctionCallback(Function1 function) {
      this.function = function;
   }
}
