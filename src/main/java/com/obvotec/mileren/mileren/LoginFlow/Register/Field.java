/*
 * Holds the list of profile field definitions read from the "Fields" key, kept together as one
 * Serializable object.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

@Keep
public class Field implements Serializable {
    @SerializedName("Fields")
    private ArrayList<ProfileField> fields = new ArrayList<>();

    public final ArrayList<ProfileField> getFields() {
        return fields;
    }

    /**
     * Rejects null, so the list stays non-null once set.
     */
    public final void setFields(final ArrayList<ProfileField> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        fields = arrayList;
    }
}
