/*
 * Lets Kotlin code assign JSON fields with index syntax, wrapping each value before it is put.
 */
package com.fenvolia.common.tasker

import org.json.JSONObject

/**
 * `json[key] = value`: arrays and collections become JSON arrays, null becomes JSON null.
 */
operator fun JSONObject.set(key: String, value: Any?) {
    put(key, JSONObject.wrap(value))
}
