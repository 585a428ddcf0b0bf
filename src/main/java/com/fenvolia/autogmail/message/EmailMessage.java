package com.fenvolia.autogmail.message;

import android.content.Context;

import com.google.api.services.gmail.model.Message;
import com.fenvolia.autogmail.util.GmailClientUtil;
import com.fenvolia.common.tasker.TaskerVariable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.b.b.k;
import javax.b.i;
import javax.b.m;

/**
 * Header fields come from parsing the raw message. getText returns whatever text holds, and
 * nothing here assigns it.
 */
public class EmailMessage extends BaseEmailMessage{
	private String subject;
	private String text;
	private String snippet;
	private String from;
	private String[] to;
	private String[] cc;
	private String[] bcc;
	
	@TaskerVariable(Label = "CC", Name="cc", Multiple=true)
	public String[] getCc() {
		return cc;
	}

	public void setCc(String[] cc) {
		this.cc = cc;
	}

	@TaskerVariable(Label = "BCC", Name="bcc", Multiple=true)
	public String[] getBcc() {
		return bcc;
	}

	public void setBcc(String[] bcc) {
		this.bcc = bcc;
	}

	@TaskerVariable(Label = "From", Name="from")
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	@TaskerVariable(Label = "To", Name="to", Multiple=true)
	public String[] getTo() {
		return to;
	}

	public void setTo(String[] to) {
		this.to = to;
	}

	@TaskerVariable(Label = "Subject", Name="subject")
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	@TaskerVariable(Label = "Text", Name="text")
	public String getText() {
		return text;
	}

	/**
	 * Snippet and base ids are set before parsing. A parse error is logged and leaves the later
	 * fields null, and an error midway keeps those already set.
	 */
	public EmailMessage(Context context, Message message) {
		super(message);
		snippet = message.getSnippet();
		try {
			k mime = parseMime(message);
			setFrom(firstAddress(mime.d()));
			setTo(toStrings(mime.a(k.a_2.a)));
			setCc(toStrings(mime.a(k.a_2.b)));
			setBcc(toStrings(mime.a(k.a_2.c)));
			setSubject(mime.e());
		} catch (i e) {
			GmailClientUtil.logDefault(context, "Error getting Email: " + e.toString());
		}
	}

	/**
	 * Null for a null or empty array, otherwise only the first entry.
	 */
	private String firstAddress(javax.b.a_2[] addresses) {
		return addresses!=null && addresses.length>0?addresses[0].toString():null;
	}
	
	/**
	 * Never null: null or empty input yields a zero-length array.
	 */
	private String[] toStrings(javax.b.a_2[] addresses) {
		ArrayList<String> arrayList = new ArrayList<>();
		if(addresses == null || addresses.length == 0){
			
		}else{
			for (javax.b.a_2 address : addresses) {
				arrayList.add(address.toString());
			}
		}
		return arrayList.toArray(new String[arrayList.size()]);
	}

	@TaskerVariable(Label = "Snippet", Name="snippet")
	public String getSnippet() {
		return snippet;
	}
	
	/**
	 * Uses empty Properties. Errors propagate as i for the caller to handle.
	 */
	static public k parseMime(
		Message message)
		throws i {
	
		// decode the raw email
		byte[] raw = com.google.api.client.util.c_2.a(message.getRaw());
		Properties props = new Properties();
	
		m session = m.a(props, null);
		// parse it as mime message
		k email = new k(session, new ByteArrayInputStream(raw));
		return email;
	}

}
