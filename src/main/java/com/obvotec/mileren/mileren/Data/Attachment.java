/*
 * Gson-mapped attachment entry with a display filename and a launch path, both empty strings by
 * default.
 */
package com.obvotec.mileren.mileren.Data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public final class Attachment {
    /**
     * Gson reads the JSON key "name", or "filename" as a fallback, into this field. Serialization
     * writes the key "name".
     */
    @SerializedName(
            alternate = {"filename"},
            value = "name"
    )
    private String filename = "";
    /**
     * Reads "launchPath", or "id" as a fallback, so an attachment that only carries an id keeps it
     * here.
     */
    @SerializedName(
            alternate = {"id"},
            value = "launchPath"
    )
    private String launchPath = "";

    public final String getFilename() {
        return this.filename;
    }

    public final void setFilename(String filename) {
        Intrinsics.checkNotNullParameter(filename, "<set-?>");
        this.filename = filename;
    }

    public final String getLaunchPath() {
        return this.launchPath;
    }

    public final void setLaunchPath(String launchPath) {
        Intrinsics.checkNotNullParameter(launchPath, "<set-?>");
        this.launchPath = launchPath;
    }
}
