/*
 * Plain Gson model of a comment on a task, not stored in Realm. Every field starts as an empty
 * string and each setter throws on null, so values set through the setters stay non-null, while
 * @Keep stops code shrinking from removing or renaming the class. Fields without @SerializedName
 * use their own names as JSON keys.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class TaskComment {
    private String comment = "";
    @SerializedName("commenter_id")
    private String commenterId = "";
    @SerializedName("commenter_name")
    private String commenterName = "";
    /**
     * The JSON key commenter_mail maps to the field named mail, so getMail and setMail are its
     * accessors.
     */
    @SerializedName("commenter_mail")
    private String mail = "";
    /**
     * id and timestamp are kept as plain strings, and nothing here parses or checks the
     * timestamp's format.
     */
    private String id = "";
    private String timestamp = "";

    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String comment) {
        Intrinsics.checkNotNullParameter(comment, "<set-?>");
        this.comment = comment;
    }

    public final String getCommenterId() {
        return this.commenterId;
    }

    public final void setCommenterId(String commenterId) {
        Intrinsics.checkNotNullParameter(commenterId, "<set-?>");
        this.commenterId = commenterId;
    }

    public final String getCommenterName() {
        return this.commenterName;
    }

    public final void setCommenterName(String commenterName) {
        Intrinsics.checkNotNullParameter(commenterName, "<set-?>");
        this.commenterName = commenterName;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(String timestamp) {
        Intrinsics.checkNotNullParameter(timestamp, "<set-?>");
        this.timestamp = timestamp;
    }

    public final String getMail() {
        return this.mail;
    }

    public final void setMail(String mail) {
        Intrinsics.checkNotNullParameter(mail, "<set-?>");

        this.mail = mail;
    }

}
