/*
 * Describes the evidence submitted for a task as Gson reads it: an optional submission text with
 * its history, and a list of attachments. SubmissionText and History are nested models that @Keep
 * also protects from shrinking. The list and string fields start as empty values and their setters
 * throw on null, while submissionText starts as null and its setter accepts null.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.Data.Attachment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class TaskEvidence {
    /**
     * This stays null when the JSON has no submission_text key, so callers must check it before
     * reading text or history.
     */
    @SerializedName("submission_text")
    private TaskEvidence.SubmissionText submissionText;
    private ArrayList<Attachment> attachments = new ArrayList<>();

    public final TaskEvidence.SubmissionText getSubmissionText() {
        return this.submissionText;
    }

    public final void setSubmissionText(TaskEvidence.SubmissionText submissionText) {
        this.submissionText = submissionText;
    }

    /**
     * Returns the list this object holds, so adding to it changes this evidence directly.
     */
    public final ArrayList<Attachment> getAttachments() {
        return this.attachments;
    }

    public final void setAttachments(ArrayList<Attachment> attachments) {
        Intrinsics.checkNotNullParameter(attachments, "<set-?>");
        this.attachments = attachments;
    }


    @Keep
    public static final class SubmissionText {
        private String text = "";
        /**
         * Each History holds a text and a timestamp string, and the list keeps the order Gson read
         * them in.
         */
        private ArrayList<TaskEvidence.History> history = new ArrayList<>();

        public final String getText() {
            return this.text;
        }

        public final void setText(String text) {
            Intrinsics.checkNotNullParameter(text, "<set-?>");
            this.text = text;
        }

        public final ArrayList<TaskEvidence.History> getHistory() {
            return this.history;
        }

        public final void setHistory(ArrayList<TaskEvidence.History> history) {
            Intrinsics.checkNotNullParameter(history, "<set-?>");
            this.history = history;
        }

    }

    @Keep
    public static final class History {
        private String text = "";
        private String timestamp = "";

        public final String getText() {
            return this.text;
        }

        public final void setText(String text) {
            Intrinsics.checkNotNullParameter(text, "<set-?>");
            this.text = text;
        }

        public final String getTimestamp() {
            return this.timestamp;
        }

        public final void setTimestamp(String timestamp) {
            Intrinsics.checkNotNullParameter(timestamp, "<set-?>");
            this.timestamp = timestamp;
        }

    }
}
