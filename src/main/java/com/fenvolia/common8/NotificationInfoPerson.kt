/*
 * Builds an android.app.Person for MessagingStyle on API 28+. bot is a string, so only a value
 * equal to "true", ignoring case, marks a bot, and null means not a bot.
 */
package com.fenvolia.common8

import android.app.Person

/**
 * The sender of a MessagingStyle message; isMe marks the user's own messages.
 */
class NotificationInfoPerson(
    val useHtml: Boolean,
    val name: String,
    val icon: String?,
    val isMe: Boolean,
    val isImportant: Boolean,
    val bot: String?
) {
    fun toPerson(): Person = Person.Builder()
        .setName(name.fromHtml(useHtml))
        .setImportant(isImportant)
        .setBot(bot?.toBoolean() ?: false)
        .build()
}
