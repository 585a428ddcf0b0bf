/*
 * Empty class that declares no fields or methods of its own.
 */
package com.fenvolia.autogmail.util;

public class MailUtilBase {
}
