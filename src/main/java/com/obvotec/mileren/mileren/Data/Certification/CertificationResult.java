/*
 * Pairs the list of issued Certificate records with the list of Certification definitions from one
 * JSON response. Both lists start empty and cannot be set to null through the setters.
 */
package com.obvotec.mileren.mileren.Data.Certification;

import androidx.annotation.Keep;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class CertificationResult {
    /**
     * Starting with empty lists means a response lacking either key still yields a usable,
     * iterable list.
     */
    private ArrayList<Certificate> certificates = new ArrayList();
    private ArrayList<Certification> certifications = new ArrayList();

    public final ArrayList<Certificate> getCertificates() {
        return this.certificates;
    }

    public final ArrayList<Certification> getCertifications() {
        return this.certifications;
    }

    public final void setCertificates(ArrayList<Certificate> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.certificates = arrayList;
    }

    public final void setCertifications(ArrayList<Certification> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
        this.certifications = arrayList;
    }
}
