package com.obvotec.mileren.mileren;

/** Dialog style and window animation style ids (R.style). */
public final class DialogStyles {
    /**
     * Renaming a style resource must be mirrored here, or this class no longer compiles.
     */
    public static final int biometricDialog = R.style.biometricDialog;
    public static final int dialogAnimation = R.style.dialogAnimation;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int fullScreenDialog = R.style.fullScreenDialog;
}
