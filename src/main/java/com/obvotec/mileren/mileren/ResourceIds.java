/*
 * Declares one public compile-time int constant that other code can read as
 * ResourceIds.translatedButtonStyleAttr.
 */
package com.obvotec.mileren.mileren;

public final class ResourceIds {
    public static final int translatedButtonStyleAttr = 2130969177;
}
