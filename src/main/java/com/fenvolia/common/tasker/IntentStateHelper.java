/*
 * Collects the states of condition plugin instances and evaluates them against updates. The states
 * collection is created lazily under a lock and cleared by requestStates. requestStates then asks
 * plugins to re-query with a flag in the pass-through bundle, and five seconds later hands the
 * collection to the callback. addRequestedState is the receiving side: each answering intent
 * creates or updates its state. The satisfaction checks run stored states against an update, which
 * also records each state's latest result.
 */
package com.fenvolia.common.tasker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fenvolia.common.callback.ItemConsumer;

import java.util.Iterator;

public abstract class IntentStateHelper<TIntent extends IntentTaskerConditionPlugin, TUpdate, TState extends IntentState<TIntent, TUpdate>, TStates extends IntentStates<TIntent, TUpdate, TState>> {
    private final static String INTENT_STATE_REQUEST = "IntentStateRequest";
    private TStates states;
    private final Object lock = new Object();
    protected Context context;

    protected abstract TStates getNewStates();

    protected abstract TState getNewState(TIntent intent);

    protected abstract Class<?> getConfigActivity();

    public IntentStateHelper(Context context) {
        this.context = context;
    }

    public TStates getStates() {
        synchronized (lock) {
            if (states == null) {
                states = getNewStates();
            }
            return states;
        }
    }

    public void setStates(TStates states) {
        this.states = states;
    }

    public void resetStates() {
        synchronized (lock) {
            states = null;
        }
    }

    public void requestStates(final ItemConsumer<TStates> callback) {
        resetStates();
        // The Handler is bound to the calling thread's Looper, so requestStates must be called on
        // a thread that has one, and the callback runs on that thread.
        final Handler handler = new Handler();
        Bundle requestQueryBundle = new Bundle();
        requestQueryBundle.putBoolean(INTENT_STATE_REQUEST, true);
        IntentTaskerActionPlugin.RequestQuery(context, getConfigActivity(), requestQueryBundle);
        // States added through addRequestedState during these 5000 ms are in the collection the
        // callback receives.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run(getStates());
            }
        }, 5000);
    }

    public boolean addRequestedState(TIntent intent) {
        Bundle passThroughData = intent.getPassThroughData();
        if (passThroughData == null) {
            // An intent without pass-through data is treated as an answer to a state request.
            passThroughData = new Bundle();
            passThroughData.putBoolean(INTENT_STATE_REQUEST, true);
        }
        if (passThroughData == null || !passThroughData.getBoolean(INTENT_STATE_REQUEST))
            return false;
        TState state = getStates().get(intent);
        // A state for an unknown instance id is created and added; an existing one is updated in
        // place.
        if (state == null) {
            state = getNewState(intent);
            getStates().add(state);
        }
        state.update(intent);
        return true;
    }

    public boolean isConditionSatisfied(TIntent intent, TUpdate update) {
        TState state = getStates().get(intent);
        // An instance with no stored state counts as unsatisfied.
        if (state != null) {
            boolean stateSatisfiedOne = state.isConditionSatisfied(update);
            Log.v("BLEStates", "Is stateSatisfiedOne:" + stateSatisfiedOne);
            return stateSatisfiedOne;
        }
        return false;
    }

    public boolean isStateSatisfied(TUpdate update) {
        Iterator<TState> iterator = getStates().iterator();
        if (iterator.hasNext()) {
            TState state = iterator.next();
            // The previous result is read before isConditionSatisfied overwrites it, because Java
            // evaluates the left operand first; true means the state's result flipped.
            boolean stateChanged = state.isLastConditionSatisfied() != state.isConditionSatisfied(update);
            Log.v("BLEStates", "Is stateSatisfiedAll:" + stateChanged);
            return stateChanged;
        }
        return false;
    }

    public boolean isEventSatisfied(TUpdate update) {
        Iterator<TState> iterator = getStates().iterator();
        while (iterator.hasNext()) {
            TState state = iterator.next();
            boolean eventSatisfiedOne = state.isConditionSatisfied(update);
            Log.v("BLEStates", "Is eventSatisfiedAll:" + eventSatisfiedOne);
            // Stops at the first satisfied state, so later states are not evaluated and keep their
            // previous last result.
            if (eventSatisfiedOne)
                return eventSatisfiedOne;
        }
        return false;
    }
}
