package com.obvotec.mileren.mileren;

/** Menu resource ids (R.menu; camelCase names map to snake_case files). */
public final class MenuIds {
    /**
     * Renaming a menu file needs the matching rename here, or this class no longer compiles.
     */
    public static final int approvalMenu = R.menu.approval_menu;
    public static final int focusNavigation = R.menu.focus_navigation;
    public static final int homeSignedOutNavigation = R.menu.home_signed_out_navigation;
    public static final int signedInNavigation = R.menu.signed_in_navigation;
    public static final int signedOutNavigation = R.menu.signed_out_navigation;
}
