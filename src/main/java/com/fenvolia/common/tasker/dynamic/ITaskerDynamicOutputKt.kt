@file:JvmName("ITaskerDynamicOutputKt")

package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.CommonApplication
import com.fenvolia.common.tasker.BroadcastReceiverQuery
import com.fenvolia.common.tasker.IntentTaskerActionPlugin
import com.fenvolia.common.tasker.TaskerVariableClass

fun <T> HashMap<String, String>.addTaskerVars(varNamePrefix: String,o: T?) = apply {
    if(o == null) return@apply
    // A HashMap is taken as the variables directly; any other object is converted via
    // getLocalVarAndValues.
    val vars = (o as? HashMap<String, String>) ?: IntentTaskerActionPlugin.getLocalVarAndValues(CommonApplication.getInstance(), varNamePrefix, o)
    putAll(vars)
}
inline fun <reified T:Any> ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String,setMultiple:Boolean = false, keysToUse:ArrayList<String>? = null, value:Any? = null) = apply {
    addTaskerVars(varNamePrefix,listOf(T::class.java),setMultiple,keysToUse, value)
}
/**
 * Each class adds its variables in order; with setMultiple every one is flagged before being
 * added.
 */
fun ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String,clsses:Collection<Class<*>>, setMultiple:Boolean = false, keysToUse:ArrayList<String>? = null, value:Any? = null) = apply {
    clsses.forEach {vars ->
        val taskerVars = BroadcastReceiverQuery.getVars(CommonApplication.getInstance(),varNamePrefix, vars,keysToUse,true,value)
        if (setMultiple)
            taskerVars.forEach { it.setMultiple(true) }
        addAll(taskerVars)
    }


}

/**
 * Each option becomes "id:name", e.g. id 2 and name "On" give "2:On".
 */
fun List<TaskerInputOption>.toOptions() = map {"${it.id}:${it.name}"}.toTypedArray()
