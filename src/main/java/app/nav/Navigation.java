/*
 * Returns a fragment's NavController by delegating to NavHostFragment.findNavController, which
 * searches the fragment and its parents for a navigation host.
 */
package app.nav;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

public final class Navigation {
    public static final NavController findNavController(final Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        return NavHostFragment.findNavController(fragment);
    }
}
