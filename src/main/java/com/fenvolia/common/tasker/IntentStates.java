/*
 * An ArrayList of plugin instance states with lookup by plugin instance id; the id lookup and add
 * run under a private lock.
 */
package com.fenvolia.common.tasker;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class IntentStates<TIntent extends IntentTaskerPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>> extends ArrayList<TState> {

    private static final long serialVersionUID = -827294306772563746L;
    private final Object lock = new Object();

    public TState get(String pluginInstanceId) {
        synchronized (lock) {
            Iterator<TState> iterator = iterator();
            while (iterator.hasNext()) {
                TState next = iterator.next();
                // Linear search that returns the first state with a matching id, or null when none
                // matches. The id passed in must not be null, because equals is called on it.
                if (pluginInstanceId.equals(next.getPluginInstanceId()))
                    return next;
            }
            return null;
        }
    }

    public TState get(TIntent intent) {
        return get(intent.getPluginInstanceID());
    }

    @Override
    public boolean add(TState tState) {
        synchronized (lock) {
            return super.add(tState);
        }
    }
}
