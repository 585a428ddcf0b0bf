/*
 * Runs the Delete dynamic action against Gmail. executeGmail casts the generic input to
 * InputDelete, and deleteThread either removes the thread for good or moves it to the trash. It
 * then returns an empty DeleteOutput.
 */
package com.fenvolia.autogmail.delete;

import com.google.api.services.gmail.Gmail;
import com.fenvolia.autogmail.delete.json.InputDelete;
import com.fenvolia.autogmail.intent.GmailTaskerAction;
import com.fenvolia.common.tasker.dynamic.ITaskerDynamicOutput;
import com.fenvolia.common.tasker.dynamic.TaskerDynamicInput;

import java.io.IOException;

public final class DeleteAction extends GmailTaskerAction {
    @Override
    public ITaskerDynamicOutput executeGmail(Gmail gmail, TaskerDynamicInput input) throws IOException {
        return deleteThread(gmail, (InputDelete) input);
    }

    @Override
    public Class<?> getOutputClass(TaskerDynamicInput input) {
        return getOutputClassFor((InputDelete)input);
    }

    @Override
    protected String getActionName() {
        return "Delete";
    }

    protected final DeleteOutput deleteThread(Gmail gmail, InputDelete input) throws IOException {
        Gmail.Users.Threads threads = gmail.users().threads();
        String threadId = input.getThreadId();
        // The flag getter never returns null, so an unset option takes the trash branch; in the
        // Gmail API a trashed thread can be restored, while delete removes it permanently.
        if (input.getDeletePermanently()) {
            threads.delete(getUserId(), threadId).execute();
        } else {
            threads.trash(getUserId(), threadId).execute();
        }
        return new DeleteOutput();
    }

    /**
     * The output type does not depend on the input; DeleteOutput is returned for every input.
     */
    public Class<?> getOutputClassFor(InputDelete input) {
        return DeleteOutput.class;
    }
}
