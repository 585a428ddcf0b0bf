/*
 * Holds the data for a messaging-style notification: a useHtml flag, group and self details, and a
 * list of messages. The companion builds an instance from parallel arrays, or from strings cut
 * into arrays by a splitter, with one message per sender name. add() appends such a parsed batch
 * to an existing instance.
 */
package com.fenvolia.common8

import android.support.annotation.Keep
import com.fenvolia.common.AppUtilsKt

@Keep
class ArgsNotificationInfoMessaging @JvmOverloads constructor(var useHtml: Boolean = false, var isGroupConversation: Boolean = false, var myName: String? = null, var myIcon: String? = null) : NotificationArgs {
    companion object {
        @JvmStatic
        fun get(useHtml: Boolean, splitter: String, messengerNames: String?, messengerIcons: String?, messengerIsMe: String?, messengerIsImportant: String?, messengerBots: String?, messageTexts: String?, messagesImages: String?): ArgsNotificationInfoMessaging? {
            // A null string stays null, and with splitter "," the string "Ann,Bob" gives two
            // entries.
            fun convert(commaSeparated: String?) = commaSeparated?.split(splitter)?.toTypedArray()
            return get(useHtml, convert(messengerNames), convert(messengerIcons), convert(messengerIsMe), convert(messengerIsImportant), convert(messengerBots), convert(messageTexts), convert(messagesImages))
        }

        @JvmStatic
        fun get(useHtml: Boolean, messengerNames: Array<String>?, messengerIcons: Array<String>?, messengerIsMe: Array<String>?, messengerIsImportant: Array<String>?, messengerBots: Array<String>?, messageTexts: Array<String>?, messagesImages: Array<String>?): ArgsNotificationInfoMessaging? {
            // Returns null when AndroidVersion.isBefore(24) holds or when there are no names.
            if(AndroidVersion.isBefore(24)) return null
            messengerNames ?: return null
            if (messengerNames.isEmpty()) return null
            // One message per name; the other arrays are read by the same index
            val returnMessaging = ArgsNotificationInfoMessaging(useHtml)
            messengerNames.withIndex().forEach {
                val index = it.index
                // Shorter arrays leave later entries null or false. toBoolean is true only for
                // "true" in any case, so names [A, B] with isMe ["true"] give A true and B false.
                val person = NotificationInfoPerson(
                        useHtml,
                        it.value,
                        messengerIcons?.getOrNull(index),
                        messengerIsMe?.getOrNull(index)?.toBoolean() ?: false,
                        messengerIsImportant?.getOrNull(index)?.toBoolean() ?: false,
                        messengerBots?.getOrNull(index))

                // All messages in one batch are stamped with the time they are built, not a time
                // taken from the input.
                returnMessaging.addMessage(person, messageTexts?.getOrNull(index), AppUtilsKt.currentTimeMillis(), messagesImages?.getOrNull(index))
            }
            return returnMessaging
        }
    }

    @Keep
    var messages: NotificationMessageList? = null


    fun addMessage(message: NotificationInfoMessage): ArgsNotificationInfoMessaging {
        // The list returned by applyOrCreate is stored, and this instance is returned so calls can
        // be chained.
        messages = messages.applyOrCreate({ add(message) }) { NotificationMessageList() }
        return this
    }

    fun addMessage(person: NotificationInfoPerson, text: String? = null, time: Long = AppUtilsKt.currentTimeMillis(), image: String? = null) = addMessage(NotificationInfoMessage(useHtml, person, text, time, image))

    fun add(splitter: String = ",", messengerNames: String?, messengerIcons: String?, messengerIsMe: String?, messengerIsImportant: String?, messengerBots: String?, messageTexts: String?, messagesImages: String?) {
        // Parses into a temporary instance that uses this useHtml and copies its messages over;
        // when get returns null, nothing is added.
        val notification = get(useHtml, splitter, messengerNames, messengerIcons, messengerIsMe, messengerIsImportant, messengerBots, messageTexts, messagesImages)
        notification?.messages?.forEach{
            addMessage(it)
        }
    }
}
