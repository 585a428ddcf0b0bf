/*
 * Error reported through a view state, carrying only a message string set at construction.
 */
package com.fenvolia.common.viewmodel;

public class ViewModelStateError {
    private String message;

    public ViewModelStateError(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
