/*
 * Holds an id and a display name for one list preference entry.
 */
package com.fenvolia.common.tasker

data class ListPreferenceValue(val id:String, val name:String)
