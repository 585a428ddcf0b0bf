/*
 * Sends a plain-text email through Gmail from the signed-in account. executeSync builds a MIME
 * message from the configured recipient, subject and text with createEmail, and encodes it with
 * toGmailMessage. It then sends the message as the user, logs the reply and keeps it as the last
 * update. The two static helpers can be used on their own.
 */
package com.fenvolia.autogmail.intent;

import android.content.Context;
import android.content.Intent;

import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import com.fenvolia.autogmail.R;
import com.fenvolia.autogmail.activity.ActivityConfigSendEmail;
import com.fenvolia.autogmail.message.SimpleEmailMessage;
import com.fenvolia.autogmail.util.GmailApi;
import com.fenvolia.common.tasker.ActionFireResult;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class IntentSendEmail extends IntentGmailBaseSync {
    public IntentSendEmail(Context context) {
        super(context);
    }

    public IntentSendEmail(Context context, Intent intent) {
        super(context, intent);
    }

    public static MimeMessage createEmail(Context context, String to, String subject, String bodyText) throws MessagingException {
        Properties props = new Properties();
        // getDefaultInstance returns the process-wide default session, created from these empty
        // properties on first use; sending goes through Gmail, so no mail transport settings are
        // needed.
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);
        String account = RxGoogleAuth.getAccountForService(GmailApi.class);
        // This RuntimeException is caught neither by executeSync, which handles only
        // MessagingException, nor by fire, so it leaves fire unhandled.
        if (account == null)
            throw new RuntimeException("No account is signed in");
        email.setFrom(new InternetAddress(account));
        // A recipient string that InternetAddress cannot parse throws AddressException, a subclass
        // of MessagingException, so executeSync turns it into an error result.
        email.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(to));
        email.setSubject(subject);
        email.setText(bodyText);
        return email;
    }

    public static Message toGmailMessage(MimeMessage emailContent) throws MessagingException, IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        emailContent.writeTo(buffer);
        byte[] email = buffer.toByteArray();
        // Gmail's raw field expects base64url text, hence the URL-safe alphabet: output that plain
        // Base64 would write with + and / comes out with - and _ instead.
        String encodedMail = com.google.api.client.util.Base64.encodeBase64URLSafeString(email);
        Message message = new Message();
        message.setRaw(encodedMail);
        return message;
    }

    @Override
    protected void appendToStringBlurb(StringBuilder stringBlurb) {
        appendIfNotNull(stringBlurb, "Recipient", getRecipient());
        appendIfNotNull(stringBlurb, "Subject", getSubject());
        appendIfNotNull(stringBlurb, "Text", getText());
        super.appendToStringBlurb(stringBlurb);
    }

    @Override
    protected void addKeysToList() {
        super.addKeysToList();
        addStringKey(R.string.config_GmailRecipient);
        addStringKey(R.string.config_GmailSubject);
        addStringKey(R.string.config_GmailText);
    }

    public String getRecipient() {
        return getTaskerValue(R.string.config_GmailRecipient);
    }

    public String getSubject() {
        return getTaskerValue(R.string.config_GmailSubject);
    }

    public String getText() {
        return getTaskerValue(R.string.config_GmailText);
    }

    @Override
    protected Class<?> getConfigActivity() {
        return ActivityConfigSendEmail.class;
    }

    /**
     * Logs the sent message. A MessagingException comes back as
     * a result carrying its text, while an IOException goes up to fire.
     */
    @Override
    protected ActionFireResult executeSync(Gmail gmail) throws IOException {
        try {
            MimeMessage emailContent = createEmail(context, getRecipient(), getSubject(), getText());
            Message messageToSend = toGmailMessage(emailContent);
            // me stands for the authenticated user; a network or HTTP failure here throws
            // IOException, which fire turns into a failed result.
            Message sent = gmail.users().messages().send("me", messageToSend).execute();

            logMessage("Sent email: " + sent.toPrettyString());
            // Set only on success, so after a failed send getLastReceivedUpdate still returns the
            // previously sent email, or null if there was none.
            sentEmail = new SimpleEmailMessage(sent);
            return new ActionFireResult(true);
        } catch (MessagingException e) {
            String message = e.toString();
            logMessage("Error: " + message);
            return new ActionFireResult(message);
        }
    }

    SimpleEmailMessage sentEmail;

    protected SimpleEmailMessage getSentEmail() {
        return sentEmail;
    }

    @Override
    protected Object getLastReceivedUpdate() {
        return getSentEmail();
    }

    @Override
    protected String getActionLabel() {
        // Tags the log lines written through logMessage.
        return "Send";
    }
}
