package com.fenvolia.common8

/**
 * Runs block on this value, or on a new one from create when this is null, and returns it.
 */
fun <T> T?.applyOrCreate(block: T.() -> Unit, create: () -> T): T = (this ?: create()).apply(block)
