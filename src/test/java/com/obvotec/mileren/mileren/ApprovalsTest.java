/*
 * Drives the signed-in approvals screen under Robolectric and checks what the user can see. Each
 * test opens the screen from its home tile, taps rows, picks entries from the popup menus and
 * reads the visible texts of the activity's window. Every step follows the same pattern: act
 * through a click, then poll with SignedInRun.idleUntil until the expected text appears or a limit
 * runs out. submitAndSeeResolved checks a submission twice, once on the list the app returns to
 * and once on a list loaded again. That second check means a change kept only on screen would not
 * pass. The tests depend on test approvals split between two approvers and between pending and
 * resolved.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The approvals list and what its rows open (O2), against the stored approvals of the stand-in. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1600dp")   // both sections on the screen
public class ApprovalsTest {
    private static HomeActivity openApprovals(HomeActivity home) throws Exception {
        // The tile label is matched as text, so renaming the tile breaks every test in this class.
        AppRun.click(home, "Approvals");   // the signed-in home tile
        // The "Resolved" section header is the sign that the list has loaded; the caller's view
        // stays untouched until it appears or the limit of 20 runs out.
        SignedInRun.idleUntil(() -> texts(home).contains("Resolved"), 20);
        // Returns the same activity so a test can chain it with startSignedIn in one expression.
        return home;
    }

    private static List<String> texts(HomeActivity home) {
        // Every assertion reads from this list, so a row counts as present only while its text is
        // visible in the activity's own window.
        return AppRun.visibleTexts(home.getWindow().getDecorView());
    }

    private static View screen(HomeActivity home) {
        return home.getWindow().getDecorView();
    }

    /** Taps a pending row and picks an entry of its menu. */
    private static void rowMenu(HomeActivity home, String name, String entry) throws Exception {
        // Tapping a pending row opens its popup menu rather than a new screen.
        TaskTest.click(screen(home), name);
        // The menu lives in a separate popup window; its content view wraps the list in other
        // layouts, so the ListView is found by searching it.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Entries are matched on toString, so entry must equal the shown label exactly; if nothing
        // matches, nothing is clicked and the test fails at a later step.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(entry)) list.performItemClick(null, i, i);
        // A condition that is always true idles the looper once, so the posted item click runs
        // before the caller continues.
        SignedInRun.idleUntil(() -> true, 1);
    }

    private static ListView findList(View view) {
        // A depth-first search that returns the first ListView in pre-order, or null when the tree
        // has none.
        if (view instanceof ListView) return (ListView) view;
        // The instanceof test sits in the loop condition before the cast, so a leaf view ends the
        // loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Submits the approval screen: back on the list, and on the list as the server has it now, the approval is resolved. */
    private static void submitAndSeeResolved(HomeActivity home, String name) throws Exception {
        // Submitting returns to the list, and the list shows "Resolved" again once it has
        // reloaded.
        TaskTest.click(screen(home), "Submit");
        SignedInRun.idleUntil(() -> texts(home).contains("Resolved"), 10);
        // Checked while the resolved section is still collapsed, so the name must have left the
        // pending section.
        assertFalse(texts(home).contains(name));   // no longer pending
        // Reopening loads the list again, so this check reflects what the server now holds.
        openApprovals(home);
        assertFalse(texts(home).contains(name));
        // The resolved section starts collapsed; the header tap expands it so the resolved row can
        // be found.
        TaskTest.click(screen(home), "Resolved");
        assertTrue(texts(home).contains(name));
    }

    @Test
    public void listShowsPendingAndCollapsedResolvedSectionsOfTheApprover() throws Exception {
        // The signed-in user is the approver; only that user's pending rows show, and resolved
        // rows stay hidden until the section is expanded.
        HomeActivity home = openApprovals(SignedInRun.startSignedIn("ada@mileren.example"));
        assertTrue(texts(home).contains("Ben Carter: Essay on bridges"));
        assertFalse(texts(home).contains("Dan Evans: Field report"));
        assertFalse(texts(home).contains("Finn Gray: Roman roads"));   // another approver's

        TaskTest.click(screen(home), "Resolved");
        assertTrue(texts(home).contains("Dan Evans: Field report"));
        assertTrue(texts(home).contains("Ella Fox: Essay on bridges"));
    }

    @Test
    public void searchOfMoreThanTwoCharactersFiltersByName() throws Exception {
        HomeActivity home = openApprovals(SignedInRun.startSignedIn("ada@mileren.example"));
        SearchView search = home.findViewById(R.id.searchView);
        // The upper-case query matches a lower-case title, so the filter ignores case.
        search.setQuery("BRIDGES", false);
        SignedInRun.idleUntil(() -> texts(home).contains("Ella Fox: Essay on bridges"), 5);
        assertFalse(texts(home).contains("Chloe Diaz: Castles workshop"));

        // A query that matches nothing empties the list, which the next wait checks.
        search.setQuery("zzz", false);
        SignedInRun.idleUntil(() -> !texts(home).contains("Ella Fox: Essay on bridges"), 5);

        // Two characters are below the search threshold, so the full list comes back; the castles
        // row contains no "br", so its return shows that no filter was applied.
        search.setQuery("br", false);
        SignedInRun.idleUntil(() -> texts(home).contains("Chloe Diaz: Castles workshop"), 5);
    }

    @Test
    public void acceptingAPendingApprovalResolvesItAndGoesBack() throws Exception {
        HomeActivity home = openApprovals(SignedInRun.startSignedIn("ada@mileren.example"));
        rowMenu(home, "Chloe Diaz: Castles workshop", "Accept");
        submitAndSeeResolved(home, "Chloe Diaz: Castles workshop");
    }

    @Test
    public void rejectingNeedsACommentThenResolves() throws Exception {
        HomeActivity home = openApprovals(SignedInRun.startSignedIn("ada@mileren.example"));
        rowMenu(home, "Gus Hale: Essay on bridges", "Reject");
        // The screen opened by Reject keeps its Submit button disabled until a comment is present.
        View submit = home.findViewById(R.id.submitButton);
        EditText comment = home.findViewById(R.id.approval_comment_input);
        assertFalse(submit.isEnabled());
        // Typing and then clearing checks that the button follows every change to the text, not
        // only the starting state.
        comment.setText("x");
        comment.setText("");
        assertFalse(submit.isEnabled());

        comment.setText("Please name the engineer.");
        submitAndSeeResolved(home, "Gus Hale: Essay on bridges");
    }

    @Test
    public void anApprovalResolvedElsewhereMeanwhileFailsAndSaysSo() throws Exception {
        HomeActivity home = openApprovals(SignedInRun.startSignedIn("ada@mileren.example"));
        rowMenu(home, "Hana Ives: Field report", "Accept");
        // The approval is accepted directly through the server API with its reference, so the
        // app's own request meets an approval that is already resolved.
        assertEquals(200, SignedInRun.papi("approvals/AcceptApproval", "{\"approval\": {\"ref\": \"ap-7\"}}"));

        TaskTest.click(screen(home), "Submit");
        SignedInRun.idleUntil(() -> "Failed to approve please try again".equals(ShadowToast.getTextOfLatestToast()), 10);
        // On failure the screen stays open, so the user can try again.
        assertTrue(home.findViewById(R.id.submitButton).isShown());   // the screen stays
    }

    /** The list, or an approval just submitted, left before the server answers: the answer comes, the approval is resolved. */
    @Test
    public void leavingAScreenBeforeTheServerAnswersKeepsTheAppRunning() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("ada@mileren.example");
        // The fragment manager is captured once; executePendingTransactions then applies each
        // navigation at once, so the back press lands before the approvals arrive.
        FragmentManager screens = AppRun.shownFragment(home).getParentFragmentManager();
        AppRun.tap(screen(home), "Approvals");
        screens.executePendingTransactions();   // the list asks for the approvals
        home.onBackPressed();
        screens.executePendingTransactions();   // and is gone before they come

        home.navController.navigate(ViewIds.homeTab);   // home anew: the one gone back to so soon stays short of resumed under the runner and takes no tap
        screens.executePendingTransactions();
        // The approvals screen is opened again, this time to submit one approval and leave before
        // the answer comes back.
        openApprovals(home);
        rowMenu(home, "Ivy Jones: Field report", "Accept");
        AppRun.tap(screen(home), "Submit");
        home.onBackPressed();
        screens.executePendingTransactions();   // the approval is left before the server answers
        home.navController.navigate(ViewIds.homeTab);
        screens.executePendingTransactions();
        openApprovals(home);
        // The approval submitted just before leaving is no longer pending, so its request finished
        // even though its screen was gone.
        assertFalse(texts(home).contains("Ivy Jones: Field report"));
        TaskTest.click(screen(home), "Resolved");
        assertTrue(texts(home).contains("Ivy Jones: Field report"));
    }

    @Test
    public void commentsShowWithAuthorAndDateAndOneCanBeAdded() throws Exception {
        HomeActivity home = openApprovals(SignedInRun.startSignedIn("ada@mileren.example"));
        rowMenu(home, "Ben Carter: Essay on bridges", "Comments");
        // Comments load separately from the list, so the wait is on the text of the first comment.
        SignedInRun.idleUntil(() -> texts(home).contains("My essay is about the Iron Bridge."), 10);
        assertTrue(texts(home).contains("Ben Carter"));
        assertTrue(texts(home).contains("Sunday, 01 March 2026"));
        // A comment without a date must still be listed.
        assertTrue(texts(home).contains("Photos to follow."));   // a comment without a date

        // The comment box used here has the same view id as the approval comment box used for
        // rejecting.
        TaskTest.click(screen(home), "Add comment");
        ((EditText) home.findViewById(R.id.approval_comment_input)).setText("Thanks, reading it now.");
        TaskTest.click(screen(home), "Submit");
        // Waiting for both "Add comment" and the signed-in user's name shows the screen went back
        // to the comment list with the new comment credited to the current user.
        SignedInRun.idleUntil(() -> texts(home).contains("Add comment") && texts(home).contains("Ada Lovelace"), 10);
        assertTrue(texts(home).contains("Thanks, reading it now."));
    }
}
