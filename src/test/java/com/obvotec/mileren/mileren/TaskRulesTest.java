/*
 * Checks the completion state TaskItem.TaskInfo shows after save, submit and cancel, for tasks
 * built from JSON with a given completion mode and status. Each test hands one shared checker a
 * flat list of (mode, status, expected shown state) triples.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.obvotec.mileren.mileren.Data.Catalogue.TaskItem;

import java.util.function.Consumer;

import org.junit.Test;

/** TaskItem's rules for the state a save, a submit and a cancel leave, by the task's completion mode. */
public class TaskRulesTest {
    private static TaskItem.TaskInfo task(String mode, String status) {
        return new Gson().fromJson("{\"completion_mode\":\"" + mode + "\",\"completion_status\":\"" + status + "\"}", TaskItem.TaskInfo.class);
    }

    /** For each (mode, status, shown): a task of that mode and status shows that state after the action. */
    private static void check(Consumer<TaskItem.TaskInfo> action, String... cases) {
        // Steps by three, so a list whose length isn't a multiple of three throws
        // ArrayIndexOutOfBoundsException on its last triple.
        for (int i = 0; i < cases.length; i += 3) {
            TaskItem.TaskInfo task = task(cases[i], cases[i + 1]);
            action.accept(task);
            // The failure message names the case, such as "Manual NotAttempted". The expected
            // value is displayed text, such as "Pending Approval" with a space where the status
            // "PendingApproval" has none.
            assertEquals(cases[i] + " " + cases[i + 1], cases[i + 2], task.getCompletionState());
        }
    }

    @Test
    public void saveStartsATaskNotStartedOrRejectedAndLeavesOthers() {
        check(TaskItem.TaskInfo::save, "Manual", "NotAttempted", "In progress", "ApprovalRequired", "Rejected", "In progress",
                "Manual", "Completed", "Completed", "ApprovalRequired", "PendingApproval", "Pending Approval");
    }

    @Test
    public void submitCompletesAManualTaskAndAsksApprovalForTheOther() {
        // A rejected manual task stays Rejected on submit, while a rejected task that needs
        // approval goes to Pending Approval.
        check(TaskItem.TaskInfo::submit, "Manual", "Attempted", "Completed", "Manual", "Rejected", "Rejected",
                "ApprovalRequired", "NotAttempted", "Pending Approval", "ApprovalRequired", "Rejected", "Pending Approval",
                "ApprovalRequired", "Completed", "Completed");
    }

    @Test
    public void cancelWithdrawsOnlyAPendingSubmissionThatNeedsApproval() {
        check(TaskItem.TaskInfo::cancel, "ApprovalRequired", "PendingApproval", "In progress",
                "Manual", "PendingApproval", "Pending Approval", "ApprovalRequired", "Completed", "Completed");
    }
}
