/*
 * Holds the state of one plugin instance, keyed by its plugin instance id, and remembers whether
 * its condition held at the last check. Subclasses apply intent updates and decide whether a given
 * update satisfies the condition. isConditionSatisfied wraps that check and stores the result.
 */
package com.fenvolia.common.tasker;

public abstract class IntentState<TIntent extends IntentTaskerPlugin, TUpdate> {
    private String pluginInstanceId;

    public String getPluginInstanceId() {
        return pluginInstanceId;
    }

    public void setPluginInstanceId(String pluginInstanceId) {
        this.pluginInstanceId = pluginInstanceId;
    }

    public IntentState(TIntent intent) {
        setPluginInstanceId(intent.getPluginInstanceID());
    }

    public abstract void update(TIntent intent);

    protected abstract boolean isConditionSatisfiedSpecific(TUpdate update);

    public boolean isConditionSatisfied(TUpdate update) {
        boolean isConditionSatisfied = isConditionSatisfiedSpecific(update);
        // The result is stored so callers can compare the next evaluation against it.
        setLastConditionSatisfied(isConditionSatisfied);
        return isConditionSatisfied;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the plugin instance id, so a state is found by id no matter
        // what else it holds.
        return ((IntentState) o).getPluginInstanceId().equals(getPluginInstanceId());
    }

    @Override
    public int hashCode() {
        return getPluginInstanceId().hashCode();
    }

    public boolean isLastConditionSatisfied() {
        return lastConditionSatisfied;
    }

    public void setLastConditionSatisfied(boolean lastConditionSatisfied) {
        this.lastConditionSatisfied = lastConditionSatisfied;
    }

    private boolean lastConditionSatisfied = false;
}
