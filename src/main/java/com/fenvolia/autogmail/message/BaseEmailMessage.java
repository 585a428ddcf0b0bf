/*
 * Copies the id, label ids and thread id of a Gmail API message into plain fields. Each getter
 * carries TaskerVariable with a label and a variable name. Multiple marks the array-valued getter.
 */
package com.fenvolia.autogmail.message;

import com.google.api.services.gmail.model.Message;
import com.fenvolia.common.tasker.TaskerVariable;

import java.util.List;

public class BaseEmailMessage {
	
	private String messageId;
	private String[] labelIds;
	private String threadId;

	@TaskerVariable(Label = "Id", Name = "id")
	public String getId() {
		return messageId;
	}
	
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	@TaskerVariable(Label = "Label Ids", Name="labelids", Multiple=true)
	public String[] getLabelIds() {
		return labelIds;
	}
	public void setLabelIds(String[] labelIds) {
		this.labelIds = labelIds;
	}

	@TaskerVariable(Label = "Thread Id", Name="threadid")
	public String getThreadId() {
		return threadId;
	}

	public void setThreadId(String threadId) {
		this.threadId = threadId;
	}
	
	public BaseEmailMessage(Message message) {
		setMessageId(message.getId());
		List<String> labelIds = message.getLabelIds();
		// Without labels the field stays null rather than becoming an empty array.
		if (labelIds != null) {
			setLabelIds(labelIds.toArray(new String[labelIds.size()]));
		}
		setThreadId(message.getThreadId());
	}
}
