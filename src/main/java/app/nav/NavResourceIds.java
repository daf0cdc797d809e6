/*
 * Holds one integer constant, navHostId, a fixed resource identifier.
 */
package app.nav;

public final class NavResourceIds {
    public static final int navHostId = 2131362343;
}
