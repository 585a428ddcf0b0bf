/*
 * Pairs the old and new typed forms of one setting as a single change, whose id joins both ids
 * with a colon.
 */
package com.fenvolia.common

import android.support.annotation.Keep

@Keep
data class SettingWithChange (val old:SettingWithType,val new:SettingWithType){
    val id:String
        get() = "${old.id}:${new.id}"

    override fun toString(): String {
        return "${old.type} - ${old.setting.name}: ${old.setting.value} -> ${new.setting.value}"
    }
}
