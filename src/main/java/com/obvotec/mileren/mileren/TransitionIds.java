package com.obvotec.mileren.mileren;

/** Transition resource ids (R.transition; camelCase names map to snake_case files). */
public final class TransitionIds {
    /**
     * image_tran keeps the resource's own snake_case name.
     */
    public static final int image_tran = R.transition.image_tran;
    /**
     * Field and resource names differ here.
     */
    public static final int tilesExit = R.transition.tiles_exit;
}
