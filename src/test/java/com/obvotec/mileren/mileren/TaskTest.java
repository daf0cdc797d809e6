/*
 * Drives the task screen in Robolectric. Each test signs in through SignedInRun and opens a
 * catalogue item through the home controller. It then switches the ViewPager to the detail (0),
 * submission (1) or comments (2) page and acts by clicking views found by their visible text.
 * State checks read the title view, which shows the task's completion state. The server copy of
 * the task is changed between clicks through SignedInRun.papi, and every action is followed by an
 * idleUntil call so the next assertion sees its effects.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The task landing (L4), opened from a task item of the synced catalogue the way home opens items. */
@RunWith(AppTestRunner.class)
public class TaskTest {
    /**
     * Returns the same activity, so callers can chain it. The text passed as shown marks the new
     * screen as loaded; for example, the submission test reopens waiting for "In progress".
     */
    private static HomeActivity openTask(HomeActivity home, String itemId, String shown) throws Exception {
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        home.getController().openCatalogueItem(app.getRealmDB().findCatalogueItemById(itemId), false);
        shadowOf(Looper.getMainLooper()).idle();   // the screen before has gone
        SignedInRun.idleUntil(() -> texts(home.getWindow().getDecorView()).contains(shown), 20);
        return home;
    }

    /**
     * Moves to a page without smooth scrolling, so the page is in place before the idle that
     * follows.
     */
    private static void page(HomeActivity home, int index) throws Exception {
        ((ViewPager) home.findViewById(R.id.VIEW_PAGER)).setCurrentItem(index, false);
        // The always-true condition makes this call run pending work rather than wait for a state.
        SignedInRun.idleUntil(() -> true, 1);
    }

    static List<String> texts(View root) {
        return AppRun.visibleTexts(root);
    }

    /** The shown view with this text, in the given window's views. */
    static TextView withText(View root, String text) {
        // A view that isn't shown ends the search for its whole subtree, so text under an
        // invisible parent is never matched.
        if (!root.isShown()) return null;
        // Buttons are TextViews too, so labels such as Save or Submit match; the comparison is
        // exact and case-sensitive.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        // The search is depth-first in child order, so the first match wins when the same text
        // appears twice.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static void click(View root, String text) throws Exception {
        View view = withText(root, text);
        assertNotNull(text + " in " + texts(root), view);
        // A disabled view fails the test here rather than being clicked with no effect.
        assertTrue(text + " is enabled", view.isEnabled());
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();   // a row's text
        view.performClick();
        SignedInRun.idleUntil(() -> true, 1);
    }

