/*
 * Keeps only the id, label ids and thread id, without decoding the raw message.
 */
package com.fenvolia.autogmail.message;

import com.google.api.services.gmail.model.Message;

public class SimpleEmailMessage extends BaseEmailMessage {

	public SimpleEmailMessage(Message message) {
		super(message);
	}

}
