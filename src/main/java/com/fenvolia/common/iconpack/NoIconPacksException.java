/*
 * Unchecked error raised when no icon packs are found.
 */
package com.fenvolia.common.iconpack;

public class NoIconPacksException extends RuntimeException {
    public NoIconPacksException() {
        super("No Icon Packs exist on your system");
    }
}
