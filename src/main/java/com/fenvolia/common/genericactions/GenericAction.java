/*
 * Base of the actions handed to ServiceGenericActions. A subclass puts its work in execute. The
 * serialised fields travel in the JSON, while the extras of the incoming intent are attached
 * separately after arrival.
 */
package com.fenvolia.common.genericactions;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * An action that travels as JSON (its class name beside it) to ServiceGenericActions, which
 * rebuilds it and calls execute there. Each instance gets its own id, which ServiceGenericActions
 * uses to report when the action has run.
 */
public abstract class GenericAction {
    /**
     * Not transient, so it goes into the JSON and the rebuilt action keeps the sender's id; a new
     * instance gets a random UUID, and setId can replace it.
     */
    private String id = UUID.randomUUID().toString();
    // The extras of the intent the action came in; a Bundle does not go into the JSON.
    private transient Bundle originalExtras;

    public abstract void execute(Context context);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOriginalExtras(Bundle originalExtras) {
        this.originalExtras = originalExtras;
    }
}
