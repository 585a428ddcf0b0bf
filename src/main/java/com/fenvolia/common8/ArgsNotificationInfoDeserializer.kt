/*
 * Rebuilds a polymorphic ArgsNotificationInfoExtender from a JSON object whose className field
 * names the concrete class. That class is loaded and checked against the base type, and then the
 * shared JsonConverter parses the whole object as that class.
 */
package com.fenvolia.common8

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.fenvolia.common.JsonConverter
import java.lang.reflect.Type

class ArgsNotificationInfoDeserializer(): JsonDeserializer<ArgsNotificationInfoExtender> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ArgsNotificationInfoExtender? {
        val argsTypeJson = json?.asJsonObject ?: return null
        val notificationArgsTypeClassNameElement = argsTypeJson.get("className") ?: return null

        val notificationArgsTypeClassName = notificationArgsTypeClassNameElement.asString
            ?: return null
        val baseClass = ArgsNotificationInfoExtender::class.java
        // Loading with initialize set to false runs no static code before the subtype check. An
        // unknown name throws ClassNotFoundException, while a missing className gives null.
        val notificationArgsTypeClass = Class.forName(notificationArgsTypeClassName, false, baseClass.classLoader)
        if (!baseClass.isAssignableFrom(notificationArgsTypeClass)) {
            throw JsonParseException("$notificationArgsTypeClassName is not a ${baseClass.name}")
        }
        return JsonConverter.get().fromJson(
            json,
            notificationArgsTypeClass
        ) as ArgsNotificationInfoExtender
    }
}
