/*
 * Every args subclass inherits a field that is filled at construction with its own concrete class
 * name.
 */
package com.fenvolia.common8;

/**
 * Style args that travel as JSON: "className" names the concrete class, so
 * ArgsNotificationInfoDeserializer gives them back as that class.
 */
public abstract class ArgsNotificationInfoExtender implements NotificationArgs {
    /**
     * getClass() runs on the subclass instance, so an ArgsNotificationInfoMedia stores its own
     * name here.
     */
    private final String className = getClass().getName();
}
