/*
 * Holds no methods; its annotations declare the mail scope and REST base address, and
 * GmailTaskerAction requests tokens by passing this class.
 */
package com.fenvolia.autogmail.util;

import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

@AuthorizationGoogle(Scopes = "https://mail.google.com/")
@RetrofitFenvolia(BaseUrl = "https://www.googleapis.com/gmail/v1/users/", ServiceName = "Gmail")
public interface GmailApi {
}
