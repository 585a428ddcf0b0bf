/*
 * Holds the Delete action's configured inputs, the thread id and whether to skip the trash,
 * exposed through getters annotated with TaskerInput.
 */
package com.fenvolia.autogmail.delete.json;

import com.fenvolia.common.tasker.dynamic.IntentTaskerActionPluginDynamic;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;
import com.fenvolia.common.tasker.dynamic.TaskerInput;

public class InputDelete extends TaskerDynamicInput {
    public InputDelete(IntentTaskerActionPluginDynamic action, TaskerDynamicInput input) {
        super(action, input);
    }

    private String threadId;
    @TaskerInput(Description = 2131755151, Name = 2131755252, Order = 10)
    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    private Boolean deletePermanently;
    @TaskerInput(DefaultValue = 2131755159, Description = 2131755151, Name = 2131755251, Order = 20)
    public Boolean getDeletePermanently() {
        // A null flag, whether never set or set to null, is replaced by false and stored, so
        // callers always get a value and deletion defaults to trashing.
        if(deletePermanently==null)
            deletePermanently = false;
        return deletePermanently;
    }

    public void setDeletePermanently(Boolean deletePermanently) {
        this.deletePermanently = deletePermanently;
    }
}
