/*
 * Turns a Tasker update object into a JSON string of variable names and values. Each variable
 * class from BroadcastReceiverQuery that IntentTaskerPlugin.shouldAdd accepts becomes one key. An
 * ArrayList update produces a JSON array with one object per element. Any other update produces a
 * single object.
 */
package com.fenvolia.common.tasker

import com.fenvolia.common.AppUtilsKt
import org.json.JSONArray
import org.json.JSONObject

class IntentTaskerPluginHelper {
    companion object {
        @JvmStatic
        fun <T> getLocalVarAndValuesJSON(args: IntentTaskerPlugin.GetLocalVarAndValuesArgs<T>): String? {
            // A missing context or update yields null instead of JSON.
            val context = args.context ?: return null
            val lastUpdate = args.lastUpdate ?: return null
            val prefix = args.prefix
            val onlyAddThese = args.onlyAddThese
            val objectWithVariableName = args.objectWithVariableName
            fun toJson(lastUpdate: Any): JSONObject {
                val jsonObject = JSONObject()
                BroadcastReceiverQuery.getTaskerVariableClasses(
                    context,
                    prefix,
                    lastUpdate,
                    false,
                    objectWithVariableName
                ).forEach {
                    try {
                        val originalName = it.originalName
                        if (!IntentTaskerPlugin.shouldAdd(originalName, onlyAddThese, it.isMultiple)) return@forEach
                        if (it.isMultiple) {
                            // Variables marked multiple store their whole value array and skip the
                            // JSON parsing below.
                            jsonObject[originalName] = it.getValueArray(lastUpdate)
                            return@forEach
                        }
                        val value = it.getValue(lastUpdate)
                        jsonObject[originalName] = if (it.isJson) {
                            // Tries a JSON array first, then an object; if both parsing attempts
                            // fail, the key gets null.
                            AppUtilsKt.runOrElse(null) { JSONArray(value) } ?: AppUtilsKt.runOrElse(null) { JSONObject(value) }
                        } else {
                            value
                        }
                    } catch (e: IllegalArgumentException) {
                    }
                }

                return jsonObject
            }
            // Only ArrayList is split per element; other collections go through toJson as one
            // value.
            return if(lastUpdate is ArrayList<*>) {
                val jsonArray = JSONArray()
                lastUpdate.forEach {
                    jsonArray.put(toJson(it))
                }
                jsonArray.toString()
            } else {
                toJson(lastUpdate).toString()
            }
        }
    }
}
