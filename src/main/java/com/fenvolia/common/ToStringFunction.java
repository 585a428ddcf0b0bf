/*
 * Serves as the default element formatter for toCsv through one shared instance, whose invoke
 * returns String.valueOf of its argument, so null becomes "null".
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ToStringFunction extends Lambda implements Function1 {
   public static final ToStringFunction INSTANCE = new ToStringFunction();

   public final String stringOf(Object value) {
      return String.valueOf(value);
   }

   ToStringFunction() {
      // The 1 passed up is this function's arity.
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      return stringOf(value);
   }
}
