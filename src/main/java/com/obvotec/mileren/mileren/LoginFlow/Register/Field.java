package com.obvotec.mileren.mileren.LoginFlow.Register;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;

import pb.Intrinsics;

import w9.c_2;

@Keep
public class Field implements Serializable {
    @c_2("Fields")
    private ArrayList<ProfileField> fields = new ArrayList<>();

    /**
     * Returns the live list, so changes made by callers affect this object.
     */
    public final ArrayList<ProfileField> getFields() {
        return fields;
    }

    public final void setFields(final ArrayList<ProfileField> arrayList) {
        Intrinsics.f(arrayList, "<set-?>");
        fields = arrayList;
    }
}