    /** The file the app opened (ACTION_VIEW), once it was downloaded. */
    private static String openedFile() throws Exception {
        // peekNextStartedActivity leaves the intent queued, so each poll sees it. ACTION_VIEW
        // follows the attachment download, so waiting for it also waits for the file.
        SignedInRun.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        }, 20);
        // getNextStartedActivity consumes the intent, so a later call waits for a new one. The
        // data is a URI, so spaces come back as %20.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().toString();
    }

    private static String title(HomeActivity home) {
        // R.id.TITLE shows the task's completion state, the value these tests wait on.
        return ((TextView) home.findViewById(R.id.TITLE)).getText().toString();
    }

    @Test
    public void detailPageShowsBothDescriptionsAndOpensAnAttachment() throws Exception {
        HomeActivity home = openTask(SignedInRun.startSignedIn("ada@mileren.example"), "item-essay", "Comments");
        View screen = home.getWindow().getDecorView();
        assertTrue(texts(screen).contains("Write about a bridge near you. Describe one bridge: who built it and why."));

        // The attachment count is a clickable label. It opens a dialog listing the files, and the
        // next click searches that dialog's own window.
        click(screen, "1 attachment");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Bridge guide.txt");
        assertTrue(openedFile().endsWith("Bridge%20guide.txt"));
        // The download is stored under filesDir/content by its plain name, with the space kept,
        // unlike the encoded URI.
        File file = new File(home.getFilesDir(), "content/Bridge guide.txt");
        assertTrue(Files.readString(file.toPath()).startsWith("How to choose a bridge"));
    }

    @Test
    public void submissionSavesSubmitsForApprovalAndCancels() throws Exception {
        HomeActivity home = openTask(SignedInRun.startSignedIn("ada@mileren.example"), "item-essay", "Comments");
        // The submission text field and the Save and Submit buttons are on page 1.
        page(home, 1);
        View screen = home.getWindow().getDecorView();
        ((EditText) home.findViewById(R.id.submission_text)).setText("The Iron Bridge, 1779.");

        click(screen, "Save");
        SignedInRun.idleUntil(() -> title(home).equals("In progress"), 10);
        // %s is the action, Submit or CancelSubmission; ref is this item and the text matches the
        // draft saved above.
        String setTask = "{\"params\": {\"ref\": \"item-essay\", \"uid\": \"u-1001\", \"action\": \"%s\", \"text\": \"The Iron Bridge, 1779.\"}}";
        assertEquals(200, SignedInRun.papi("tasks/SetTask", String.format(setTask, "Submit")));   // submitted meanwhile elsewhere
        click(screen, "Submit");   // refused here: it stays in progress and can be submitted again
        // A re-enabled submit button shows the refused submission has been handled; the title must
        // not have moved.
        SignedInRun.idleUntil(() -> home.findViewById(R.id.submitButton).isEnabled(), 10);
        assertEquals("In progress", title(home));
        // Withdrawing the server-side submission lets the app's next Submit go through.
        assertEquals(200, SignedInRun.papi("tasks/SetTask", String.format(setTask, "CancelSubmission")));
        click(screen, "Submit");
        SignedInRun.idleUntil(() -> title(home).equals("Pending Approval"), 10);
        // While a task is pending approval, its draft can't be saved.
        assertFalse(home.findViewById(R.id.saveButton).isEnabled());
        click(screen, "Cancel");
        SignedInRun.idleUntil(() -> title(home).equals("In progress"), 10);
        assertEquals("Submit", ((TextView) home.findViewById(R.id.submitButton)).getText().toString());

        // opened again, the server's task shows the saved draft
        home.onBackPressed();
        // After back, the screen is reopened and found by its title, In progress, the state the
        // server now holds.
        openTask(home, "item-essay", "In progress");
        page(home, 1);
        assertTrue(texts(home.getWindow().getDecorView()).contains("The Iron Bridge, 1779."));
    }

    @Test
    public void manualTaskCompletesOnSubmitAndItsEvidenceOpensAndCanBeRemoved() throws Exception {
        HomeActivity home = openTask(SignedInRun.startSignedIn("ada@mileren.example"), "item-report", "Comments");
        page(home, 1);
        View screen = home.getWindow().getDecorView();

        // Attach opens a sheet listing the learner's files; the same sheet window is used for both
        // clicks below.
        click(screen, "Attach");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        click(sheet, "site-map.png");   // the learner's evidence, from their folder on the content host
        assertTrue(openedFile().endsWith("site-map.png"));
        // The downloaded copy is checked by its exact byte count.
        assertEquals(79, new File(home.getFilesDir(), "content/site-map.png").length());
        click(sheet, "Remove all");
        // Removal updates the open sheet, and its Remove all entry stays listed after the file is
        // gone.
        SignedInRun.idleUntil(() -> !texts(sheet).contains("site-map.png"), 10);
        assertTrue(texts(sheet).contains("Remove all"));

        ShadowDialog.getLatestDialog().dismiss();
        click(screen, "Submit");
        // A manual task goes straight to Completed on submit, with no approval step, matching the
        // Manual rule in TaskRulesTest.
        SignedInRun.idleUntil(() -> title(home).equals("Completed"), 10);
    }

    @Test
    public void commentsPageListsTheCommentsAndPostsOne() throws Exception {
        HomeActivity home = openTask(SignedInRun.startSignedIn("ada@mileren.example"), "item-report", "Comments");
        // Page 2 lists the existing comments with their authors.
        page(home, 2);
        View screen = home.getWindow().getDecorView();
        assertTrue(texts(screen).contains("Add the date of the visit."));
        assertTrue(texts(screen).contains("Grace Hopper"));

        ((EditText) home.findViewById(R.id.commentInput)).setText("Visited on 12 March.");
        click(screen, "Send");
        // The posted comment appears in the list without reopening the task.
        SignedInRun.idleUntil(() -> texts(screen).contains("Visited on 12 March."), 10);

        home.onBackPressed();
        // Reopening loads the comments again; the wait that follows is for the name shown with the
        // comment just posted.
        openTask(home, "item-report", "Comments");
        page(home, 2);
        SignedInRun.idleUntil(() -> texts(home.getWindow().getDecorView()).contains("Ada Lovelace"), 5);
    }
}
