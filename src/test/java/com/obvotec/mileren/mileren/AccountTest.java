/*
 * Drives the app's account flows through its real screens under Robolectric: password and SSO
 * sign-in, refused sign-ins, the legal links, the wipe when the server no longer knows a stored
 * user, profile view, edit and refresh, password reset, registration and the postcode picker. The
 * helpers find views by their visible text or field hint and tap the nearest clickable ancestor.
 * They idle the main looper after each step so that fragment transactions and posted callbacks run
 * before the next check. await polls until a condition holds. restarted waits for the
 * startup-then-home relaunch that follows a sign-in or wipe, and tests keep using the home it
 * returns. After each test, letRequestsEnd gives requests still under way time to finish inside
 * that test.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.obvotec.mileren.mileren.CustomUi.PDFViewer;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.HomeActivity.HomeActivity;
import com.obvotec.mileren.mileren.HomeActivity.Tiles.TileFragment;
import com.obvotec.mileren.mileren.LoginFlow.EditProfileFragment;
import com.obvotec.mileren.mileren.LoginFlow.FinishedResetDialog;
import com.obvotec.mileren.mileren.LoginFlow.FormsLoginDialogFragment;
import com.obvotec.mileren.mileren.LoginFlow.LoginChoiceFragment;
import com.obvotec.mileren.mileren.LoginFlow.ProfileFragment;
import com.obvotec.mileren.mileren.LoginFlow.Register.ConfirmRegisterFragment;
import com.obvotec.mileren.mileren.LoginFlow.Register.RegisterFragment;
import com.obvotec.mileren.mileren.LoginFlow.Register.ResultRegisterFragment;
import com.obvotec.mileren.mileren.LoginFlow.ResetPasswordFragment;
import com.obvotec.mileren.mileren.LoginFlow.UserNotFoundFragment;
import com.obvotec.mileren.mileren.StartUpActivity.StartupActivity;
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, as a user runs them from the home screen's sign-in entry against the stand-in backend. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    @Test
    public void passwordSignInFromTheHomeTileRestartsSignedIn() throws Exception {
        HomeActivity home = openPasswordLogin();
        FormsLoginDialogFragment login = (FormsLoginDialogFragment) shown(home);
        // The login button stays disabled until both the name and the password fields hold text,
        // as the three enabled checks show.
        assertFalse(login.loginButton.isEnabled());
        login.userName.setText("ada@mileren.example");
        assertFalse(login.loginButton.isEnabled());
        login.password.setText("Analytical-1843");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();

        // A sign-in relaunches the app through StartupActivity into a new HomeActivity, so later
        // checks use signedIn rather than home.
        HomeActivity signedIn = restarted();
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.userProfileService.isSignedIn());
        assertEquals("u-1001", app.getRealmDB().getSignedInUser().getUserId());
        List<String> texts = AppRun.visibleTexts(signedIn.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.contains("Your required learning") && texts.contains("[tab] Catalogue"));
        ImageView avatar = signedIn.findViewById(ViewIds.avatarImage);
        // The avatar image is loaded asynchronously, so it is awaited rather than asserted at
        // once.
        await(() -> avatar.getDrawable() != null);
    }

    @Test
    public void refusedSignInsShowTheirMessageAndGoBackToTheSignInChoice() throws Exception {
        HomeActivity home = openPasswordLogin();
        // Each case holds a user, a password and the message expected on the failure screen. Only
        // the approval case shows a message of its own.
        String[][] cases = {{"nobody@mileren.example", "x", "Sign-in failed"}, {"ada@mileren.example", "wrong", "Sign-in failed"},
                {"grace@mileren.example", "Cobol-1959", "Sign-in failed"}, {"alan@mileren.example", "Enigma-1939", "User requires approval"}};
        for (String[] c : cases) {
            logIn(home, c[0], c[1]);
            await(() -> shown(home) instanceof UserNotFoundFragment);
            List<String> texts = AppRun.visibleTexts(home.getWindow().getDecorView());
            assertTrue(c[0] + " " + texts, texts.contains(c[2]));
            // Try again returns to the sign-in choice, and Log in reopens the form. This leaves
            // the next pass of the loop on the form that logIn expects.
            click(home.getWindow().getDecorView(), "Try again");
            assertTrue(shown(home) instanceof LoginChoiceFragment);
            click(home.getWindow().getDecorView(), "Log in");
        }
        // None of the four attempts may leave a user signed in.
        assertFalse(((MilerenApplication) RuntimeEnvironment.getApplication()).userProfileService.isSignedIn());
    }

    @Test
    public void legalListOpensEachEntryByItsKind() throws Exception {
        HomeActivity home = openPasswordLogin();
        View root = home.getWindow().getDecorView();
        click(root, "Terms of use");
        // getNextStartedActivity removes the intent it returns, so each click is followed by
        // exactly one read of the activity it started.
        assertEquals(HTMLActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(root, "Privacy notice");
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFViewer.class.getName(), pdf.getComponent().getClassName());
        // The PDF entry is opened from a file under legal-info/ in a folder named after the entry.
        assertTrue(pdf.getStringExtra("FILE").endsWith("legal-info/Privacy notice/privacy.pdf"));
        click(root, "Accessibility");
        assertEquals("https://mileren.example/accessibility", shadowOf(home).getNextStartedActivity().getStringExtra("URL"));
        click(root, "Contact us");
        Intent mail = shadowOf(home).getNextStartedActivity();
        // The contact entry hands off to a mail app with a SENDTO intent instead of opening a
        // screen of its own.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mileren.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void signOutWipesTheAccountWhenTheServerNoLongerKnowsTheUser() throws Exception {
        // Both wipe tests run the same scenario and differ only in the isSSO flag of the stored
        // user.
        signOutWipesTheAccount(false);
    }

    @Test
    public void ssoSignOutWipesTheAccountWhenTheServerNoLongerKnowsTheUser() throws Exception {
        signOutWipesTheAccount(true);
    }

    @Test
    public void ssoSignInFromTheAvatarSignsInTheUserTheSignInPageNames() throws Exception {
        // The property is cleared in finally, so a failed assertion cannot leave it set for later
        // tests.
        System.setProperty("signin.user", "ada@mileren.example");
        try {
            HomeActivity home = AppRun.startToHome();
            // signed out, home's avatar signs in through the home's sso:// tile
            home.findViewById(ViewIds.avatarImage).performClick();
            HomeActivity signedIn = restarted();
            MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
            // The user is stored as an SSO user, which separates this path from the password
            // sign-in.
            assertTrue(app.getRealmDB().getSignedInUser().isSSO());
            assertEquals("u-1001", app.getRealmDB().getSignedInUser().getUserId());
            assertTrue(AppRun.visibleTexts(signedIn.getWindow().getDecorView()).contains("Your required learning"));
        } finally {
            System.clearProperty("signin.user");
        }
    }

    /** A device signed in as a user whose account has since gone from the server: home's GetUser fails. */
    private static void signOutWipesTheAccount(boolean sso) throws Exception {
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // The user and profile are written straight into Realm with no sign-in, so the device
        // believes it is signed in as u-9.
        app.getRealmDB().saveUser(gson.fromJson("{'isSSO':" + sso + ",'userId':'u-9','userName':'former@mileren.example','scope':'demo',"
                + "'lrsConfig':{'endpoint':'https://lrs.mileren.example/xapi/','authToken':'','agent':'{}'}}", SignInResponse.class));
        app.getRealmDB().saveUserProfile(gson.fromJson("{'params':{'uid':'former@mileren.example','ref':'u-9'},"
                + "'profile':{'username':'former@mileren.example','forename':'Former','surname':'User'}}", UserProfile.class));
        // A content file, a pref and a cookie are seeded so that the assertions below prove each
        // kind of data was wiped.
        File content = new File(app.getFilesDir(), "content/item-roads/notes.txt");
        // Both calls must return true, which holds only when the folder did not exist before.
        assertTrue(content.getParentFile().mkdirs() && content.createNewFile());
        app.getSharedPreferences("prefs", 0).edit().putString("likes", "item-roads").commit();
        CookieManager.getInstance().setCookie("https://mileren.example", "session=1");

        // Starting home runs GetUser. Its failure clears the account and relaunches the app, so
        // restarted returns the home that follows the wipe.
        AppRun.startToHome();
        HomeActivity home = restarted();

        assertFalse(app.userProfileService.isSignedIn());
        assertFalse(content.exists());
        // The whole "prefs" file must be empty, not just the "likes" key.
        assertTrue(app.getSharedPreferences("prefs", 0).getAll().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("https://mileren.example"));
        assertTrue(AppRun.visibleTexts(home.getWindow().getDecorView()).contains("Sign in to start learning"));
    }

    @Test
    public void profileShowsTheUserAndAnEditIsSavedStoredAndShown() throws Exception {
        HomeActivity home = signIn("ada@mileren.example", "Analytical-1843");
        home.findViewById(ViewIds.avatarImage).performClick();
        ProfileFragment profile = (ProfileFragment) shown(home);
        View root = home.getWindow().getDecorView();
        // The name, the email and the department load separately, so all three are awaited
        // together.
        await(() -> AppRun.visibleTexts(root).containsAll(List.of("Ada Lovelace", "ada@mileren.example", "Engineering")));
        ImageView avatar = profile.requireView().findViewById(ViewIds.avatarImage);
        await(() -> avatar.getDrawable() != null);

        // On the profile screen, this button leads to the edit screen, as the next assertion
        // checks.
        profile.requireView().findViewById(ViewIds.backButton).performClick();
        assertTrue(shown(home) instanceof EditProfileFragment);
        EditText forename = input(root, "First name");
        forename.setText("Augusta");
        // Calling the focus listener with hasFocus false stands for the user leaving the field,
        // which is what makes the edit screen save the name.
        forename.getOnFocusChangeListener().onFocusChange(forename, false);
        await(home::isActive);
        // Going back shows the profile again, which must now render the saved name.
        home.onBackPressed();
        await(() -> AppRun.visibleTexts(root).contains("Augusta Lovelace"));
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        assertEquals("Augusta", app.userProfileService.getUserProfileFromRealm().getForname());
        // opening the edit screen saved no other choice
        assertEquals("Engineering", app.userProfileService.getUserProfileFromRealm().getProfile().get("department"));

        // pull to refresh: GetUser, then ProfileFields, then the list is rebuilt (the server has the edit too)
        ProfileFragment refreshed = (ProfileFragment) shown(home);
        // The fragment's root is the SwipeRefreshLayout. Setting refreshing and then calling
        // clearAndRefresh reproduces a pull, and the refresh ends by turning refreshing off.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) refreshed.requireView();
        pull.setRefreshing(true);
        refreshed.clearAndRefresh();
        await(() -> !pull.isRefreshing());
        assertTrue(AppRun.visibleTexts(root).containsAll(List.of("Augusta", "Engineering")));
    }

    /**
     * A profile opened before the profile fields reach the app (as when a process restored from the background re-creates
     * home from its saved state, which fetches none) shows the user, and a refresh brings the fields. The edit screen of a
     * user without a department saves no department the user did not choose, and its field checks leave no timer threads.
     */
    @Test
    public void profileOpenedBeforeItsFieldsArriveShowsTheUserAndItsEditSavesNoUnchosenChoice() throws Exception {
        HomeActivity home = SignedInRun.startSignedIn("alan@mileren.example");
        MilerenApplication app = (MilerenApplication) RuntimeEnvironment.getApplication();
        // Clearing the profile fields reproduces a home rebuilt from saved state, where the fields
        // were never fetched.
        app.setRegisterField(null);
        home.findViewById(ViewIds.avatarImage).performClick();
        ProfileFragment profile = (ProfileFragment) shown(home);
        View root = home.getWindow().getDecorView();
        // The user's name must show even though no fields are known yet.
        assertTrue(AppRun.visibleTexts(root).contains("Alan Turing"));
        SwipeRefreshLayout pull = (SwipeRefreshLayout) profile.requireView();
        pull.setRefreshing(true);
        profile.clearAndRefresh();
        await(() -> !pull.isRefreshing());
        // The timer threads are counted before the edit screen opens, so the later count shows
        // whether its checks left any behind.
        long timers = timerThreads();
        profile.requireView().findViewById(ViewIds.backButton).performClick();
        assertTrue(shown(home) instanceof EditProfileFragment);
        assertTrue(AppRun.visibleTexts(root).contains("Department"));
        // The edit screen gets half a second to save anything, and then the department must still
        // be absent.
        AppRun.idle(500);
        assertNull(app.userProfileService.getUserProfileFromRealm().getProfile().get("department"));
        // a typed name is checked a second later, on a timer whose thread then ends
        input(root, "First name").setText("Alan M.");
        // 1500 ms covers the one-second delay of the name check and leaves time for its thread to
        // end.
        AppRun.idle(1500);
        assertTrue(timerThreads() <= timers);
    }

    static long timerThreads() {
        // java.util.Timer names its threads "Timer-" plus a number, so this counts the live timer
        // threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void passwordResetFinishesForAKnownUserAndOffersTryAgainForAnUnknownOne() throws Exception {
        HomeActivity home = openPasswordLogin();
        View root = home.getWindow().getDecorView();
        // The unknown user comes first. Its failure path returns to the form, so the known user's
        // pass finds the form again.
        for (String user : new String[] {"nobody@mileren.example", "ada@mileren.example"}) {
            ((FormsLoginDialogFragment) shown(home)).resetPassword.performClick();
            ResetPasswordFragment reset = (ResetPasswordFragment) shown(home);
            View button = reset.requireView().findViewById(R.id.rowButton);
            // The reset button stays disabled while the user field is empty.
            assertFalse(button.isEnabled());
            ((EditText) reset.requireView().findViewById(R.id.editText)).setText(user);
            button.performClick();
            if (user.startsWith("nobody")) {
                await(() -> shown(home) instanceof UserNotFoundFragment);
                assertTrue(AppRun.visibleTexts(root).contains("Your password reset failed: \"no such user\""));
                click(root, "Try again");
                click(root, "Log in");
            }
        }
        // Only the known user's pass reaches the finished dialog, and it ends the loop there.
        await(() -> shown(home) instanceof FinishedResetDialog);
        assertTrue(AppRun.visibleTexts(root).contains("Password reset requested"));
        click(root, "Done");
        // Done returns to the home tiles, not to the sign-in form.
        assertTrue(shown(home) instanceof TileFragment);
        // the old password is gone
        logIn(openPasswordLoginAgain(home), "ada@mileren.example", "Analytical-1843");
        // The reset invalidates the old password, so signing in with it now fails.
        await(() -> shown(home) instanceof UserNotFoundFragment);
    }

    @Test
    public void registrationCreatesAUserWhoCanThenSignIn() throws Exception {
        HomeActivity home = openPasswordLogin();
        View root = home.getWindow().getDecorView();
        RegisterFragment register = openRegistration(home);
        fillRegistration(register, "mary@mileren.example", "Difference-1822");
        assertTrue(AppRun.visibleTexts(root).contains("Department"));
        // Each generated field row is tagged with its label, and the spinner is looked up inside
        // that row.
        Spinner department = ((View) root.findViewWithTag("Department")).findViewById(R.id.spinner);
        // The third entry of the department list is selected, and the await below checks that it
        // is the one the form records.
        department.setSelection(2);
        await(() -> "Engineering".equals(register.getFieldValues().get("Department")));
        // The two interests ticked in fillRegistration are shown joined with ", ".
        assertTrue(AppRun.visibleTexts(root).contains("History, Languages"));
        View next = register.requireView().findViewById(R.id.actionButton);
        // Next stays disabled until the terms switch is on, even when every field is filled.
        assertFalse(next.isEnabled());
        ((CompoundButton) register.requireView().findViewById(ViewIds.acceptSwitch)).setChecked(true);
        assertTrue(next.isEnabled());
        next.performClick();

        assertTrue(shown(home) instanceof ConfirmRegisterFragment);
        click(root, "Confirm");
        await(() -> shown(home) instanceof ResultRegisterFragment);
        assertTrue(AppRun.visibleTexts(root).contains("Registration complete"));
        click(root, "OK");
        // Signing in with the new credentials proves that the server created the account with the
        // profile that was entered.
        logIn(home, "mary@mileren.example", "Difference-1822");
        restarted();
        UserProfile mary = ((MilerenApplication) RuntimeEnvironment.getApplication()).userProfileService.getUserProfileFromRealm();
        assertEquals("Mary", mary.getForname());
        assertEquals("mary@mileren.example", mary.getEmail());
        assertEquals("Engineering", mary.getProfile().get("department"));
        assertEquals("History, Languages", mary.getProfile().get("interests"));
        // The postcode is stored as typed in fillRegistration, under the key postCode.
        assertEquals("EH1 1YZ", mary.getProfile().get("postCode"));
    }

    @Test
    public void registrationChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        HomeActivity home = openPasswordLogin();
        View root = home.getWindow().getDecorView();
        RegisterFragment register = openRegistration(home);
        // "short" does not match the password pattern, so the field shows an error and Next stays
        // disabled.
        fillRegistration(register, "ada@mileren.example", "short");
        ((CompoundButton) register.requireView().findViewById(ViewIds.acceptSwitch)).setChecked(true);
        EditText password = register.requireView().findViewById(R.id.firstInput);
        View next = register.requireView().findViewById(R.id.actionButton);
        assertEquals("Password does not match the required pattern", String.valueOf(password.getError()));
        assertFalse(next.isEnabled());
        password.setText("Analytical-1843");
        assertNull(password.getError());
        assertTrue(next.isEnabled());
        EditText username = register.requireView().findViewById(R.id.secondInput);
        // A user name without a domain disables Next again.
        username.setText("ada");
        assertFalse(next.isEnabled());
        username.setText("");   // a whole address pasted into the emptied field enables Next
        username.setText("ada@mileren.example");
        assertTrue(next.isEnabled());
        // The postcode error is set on the enclosing TextInputLayout and not on the EditText, so
        // it is read through layoutOf.
        input(root, "Postcode").setText("not a postcode");
        assertEquals("Postcode is not valid", String.valueOf(layoutOf(input(root, "Postcode")).getError()));
        input(root, "Postcode").setText("EH1 1YZ");
        assertNull(layoutOf(input(root, "Postcode")).getError());
        next.performClick();
        assertTrue(shown(home) instanceof ConfirmRegisterFragment);
        click(root, "Confirm");
        await(() -> shown(home) instanceof ResultRegisterFragment);
        // The server's refusal is shown in quotes, as the server sent it.
        assertTrue(AppRun.visibleTexts(root).contains("Your registration request failed: \"<The user name ada@mileren.example is taken>\""));
    }

    @Test
    public void postcodePickerFillsTheFormWithThePostcodeNearestTheDevice() throws Exception {
        HomeActivity home = openPasswordLogin();
        RegisterFragment register = openRegistration(home);
        // The device is placed at 51.5012, -0.1420, whose nearest postcode is SW1A 1AA.
        View picker = openPostcodePicker(home, 51.5012, -0.1420);
        EditText postcode = input(register.requireView(), "Postcode");
        await(() -> "SW1A 1AA".equals(postcode.getText().toString()));
        assertEquals("SW1A 1AA", ((EditText) picker.findViewById(ViewIds.postcodeSearchField)).getText().toString());
        assertEquals("Westminster", register.getFieldValues().get("geoAdmin_district"));
        assertEquals("NHS North West London", register.getFieldValues().get("geoCcg"));
        // The stored location is the postcode's, 51.501009,-0.141588, not the device's
        // 51.5012,-0.1420.
        assertEquals("51.501009,-0.141588", register.getFieldValues().get("geoLocation"));
        // far from any postcode (none within 2 km) the form keeps its postcode, from the location button too
        openPostcodePicker(home, 53.0, -1.0).findViewById(ViewIds.myLocationButton).performClick();
        // One second of idling gives the lookup time to answer before the postcode is checked for
        // a change.
        AppRun.idle(1000);
        assertEquals("SW1A 1AA", postcode.getText().toString());
    }

    @Test
    public void postcodePickerLooksUpATypedPostcodeAndSaysWhenItIsNotFound() throws Exception {
        HomeActivity home = openPasswordLogin();
        RegisterFragment register = openRegistration(home);
        View picker = openPostcodePicker(home, 55.9521, -3.1896);
        EditText postcode = input(register.requireView(), "Postcode");
        await(() -> "EH1 1YZ".equals(postcode.getText().toString()));
        ((EditText) picker.findViewById(ViewIds.postcodeSearchField)).setText("cb21tn");
        picker.findViewById(ViewIds.searchButton).performClick();
        await(() -> "CB2 1TN".equals(postcode.getText().toString()));
        assertEquals("Cambridge", register.getFieldValues().get("geoAdmin_district"));
        ((EditText) picker.findViewById(ViewIds.postcodeSearchField)).setText("zz99 9zz");
        picker.findViewById(ViewIds.searchButton).performClick();
        // A failed lookup opens a new dialog on top of the picker, and the wait lasts until the
        // latest dialog is no longer the picker.
        await(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView() != picker);
        assertTrue(AppRun.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Requested postcode not found"));
        // The failed lookup leaves the form's previous postcode in place.
        assertEquals("CB2 1TN", postcode.getText().toString());
    }

    @Test
    public void editProfilePostcodePickerSavesThePostcodeNearestTheDevice() throws Exception {
        HomeActivity home = signIn("ada@mileren.example", "Analytical-1843");
        home.findViewById(ViewIds.avatarImage).performClick();
        ((ProfileFragment) shown(home)).requireView().findViewById(ViewIds.backButton).performClick();
        RecyclerView fields = shown(home).requireView().findViewById(R.id.recyclerView);
        // RecyclerView creates only the rows in view, so the list is scrolled to the end to make
        // the Postcode row exist before it is searched for.
        fields.scrollToPosition(fields.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        openPostcodePicker(home, 51.5012, -0.1420);
        EditText postcode = input(home.getWindow().getDecorView(), "Postcode");
        await(() -> "SW1A 1AA".equals(postcode.getText().toString()));
        // Closing the picker with back returns to the edit screen, and the stored profile must
        // then hold the picked postcode and district.
        ShadowDialog.getLatestDialog().onBackPressed();
        await(home::isActive);
        java.util.Map<String, Object> stored = ((MilerenApplication) RuntimeEnvironment.getApplication()).userProfileService.getUserProfileFromRealm().getProfile();
        assertEquals("SW1A 1AA", stored.get("postCode"));
        assertEquals("Westminster", stored.get("geoAdmin_district"));
        // far from any postcode the picker leaves the postcode as it was, from the location button too
        openPostcodePicker(home, 53.0, -1.0).findViewById(ViewIds.myLocationButton).performClick();
        AppRun.idle(1000);
        assertEquals("SW1A 1AA", postcode.getText().toString());
    }

    /**
     * Taps the postcode field of the open form on a device that has Google Play services (whose maps module draws the
     * picker's map) and a last known location; the app asks for the location permission and the user allows it.
     * Answers the picker's view.
     */
    static View openPostcodePicker(HomeActivity home, double latitude, double longitude) throws Exception {
        // The picker's map needs Play services on the device, so they are installed first on every
        // call.
        installPlayServices();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The picker starts from the last known GPS location, set here on the shadow
        // LocationManager.
        shadowOf(home.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Focusing the Postcode field starts the picker flow, which first asks for the location
        // permissions.
        input(home.getWindow().getDecorView(), "Postcode").requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertNotNull(asked);   // the system's permission dialog, where the user allows
        assertTrue(List.of(asked.requestedPermissions).containsAll(List.of(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)));
        // The permissions are granted before the result is delivered, so any later permission
        // check in the app agrees with the result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric shows no system dialog, so the activity's result callback is called by hand
        // with both permissions granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is the dialog opened last.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.visibleTexts(picker).containsAll(List.of("Postcode", "Search")));
        return picker;
    }

    /**
     * Installs the Google Play services app and the Play Store on the device as a phone has them: signed with the
     * certificate the Play services library trusts (read from the library).
     */
    static void installPlayServices() throws ReflectiveOperationException {
        // Reflection reads the first certificate in the Play services library's trusted list and
        // its encoded bytes. The lookups use the library's internal names, and a name that is not
        // found throws a ReflectiveOperationException, which the method declares.
        java.lang.reflect.Field trusted = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
        java.lang.reflect.Method encoded = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzf");
        trusted.setAccessible(true);
        encoded.setAccessible(true);
        Signature google = new Signature((byte[]) encoded.invoke(((Object[]) trusted.get(null))[0]));
        // Both packages get the same signature, which makes them look like the Play services app
        // and Play Store of a phone.
        for (String name : List.of("com.google.android.gms", "com.android.vending")) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            app.versionCode = 13400000; // the least that play-services-maps takes
            app.signatures = new Signature[] {google};
            app.applicationInfo = new ApplicationInfo();
            app.applicationInfo.packageName = name;
            app.applicationInfo.enabled = true;
            // Installing through the shadow PackageManager makes the packages visible to the
            // library's availability checks.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
    }

    static RegisterFragment openRegistration(HomeActivity home) throws InterruptedException {
        ((FormsLoginDialogFragment) shown(home)).register.performClick();
        RegisterFragment register = (RegisterFragment) shown(home);
        // The form's fields appear after the register screen does, so the wait lasts until the
        // Postcode field exists.
        await(() -> input(home.getWindow().getDecorView(), "Postcode") != null);
        return register;
    }

    /** Types the user name, password and text fields (the postcode as typed, not picked). */
    static void fillRegistration(RegisterFragment register, String user, String password) {
        View root = register.requireView();
        ((EditText) root.findViewById(R.id.secondInput)).setText(user);
        ((EditText) root.findViewById(R.id.firstInput)).setText(password);
        input(root, "First name").setText("Mary");
        input(root, "Last name").setText("Somerville");
        input(root, "Postcode").setText("EH1 1YZ");
        // Interests opens a multi-choice dialog, where two boxes are ticked and then Done is
        // tapped.
        click(root, "Interests");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        checkBoxBeside(dialog, "History").performClick();
        checkBoxBeside(dialog, "Languages").performClick();
        click(dialog, "Done");
    }

    static TextInputLayout layoutOf(View input) {
        while (!(input instanceof TextInputLayout)) input = (View) input.getParent();
        return (TextInputLayout) input;
    }

    static CheckBox checkBoxBeside(View root, String text) {
        // The check box is looked for among the siblings of the label's text view, within the same
        // row.
        ViewGroup row = (ViewGroup) AppRun.find(root, text).getParent();
        for (int i = 0; i < row.getChildCount(); i++) if (row.getChildAt(i) instanceof CheckBox) return (CheckBox) row.getChildAt(i);
        throw new AssertionError("no check box beside " + text);
    }

    /** The app's requests still under way end within the test that made them. */
    @After
    public void letRequestsEnd() throws InterruptedException {
        // Twenty passes give the main looper 2 s of time and wait about 1 s of real time, so
        // results posted from network threads are handled before the test ends.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    static HomeActivity signIn(String user, String password) throws InterruptedException {
        logIn(openPasswordLogin(), user, password);
        // The home before the sign-in is replaced, so callers get the relaunched one.
        return restarted();
    }

    /** Types the name and password on the sign-in form and taps the login button. */
    static void logIn(HomeActivity home, String user, String password) {
        FormsLoginDialogFragment login = (FormsLoginDialogFragment) shown(home);
        login.userName.setText(user);
        login.password.setText(password);
        login.loginButton.performClick();
    }

    /** The text field whose label (hint) is the given one. */
    static EditText input(View view, String hint) {
        // The search is depth-first and returns the first field whose layout hint equals the text.
        if (view instanceof TextInputLayout && hint.contentEquals(((TextInputLayout) view).getHint())) return ((TextInputLayout) view).getEditText();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = input(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        return null;
    }

    /** Home, its sign-in tile (password sign-in, as the scope's SSO connection "!" says). */
    static HomeActivity openPasswordLogin() throws InterruptedException {
        return openPasswordLoginAgain(AppRun.startToHome());
    }

    static HomeActivity openPasswordLoginAgain(HomeActivity home) {
        // The home screen's sign-in tile is found by its text and tapped.
        click(home.getWindow().getDecorView(), "Sign in to start learning");
        return home;
    }

    static HomeActivity restarted() throws InterruptedException {
        // The relaunch passes through StartupActivity first. Only then is HomeActivity awaited and
        // checked for being ready for touches.
        AppRun.runUntilStarted(StartupActivity.class, 30);
        HomeActivity home = AppRun.runUntilStarted(HomeActivity.class, 60);
        AppRun.waitTouchable(home);
        return home;
    }

    /** Runs the app (main looper and network) until the condition holds or 20 s have passed. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        SignedInRun.idleUntil(condition, 20);
    }

    /** The fragment the home screen's navigation host shows. */
    static Fragment shown(HomeActivity home) {
        // Pending fragment transactions commit when the looper idles, so the navigation host
        // reports the fragment shown now.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.shownFragment(home);
    }

    /** Taps what shows the text: the nearest view that takes clicks. */
    static void click(View root, String text) {
        View view = AppRun.find(root, text);
        assertNotNull(text + " not shown in " + AppRun.visibleTexts(root), view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        // Idling after the tap lets the click's fragment changes and posted work run before the
        // caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
