/*
 * One announcement parsed from the update JSON. dispatch wraps it in an ActionEvent keyed by its
 * type and hands it to the shared action map.
 */
package com.fenvolia.notification;

import android.content.Context;

import java.util.HashMap;

public class NotificationMessage {
    private String type;
    private int version;
    private String title;
    private String text;
    private HashMap<String, String> data;

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public HashMap<String, String> getData() {
        return data;
    }

    public void dispatch(Context context) {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.context = context;
        actionEvent.key = getType();
        actionEvent.action = this;
        actionMap.dispatch(actionEvent);
    }

    /**
     * Static and transient, so a single map serves every message and JSON conversion leaves it
     * alone.
     */
    private transient static NotificationActionMap actionMap = new NotificationActionMap();
}
