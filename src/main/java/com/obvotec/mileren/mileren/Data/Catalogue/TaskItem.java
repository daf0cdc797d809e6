/*
 * Holds one task as parsed from JSON: a TaskInfo record plus its evidence, comment list and
 * attachment list. TaskInfo keeps the task's completion and enrolment values as plain strings.
 * save, submit and cancel move completion_status between the STATE_* values, and completion_mode
 * decides which moves submit may make. getCompletionState turns the status into a display label.
 * It compares against the status strings from CatalogueItem.Companion, not against the local
 * constants.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.Data.Attachment;

import java.util.ArrayList;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class TaskItem {
    private TaskEvidence evidence;
    @SerializedName("task")
    private TaskInfo task;
    /**
     * Both lists start empty, so a JSON object without these keys still gives non-null getters.
     */
    private ArrayList<TaskComment> comments = new ArrayList();
    private ArrayList<Attachment> attachments = new ArrayList();

    /**
     * One task's server record and its status transitions. Each transition is keyed on exact
     * string equality through Intrinsics.areEqual, which also treats a null status or mode as
     * simply unequal. A null value therefore makes every transition a no-op.
     */
    @Keep
    public static final class TaskInfo {
        /**
         * Typed as Object, so Gson stores whatever JSON shape arrives (string, number, nested
         * object or null), and callers must check the runtime type themselves.
         */
        private Object completed_on;
        /**
         * Chooses which path submit takes: "Manual" completes directly and "ApprovalRequired" goes
         * to pending approval. Any other value makes submit do nothing.
         */
        private String completion_mode;
        /**
         * No getter or setter exists for this field. Within the class it is written only by save,
         * submit and cancel, after Gson fills it from JSON.
         */
        private String completion_status;
        private Date created_on;
        private String description;
        private Object due_on;
        private String enrolment_mode;
        private String enrolment_status;
        private String id;
        private String long_description;
        private String name;
        private Date started_on;
        private String thumbnail_url;
        /**
         * These constants are the status, mode and enrolment strings the transition methods
         * compare with. The public getters let callers test against the same spellings instead of
         * repeating literals.
         */
        private final String STATE_NOT_ATTEMPTED = "NotAttempted";
        private final String STATE_ATTEMPTED = "Attempted";
        private final String STATE_COMPLETED = "Completed";
        private final String STATE_REJECTED = "Rejected";
        private final String STATE_PENDING = "PendingApproval";
        private final String APPROVAL_REQUIRED = "ApprovalRequired";
        private final String APPROVAL_MANUAL = "Manual";
        private final String ENROLMENT_NOT_REQUIRED = "NotRequired";
        private final String ENROLMENT_NOT_ENROLLED = "NotEnrolled";
        private final String ENROLMENT_PENDING_ADMIN = "PendingAdminApproval";
        private final String ENROLMENT_PENDING_USER = "PendingUserApproval";
        private final String ENROLMENT_PENDING_SECOND_LEVEL = "PendingSecondLevelApproval";
        private final String ENROLMENT_ENROLLED = "Enrolled";
        private final String ENROLMENT_MODE_NO_SELF_ENROLMENT = "EnrollmentWithoutSelfEnrollment";

        public final String getAPPROVAL_MANUAL() {
            return this.APPROVAL_MANUAL;
        }

        public final String getAPPROVAL_REQUIRED() {
            return this.APPROVAL_REQUIRED;
        }

        public final Object getCompleted_on() {
            return this.completed_on;
        }

        public final String getCompletion_mode() {
            return this.completion_mode;
        }

        public final Date getCreated_on() {
            return this.created_on;
        }

        public final String getDescription() {
            return this.description;
        }

        public final Object getDue_on() {
            return this.due_on;
        }

        public final String getENROLMENT_ENROLLED() {
            return this.ENROLMENT_ENROLLED;
        }

        public final String getENROLMENT_MODE_NO_SELF_ENROLMENT() {
            return this.ENROLMENT_MODE_NO_SELF_ENROLMENT;
        }

        public final String getENROLMENT_NOT_ENROLLED() {
            return this.ENROLMENT_NOT_ENROLLED;
        }

        public final String getENROLMENT_NOT_REQUIRED() {
            return this.ENROLMENT_NOT_REQUIRED;
        }

        public final String getENROLMENT_PENDING_ADMIN() {
            return this.ENROLMENT_PENDING_ADMIN;
        }

        public final String getENROLMENT_PENDING_SECOND_LEVEL() {
            return this.ENROLMENT_PENDING_SECOND_LEVEL;
        }

        public final String getENROLMENT_PENDING_USER() {
            return this.ENROLMENT_PENDING_USER;
        }

        public final String getEnrolment_mode() {
            return this.enrolment_mode;
        }

        public final String getEnrolment_status() {
            return this.enrolment_status;
        }

        public final String getId() {
            return this.id;
        }

        public final String getLong_description() {
            return this.long_description;
        }

        public final String getName() {
            return this.name;
        }

        public final String getSTATE_ATTEMPTED() {
            return this.STATE_ATTEMPTED;
        }

        public final String getSTATE_COMPLETED() {
            return this.STATE_COMPLETED;
        }

        public final String getSTATE_NOT_ATTEMPTED() {
            return this.STATE_NOT_ATTEMPTED;
        }

        public final String getSTATE_PENDING() {
            return this.STATE_PENDING;
        }

        public final String getSTATE_REJECTED() {
            return this.STATE_REJECTED;
        }

        public final Date getStarted_on() {
            return this.started_on;
        }

        public final String getThumbnail_url() {
            return this.thumbnail_url;
        }

        /**
         * Marks an untouched or rejected task as in progress when work is saved. For example,
         * "Rejected" becomes "Attempted", and "Completed" or "PendingApproval" stay as they are.
         */
        public final void save() {
            if (Intrinsics.areEqual(this.completion_status, this.STATE_NOT_ATTEMPTED) || Intrinsics.areEqual(this.completion_status, this.STATE_REJECTED)) {
                this.completion_status = this.STATE_ATTEMPTED;
            }
        }

        public final void setCompleted_on(Object obj) {
            this.completed_on = obj;
        }

        public final void setCompletion_mode(String str) {
            this.completion_mode = str;
        }

        public final void setCreated_on(Date date) {
            this.created_on = date;
        }

        public final void setDescription(String str) {
            this.description = str;
        }

        public final void setDue_on(Object obj) {
            this.due_on = obj;
        }

        public final void setEnrolment_mode(String str) {
            this.enrolment_mode = str;
        }

        public final void setEnrolment_status(String str) {
            this.enrolment_status = str;
        }

        public final void setId(String str) {
            this.id = str;
        }

        public final void setLong_description(String str) {
            this.long_description = str;
        }

        public final void setName(String str) {
            this.name = str;
        }

        public final void setStarted_on(Date date) {
            this.started_on = date;
        }

        public final void setThumbnail_url(String str) {
            this.thumbnail_url = str;
        }

        /**
         * Maps the raw status to a display label by checking the CatalogueItem.Companion values in
         * turn. Anything unmatched, null included, yields "" rather than an error.
         */
        public final String getCompletionState() {
            String str = this.completion_status;
            CatalogueItem.CatalogueItemCompanion catalogueItemCompanion = CatalogueItem.Companion;
            if (Intrinsics.areEqual(str, catalogueItemCompanion.completedStatus())) {
                return "Completed";
            }
            if (Intrinsics.areEqual(str, catalogueItemCompanion.notAttemptedStatus())) {
                return "Not started";
            }
            if (Intrinsics.areEqual(str, catalogueItemCompanion.attemptedStatus())) {
                return "In progress";
            }
            if (Intrinsics.areEqual(str, catalogueItemCompanion.rejectedStatus())) {
                return "Rejected";
            }
            return Intrinsics.areEqual(str, catalogueItemCompanion.pendingApprovalStatus()) ? "Pending Approval" : "";
        }

        /**
         * With mode "Manual", "Attempted" or "NotAttempted" jump straight to "Completed", while
         * "Rejected" is left unchanged. With "ApprovalRequired", those two and "Rejected" all
         * become "PendingApproval". Trace for an approval task: status "Rejected", save gives
         * "Attempted", and submit gives "PendingApproval".
         */
        public final void submit() {
            String str = this.completion_mode;
            if (Intrinsics.areEqual(str, this.APPROVAL_MANUAL)) {
                if (Intrinsics.areEqual(this.completion_status, this.STATE_ATTEMPTED) || Intrinsics.areEqual(this.completion_status, this.STATE_NOT_ATTEMPTED)) {
                    this.completion_status = this.STATE_COMPLETED;
                }
            } else if (Intrinsics.areEqual(str, this.APPROVAL_REQUIRED) && (Intrinsics.areEqual(this.completion_status, this.STATE_ATTEMPTED) || Intrinsics.areEqual(this.completion_status, this.STATE_NOT_ATTEMPTED) || Intrinsics.areEqual(this.completion_status, this.STATE_REJECTED))) {
                this.completion_status = this.STATE_PENDING;
            }
        }

        /**
         * Withdraws a pending submission back to "Attempted", but only for "ApprovalRequired"
         * tasks. A "Manual" task never reaches "PendingApproval" through submit, so the mode check
         * keeps other states untouched.
         */
        public final void cancel() {
            if (Intrinsics.areEqual(this.completion_status, this.STATE_PENDING) && Intrinsics.areEqual(this.completion_mode, this.APPROVAL_REQUIRED)) {
                this.completion_status = this.STATE_ATTEMPTED;
            }
        }
    }

    public final ArrayList<Attachment> getAttachments() {
        return this.attachments;
    }

    public final ArrayList<TaskComment> getComments() {
        return this.comments;
    }

    public final TaskEvidence getEvidence() {
        return this.evidence;
    }

    public final TaskInfo getTask() {
        return this.task;
    }

    public final void setAttachments(ArrayList<Attachment> arrayList) {
        // checkNotNullParameter throws on null, so these list fields can only be replaced with
        // another list, never cleared to null through the setter.
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.attachments = arrayList;
    }

    public final void setComments(ArrayList<TaskComment> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.comments = arrayList;
    }

    public final void setEvidence(TaskEvidence taskEvidence) {
        this.evidence = taskEvidence;
    }

    public final void setTask(TaskInfo taskInfo) {
        this.task = taskInfo;
    }
}
