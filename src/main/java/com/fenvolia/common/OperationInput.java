package com.fenvolia.common;

/**
 * Base of the inputs an OperationTask starts from.
 */
public class OperationInput {
}
