/*
 * Serializable base for messages rebuilt from data; execute does nothing unless a subclass
 * overrides it.
 */
package com.fenvolia.autoapps.communiationservice;

import java.io.Serializable;

public abstract class AppCommunication implements Serializable{
    public void execute() {}
}
