/*
 * Ties a setting to a SettingType whose getter and setter read and write its value by the
 * setting's name; a null value or a null read becomes an empty string.
 */
package com.fenvolia.common

import android.support.annotation.Keep

@Keep
data class SettingWithType (val type:SettingType, val setting:Setting){
    val id:String
        get() = "${type}:${setting.name}"

    override fun toString(): String {
        return "${type} - ${setting.name}: ${setting.value}"
    }

    val valueFromSystem:String
        get() = AppUtilsKt.runOrElse(null) {type.getter(setting.name)} ?: ""

    fun setInSystem() {
        type.setter(setting.name,setting.value ?: "")
    }
}
