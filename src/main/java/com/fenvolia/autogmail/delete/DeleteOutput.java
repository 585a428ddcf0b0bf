/*
 * Output of the Delete action: fillLocalVarsAndValues narrows the raw map and the input to typed
 * ones and passes them to fillVars, which adds nothing, so a delete sets no local variables.
 */
package com.fenvolia.autogmail.delete;

import com.fenvolia.autogmail.delete.json.InputDelete;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import java.util.HashMap;

public final class DeleteOutput implements ITaskerDynamicOutput {
    @Override
    public void fillLocalVarsAndValues(TaskerDynamicInput input, HashMap varsAndValues) {
        fillVars((InputDelete) input, (HashMap<String,String>) varsAndValues);
    }

    public void fillVars(InputDelete input, HashMap<String,String> varsAndValues) {
    }
}
