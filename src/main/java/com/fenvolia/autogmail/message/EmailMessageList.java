/*
 * Converts Gmail API messages to EmailMessage objects in input order; a message that fails to
 * parse still adds an entry with null parsed fields.
 */
package com.fenvolia.autogmail.message;

import android.content.Context;

import com.google.api.services.gmail.model.Message;

import java.util.ArrayList;
import java.util.List;

public class EmailMessageList extends ArrayList<EmailMessage> {
	public EmailMessageList(Context context, List<Message> messages) {
		for (Message message : messages) {
			add(new EmailMessage(context, message));
		}
	}
}
