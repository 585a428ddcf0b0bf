/*
 * Application class of the app, with its behaviour inherited from CommonApplication.
 */
package com.fenvolia.autogmail.util;

import com.fenvolia.common.CommonApplication;

public final class AutoMail extends CommonApplication {
}
