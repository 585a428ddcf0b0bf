/*
 * Unchecked exception with no message or fields of its own.
 */
package com.fenvolia.reactive.rx.exceptions;

public class ResultException extends RuntimeException {
}
