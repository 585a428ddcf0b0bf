/*
 * Groups small functional interfaces; Mapper turns one value into another.
 */
package com.fenvolia.common.function;

/**
 * Small function types.
 */
public class Functions {
    /**
     * Maps one value to another.
     */
    public interface Mapper<TIn, TOut> {
        TOut run(TIn input);
    }
}
