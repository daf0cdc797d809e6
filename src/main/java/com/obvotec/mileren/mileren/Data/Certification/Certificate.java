/*
 * Plain data record for one certificate as delivered in JSON: ids, score, title, owner's email and
 * user id, and timestamps kept as unparsed strings. String fields start as "" and int fields as 0,
 * so a key missing from the JSON leaves those defaults. Setters for strings reject null.
 */
package com.obvotec.mileren.mileren.Data.Certification;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Certificate {
    /**
     * The annotation belongs to certificationId despite the blank line that follows it.
     */
    @SerializedName("certificationId")

    private int certificationId;
    @SerializedName("createdAt")
    private String createdAt = "";
    private String certificationTitle = "";
    @SerializedName("emailAddress")
    private String emailAddress = "";
    /**
     * expiresOn, like createdAt, timestamp and updatedAt, stays a raw string. Any date comparison
     * needs parsing by the caller.
     */
    @SerializedName("expiresOn")
    private String expiresOn = "";
    @SerializedName("id")
    private int id;
    @SerializedName("ref")
    private String ref = "";
    /**
     * A primitive int, so an absent "score" key reads as 0 and cannot be told apart from a real
     * zero.
     */
    @SerializedName("score")
    private int score;
    @SerializedName("timestamp")
    private String timestamp = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("updatedAt")
    private String updatedAt = "";
    @SerializedName("userId")
    private String userId = "";

    public final int getCertificationId() {
        return this.certificationId;
    }

    public final String getCertificationTitle() {
        return this.certificationTitle;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final String getExpiresOn() {
        return this.expiresOn;
    }

    public final int getId() {
        return this.id;
    }

    public final String getRef() {
        return this.ref;
    }

    public final int getScore() {
        return this.score;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setCertificationId(int i) {
        this.certificationId = i;
    }

    public final void setCertificationTitle(String str) {
        // checkNotNullParameter throws on null, so once set through this code a string field is
        // never null.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.certificationTitle = str;
    }

    public final void setCreatedAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.createdAt = str;
    }

    public final void setEmailAddress(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.emailAddress = str;
    }

    public final void setExpiresOn(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.expiresOn = str;
    }

    public final void setId(int i) {
        this.id = i;
    }

    public final void setRef(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.ref = str;
    }

    public final void setScore(int i) {
        this.score = i;
    }

    public final void setTimestamp(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.timestamp = str;
    }

    public final void setTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.title = str;
    }

    public final void setUpdatedAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.updatedAt = str;
    }

    public final void setUserId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.userId = str;
    }
}
