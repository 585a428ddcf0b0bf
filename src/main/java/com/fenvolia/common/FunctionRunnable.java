/*
 * Wraps a Kotlin no-argument function as a Runnable for runOnPref; run discards whatever the
 * function returns.
 */
package com.fenvolia.common;

import kotlin.jvm.functions.Function0;

final class FunctionRunnable implements Runnable {
   private final Function0 block;

   public final void run() {
      this.block.invoke();
   }

   FunctionRunnable(Function0 block) {
      this.block = block;
   }
}
