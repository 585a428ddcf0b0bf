/*
 * Extends the base Gmail fields with snippet, sender, recipients, subject and body text. The
 * constructor takes the snippet from the API message and decodes the raw form into a MIME message
 * with parseMime. It then reads the headers and searches the MIME tree for the first plain-text
 * part. A parse failure is logged through GmailClientUtil and leaves the parsed fields null, so
 * callers must expect nulls.
 */
package com.fenvolia.autogmail.message;

import android.content.Context;

import com.google.api.services.gmail.model.Message;
import com.fenvolia.autogmail.util.GmailClientUtil;
import com.fenvolia.common.tasker.TaskerVariable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Header fields and the plain-text body (text) come from parsing the raw message.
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

	public EmailMessage(Context context, Message message) {
		super(message);
		snippet = message.getSnippet();
		try {
			// getRaw is filled only when the message was fetched in raw format.
			MimeMessage mime = parseMime(message);
			setFrom(firstAddress(mime.getFrom()));
			// After a successful parse, to, cc and bcc are arrays, possibly empty, while from may
			// be null.
			setTo(toStrings(mime.getRecipients(MimeMessage.RecipientType.TO)));
			setCc(toStrings(mime.getRecipients(MimeMessage.RecipientType.CC)));
			setBcc(toStrings(mime.getRecipients(MimeMessage.RecipientType.BCC)));
			setSubject(mime.getSubject());
			text = plainText(mime);
		} catch (MessagingException | java.io.IOException e) {
			GmailClientUtil.logDefault(context, "Error getting Email: " + e.toString());
		}
	}

	/**
	 * The first text/plain part, or null when the message has none.
	 */
	private static String plainText(Part part) throws MessagingException, java.io.IOException {
		if (part.isMimeType("text/plain"))
			return String.valueOf(part.getContent());
		// Parts are searched depth first in order. In multipart/mixed holding
		// multipart/alternative with text/plain and text/html, the inner text/plain part is
		// returned.
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				String text = plainText(multipart.getBodyPart(i));
				if (text != null)
					return text;
			}
		}
		// Reached for parts that are neither plain text nor multipart, such as HTML or
		// attachments.
		return null;
	}

	private String firstAddress(Address[] addresses) {
		// Only the first sender is kept, and null or empty input gives null.
		return addresses!=null && addresses.length>0?addresses[0].toString():null;
	}
	
	private String[] toStrings(Address[] addresses) {
		ArrayList<String> arrayList = new ArrayList<>();
		if(addresses != null){
			for (Address address : addresses) {
				arrayList.add(address.toString());
			}
		}
		// Null input gives an empty array, not null.
		return arrayList.toArray(new String[arrayList.size()]);
	}

	@TaskerVariable(Label = "Snippet", Name="snippet")
	public String getSnippet() {
		return snippet;
	}
	
	/**
	 * Uses empty Properties. Errors propagate as MessagingException for the caller to handle.
	 */
	static public MimeMessage parseMime(
		Message message)
		throws MessagingException {
	
		// decode the raw email
		byte[] raw = com.google.api.client.util.Base64.decodeBase64(message.getRaw());
		Properties props = new Properties();
	
		// getDefaultInstance returns the process-wide default session, so these properties apply
		// only when that session is first created.
		Session session = Session.getDefaultInstance(props, null);
		// parse it as mime message
		return new MimeMessage(session, new ByteArrayInputStream(raw));
	}

}
