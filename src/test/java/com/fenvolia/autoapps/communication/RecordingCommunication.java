/*
 * A test double: ServiceCommunicate fills text from the JSON and calls execute, which appends the
 * text to a static list that tests clear and then read.
 */
package com.fenvolia.autoapps.communication;

import com.fenvolia.autoapps.communiationservice.AppCommunication;

import java.util.ArrayList;
import java.util.List;

/** A communication ServiceCommunicate can name; records the texts it executes. */
public class RecordingCommunication extends AppCommunication {
    public static final List<String> executed = new ArrayList<>();
    public String text;

    @Override
    public void execute() {
        executed.add(text);
    }
}
