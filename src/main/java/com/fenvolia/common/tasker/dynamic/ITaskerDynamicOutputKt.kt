/*
 * Extension helpers that collect plugin variables. One merges name-to-value pairs from an output
 * object into a map; the others gather variable descriptions for each class and append them to a
 * list. The reified overload only wraps its type in a one-element list and forwards to the
 * Collection overload.
 */
@file:JvmName("ITaskerDynamicOutputKt")

package com.fenvolia.common.tasker.dynamic

import com.fenvolia.common.CommonApplication
import com.fenvolia.common.tasker.BroadcastReceiverQuery
import com.fenvolia.common.tasker.IntentTaskerActionPlugin
import com.fenvolia.common.tasker.TaskerVariableClass

fun <T> HashMap<String, String>.addTaskerVars(varNamePrefix: String,output: T?) = apply {
    if(output == null) return@apply
    // An output that is already a HashMap has its entries put in as they are; any other object is
    // turned into name/value pairs under varNamePrefix.
    val vars = (output as? HashMap<String, String>) ?: IntentTaskerActionPlugin.getLocalVarAndValues(CommonApplication.getInstance(), varNamePrefix, output)
    putAll(vars)
}
inline fun <reified T:Any> ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String,setMultiple:Boolean = false, keysToUse:ArrayList<String>? = null, value:Any? = null) = apply {
    addTaskerVars(varNamePrefix,listOf(T::class.java),setMultiple,keysToUse, value)
}
fun ArrayList<TaskerVariableClass>.addTaskerVars(varNamePrefix: String,classes:Collection<Class<*>>, setMultiple:Boolean = false, keysToUse:ArrayList<String>? = null, value:Any? = null) = apply {
    classes.forEach {cls ->
        val taskerVars = BroadcastReceiverQuery.getVars(CommonApplication.getInstance(),varNamePrefix, cls,keysToUse,true,value)
        // When setMultiple is true, every variable from every class is marked before being added.
        if (setMultiple)
            taskerVars.forEach { it.setMultiple(true) }
        addAll(taskerVars)
    }


}

/**
 * Each option becomes "id:name"; for example, id 3 and name Off give "3:Off".
 */
fun List<TaskerInputOption>.toOptions() = map {"${it.id}:${it.name}"}.toTypedArray()
