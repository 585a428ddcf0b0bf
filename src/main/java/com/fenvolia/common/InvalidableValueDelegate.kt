/*
 * Lazily computes and caches a value. The first get after setValid(false) runs the initializer
 * again and marks the value valid.
 */
package com.fenvolia.common

/**
 * A property whose value is made by initializer and kept until setValid(false); the next get()
 * makes it again.
 */
class InvalidableValueDelegate<T>(private val initializer: () -> T) {
    private var value: T? = null
    private var valid = false

    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): T {
        if (!valid) {
            value = initializer()
            valid = true
        }
        // The cast is needed because the backing field is nullable. When T is itself nullable, a
        // null result from the initializer is returned as is.
        return value as T
    }
}
