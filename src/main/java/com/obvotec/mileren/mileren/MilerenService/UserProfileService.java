/*
 * Handles the signed-in user through the application's Realm database helper. It reads and stores
 * the sign-in response and reads, saves and updates the user profile. Whether a user counts as
 * signed in depends on a saved profile existing, not on a stored sign-in response.
 * getUserFromRealm never returns null: without a stored user it returns a new SignInResponse that
 * carries the default LRS config.
 */
package com.obvotec.mileren.mileren.MilerenService;

import androidx.annotation.Keep;

import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.Data.LrsConfig;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse;

import io.realm.Realm;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class UserProfileService {


    public UserProfileService(MilerenApplication milerenApplication) {
        Intrinsics.checkNotNullParameter(milerenApplication, "milerenApplication");
        this.milerenApplication = milerenApplication;
    }


    private MilerenApplication milerenApplication;

    public final MilerenApplication getMilerenApplication$app_release() {
        return this.milerenApplication;
    }


    public final boolean isSignedIn() {
        // Checks for a saved profile, not a stored sign-in response, so the two can disagree.
        return getUserProfileFromRealm() != null;
    }


    /**
     * Callers always get an object back. When no user is stored, the fallback's LrsConfig holds
     * the sample agent and empty endpoint and token.
     */
    public final SignInResponse getUserFromRealm() {

        SignInResponse signInResponse = this.milerenApplication.getRealmDB().getSignedInUser();
        if (signInResponse != null) {
            return signInResponse;
        }

        SignInResponse signInResponse1 = new SignInResponse();
        LrsConfig createDefault = LrsConfig.Companion.createDefault();
        signInResponse1.setLrsConfig(createDefault);
        return signInResponse1;
    }

    /**
     * Never dereferences null, because getUserFromRealm always returns an object. With no stored
     * user, the id is whatever a new SignInResponse holds.
     */
    public final String getUserUID() { return getUserFromRealm().getUserId(); }


    public final UserProfile getUserProfileFromRealm() {
        // Opens a Realm instance from the helper's configuration and closes it on both the normal
        // and the exception path. When closing fails during an exception, closeFinally keeps the
        // original exception and adds the close error as suppressed. The read itself goes through
        // getSavedUser, not this instance.
        Realm realm = Realm.getInstance(milerenApplication.getRealmDB().buildRealmConfiguration());
        UserProfile userProfile;
        try {
            userProfile = milerenApplication.getRealmDB().getSavedUser();
        } catch (Throwable e) {
            CloseableKt.closeFinally(realm, e);
            throw e;
        }
        CloseableKt.closeFinally(realm, null);
        return userProfile;
    }



    /**
     * Returns "AppUser" when there is no saved profile or its username is null. Unlike
     * getUserProfileFromRealm, it opens no extra Realm instance.
     */
    public final String getUsername() {
        String username;
        UserProfile userProfile = milerenApplication.getRealmDB().getSavedUser();
        return (userProfile == null || (username = userProfile.getUsername()) == null) ? "AppUser" : username;
    }

    public final void saveUserProfileInfo(UserProfile userProfileProfileInfo) {
        Intrinsics.checkNotNullParameter(userProfileProfileInfo, "userProfileProfileInfo");
        milerenApplication.getRealmDB().saveUserProfile(userProfileProfileInfo);
    }

    public final void setMilerenApplication$app_release(MilerenApplication milerenApplication) {
        Intrinsics.checkNotNullParameter(milerenApplication, "<set-?>");
        this.milerenApplication = milerenApplication;
    }

    public final void storeUserSigninResponse(SignInResponse signInResponse) {
        Intrinsics.checkNotNullParameter(signInResponse, "signInResponse");
        milerenApplication.getRealmDB().saveUser(signInResponse);
    }

    public final void updateUser(UserProfile user) {
        Intrinsics.checkNotNullParameter(user, "user");
        milerenApplication.getRealmDB().updateUserProfile(user);
    }
}
