package com.obvotec.mileren.mileren.Data.Application;

import app.download.ColorParser;

import io.realm.RealmObject;

/**
 * The app's theme document from the service registry (key/value store, key "<app_id>/theme").
 * The JSON keys are the field names; primaryColor is "#RRGGBBAA" (or "#RRGGBB").
 */
public class ApplicationTheme extends RealmObject {
    private String primaryColor;

    public String getPrimaryColor() {
        return primaryColor;
    }

    /**
     * Check this first, because getPrimaryColorInt hands the field to the parser unchanged,
     * including null or empty.
     */
    public boolean hasPrimaryColor() {
        return primaryColor != null && !primaryColor.isEmpty();
    }

    /**
     * The primary colour as an Android colour int.
     */
    public int getPrimaryColorInt() {
        return ColorParser.INSTANCE.parseColor(primaryColor);
    }
}
