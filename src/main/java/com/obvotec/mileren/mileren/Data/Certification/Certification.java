/*
 * Plain data record for a certification definition parsed from JSON: name, description, reference
 * and timestamps as strings defaulting to "". The setters reject null strings.
 */
package com.obvotec.mileren.mileren.Data.Certification;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Certification {
    private int certificationId;
    @SerializedName("createdAt")
    private String createdAt = "";
    @SerializedName("description")
    private String description = "";
    /**
     * A boxed Integer, unlike Certificate's int id, so a missing "id" key leaves null instead of
     * 0. Callers unboxing it must handle that case.
     */
    @SerializedName("id")
    private Integer id;
    @SerializedName("name")
    private String name = "";
    @SerializedName("ref")
    private String ref = "";
    private String timestamp = "";
    @SerializedName("updatedAt")
    private String updatedAt = "";

    public final int getCertificationId() {
        return this.certificationId;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getDescription() {
        return this.description;
    }

    public final Integer getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRef() {
        return this.ref;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final String getUpdatedAt() {
        return this.updatedAt;
    }

    public final void setCertificationId(int i) {
        this.certificationId = i;
    }

    public final void setCreatedAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.createdAt = str;
    }

    public final void setDescription(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.description = str;
    }

    public final void setId(Integer num) {
        this.id = num;
    }

    public final void setName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.name = str;
    }

    public final void setRef(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.ref = str;
    }

    public final void setTimestamp(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.timestamp = str;
    }

    public final void setUpdatedAt(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.updatedAt = str;
    }
}
