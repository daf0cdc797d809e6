/*
 * Describes one profile field as read through Gson's serialized names: its label, key, type,
 * mandatory and admin-only flags, allowed values and validation pattern. Keys missing from the
 * JSON leave the initializers in place, so strings default to empty and the value list to an empty
 * list. The two exceptions are type and supportedValuesMessage, which stay null.
 */
package com.obvotec.mileren.mileren.LoginFlow.Register;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class ProfileField implements Serializable {
    @SerializedName("IsAdminOnly")
    private boolean isAdminOnly;
    @SerializedName("IsMandatory")
    private boolean isMandatory;
    @SerializedName("Label")
    private String label = "";
    @SerializedName("Name")
    private String name = "";
    @SerializedName("SupportedValues")
    private ArrayList<String> supportedValues = new ArrayList<>();
    @SerializedName("SupportedValuesMessage")
    public String supportedValuesMessage;
    @SerializedName("Type")
    public String type;
    @SerializedName("ValidationExpression")
    private String validationExpression = "";
    @SerializedName("Order")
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
     * When the JSON carried no Type, this throws UninitializedPropertyAccessException instead of
     * returning null, so callers always get a non-null value back.
     */
    public final String getType() {
        final String type = this.type;
        if (type != null) {
            return type;
        }
        Intrinsics.throwUninitializedPropertyAccessException("type");
        return null;
    }

    public final boolean isAdminOnly() {
        return this.isAdminOnly;
    }

    public final boolean isMandatory() {
        return this.isMandatory;
    }

    /**
     * A null name is rejected with an exception before the field changes.
     */
    public final void setName(final String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final String getValidationExpression() {
        return this.validationExpression;
    }

}
