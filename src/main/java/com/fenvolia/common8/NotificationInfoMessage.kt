/*
 * Converts one message into the platform Message type. Its text runs through fromHtml and falls
 * back to an empty string when null, the sender is a Person on API 28+ or a plain name below, and
 * an image string becomes a data Uri.
 */
package com.fenvolia.common8

import android.app.Notification
import android.net.Uri
import android.text.Html

/**
 * One MessagingStyle message. An image, if any, is attached as the message's data.
 */
class NotificationInfoMessage(
    val useHtml: Boolean,
    val person: NotificationInfoPerson,
    val text: String?,
    val time: Long,
    val image: String?
) {
    fun toMessage(): Notification.MessagingStyle.Message {
        val body = text.fromHtml(useHtml) ?: ""
        // The user's own messages have no sender.
        val message = if (AndroidVersion.isAtLeast(28)) {
            Notification.MessagingStyle.Message(body, time, if (person.isMe) null else person.toPerson())
        } else {
            Notification.MessagingStyle.Message(body, time, if (person.isMe) null else person.name.fromHtml(useHtml))
        }
        if (image != null) message.setData("image/*", Uri.parse(image))
        return message
    }
}

/**
 * HTML is parsed only when asked for and when the text is present; null stays null, so callers
 * supply their own fallback.
 */
internal fun String?.fromHtml(useHtml: Boolean): CharSequence? =
    if (useHtml && this != null) Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY) else this
