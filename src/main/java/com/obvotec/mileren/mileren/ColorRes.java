/*
 * Gathers the app's colour resource ids under one class, so callers can refer to them without
 * going through R.color.
 */
package com.obvotec.mileren.mileren;

/** Colour resource ids (R.color). */
public final class ColorRes {
    /**
     * Each value is a resource id, not an ARGB colour. Resolve it through a Context, for example
     * with ContextCompat.getColor, before setting it on a view.
     */
    public static final int accentColor = R.color.accentColor;
    public static final int background = R.color.background;
    public static final int buttonActiveBackground = R.color.buttonActiveBackground;
    public static final int buttonActiveText = R.color.buttonActiveText;
    public static final int buttonBackground = R.color.buttonBackground;
    public static final int buttonInactiveBackground = R.color.buttonInactiveBackground;
    public static final int buttonInactiveText = R.color.buttonInactiveText;
    public static final int disabledColor = R.color.disabledColor;
    public static final int divider = R.color.divider;
    public static final int hintColor = R.color.hintColor;
    public static final int hintGrey = R.color.hintGrey;
    /**
     * The two login_button entries keep snake_case names, unlike the others.
     */
    public static final int login_button_disabled = R.color.login_button_disabled;
    public static final int login_button_enabled = R.color.login_button_enabled;
    public static final int readText = R.color.readText;
    public static final int unreadBody = R.color.unreadBody;
    public static final int white = R.color.white;
}
