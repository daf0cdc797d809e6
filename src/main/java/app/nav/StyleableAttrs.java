/*
 * Holds three index constants, each zero, the only valid position in their matching one-element
 * int arrays.
 */
package app.nav;

public final class StyleableAttrs {
    public static final int themeAttrsIndex = 0;
    public static final int viewAttrsIndex = 0;
    public static final int customAttrsIndex = 0;
    public static final int[] themeAttrs = new int[]{16842755};
    public static final int[] viewAttrs = new int[]{16842755};
    public static final int[] customAttrs = new int[]{2130968873};
}
