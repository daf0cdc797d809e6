package com.obvotec.mileren.mileren.LoginFlow.Register;

import java.io.Serializable;
import java.util.ArrayList;

import pb.Intrinsics;

import w9.c_2;

/**
 * One profile field as sent by the server; each annotation names the JSON key the field is read
 * from.
 */
public final class ProfileField implements Serializable {
    @c_2("IsAdminOnly")
    private boolean isAdminOnly;
    @c_2("IsMandatory")
    private boolean isMandatory;
    @c_2("Label")
    private String label = "";
    @c_2("Name")
    private String name = "";
    @c_2("SupportedValues")
    private ArrayList<String> supportedValues = new ArrayList<>();
    @c_2("SupportedValuesMessage")
    public String supportedValuesMessage;
    @c_2("Type")
    public String type;
    @c_2("ValidationExpression")
    private String validationExpression = "";
    @c_2("Order")
    private int order;

    public final String getLabel() {
        return this.label;
    }

    public final String getName() {
        return this.name;
    }

    public final ArrayList<String> getSupportedValues() {
        return this.supportedValues;
    }

    /**
     * The type has no default, so reading it before it is set fails through Intrinsics instead of
     * returning null.
     */
    public final String getType() {
        final String type = this.type;
        if (type != null) {
            return type;
        }
        Intrinsics.s("type");
        return null;
    }

    public final boolean isAdminOnly() {
        return this.isAdminOnly;
    }

    public final boolean isMandatory() {
        return this.isMandatory;
    }

    public final void setName(final String name) {
        Intrinsics.f(name, "<set-?>");
        this.name = name;
    }

    public final String getValidationExpression() {
        return this.validationExpression;
    }

}
