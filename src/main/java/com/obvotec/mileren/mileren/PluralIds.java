package com.obvotec.mileren.mileren;

/** Plurals resource ids (R.plurals). */
public final class PluralIds {
    /**
     * Quantity strings: read with getQuantityString and the count so the right plural form is
     * chosen.
     */
    public static final int spaces_available = R.plurals.spaces_available;
}
