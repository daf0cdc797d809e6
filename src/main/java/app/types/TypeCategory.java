/*
 * Two-constant enum that keeps a static EnumEntries list of its own constants.
 */
package app.types;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TypeCategory {
    TYPE,
    CATEGORY;
    private static final EnumEntries<TypeCategory> lookup = EnumEntriesKt.enumEntries(values());
}
