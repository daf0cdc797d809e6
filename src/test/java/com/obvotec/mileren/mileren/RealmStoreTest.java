/*
 * Checks RealmStore against the Robolectric platform with a plain Application, so none of the
 * app's own start-up runs. Each test opens a fresh store and clears it. The catalogue test saves a
 * Gson-parsed catalogue and reads it back by id, by category and by text search on the xAll field.
 * The user test saves a sign-in response and a profile, edits the profile, then clears the store.
 */
package com.obvotec.mileren.mileren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.obvotec.mileren.mileren.Data.Catalogue.CatalogueItem;
import com.obvotec.mileren.mileren.Data.Catalogue.Category;
import com.obvotec.mileren.mileren.Data.Catalogue.UserCatalogue;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.services.AuthenticatorService.SignInResponse;

import io.realm.Case;
import io.realm.Realm;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RealmStoreTest {
    /**
     * Two categories with two items, one in each category, keyed as Gson maps them onto
     * UserCatalogue.
     */
    private static final String CATALOGUE = "{\"Categories\":["
            + "{\"Id\":\"cat-h\",\"Name\":\"History\",\"ShowContentInCatalogue\":true,\"Index\":\"1\"},"
            + "{\"Id\":\"cat-s\",\"Name\":\"Science\",\"ShowContentInCatalogue\":true,\"Index\":\"2\"}],"
            + "\"Items\":["
            + "{\"Id\":\"i1\",\"Type\":\"file\",\"Name\":\"Roman roads\",\"FriendlyType\":\"Document\",\"Categories\":[\"cat-h\"],"
            + "\"Description\":\"An introduction to the history of the Roman roads\",\"TargetingMode\":\"IsMandatory\"},"
            + "{\"Id\":\"i2\",\"Type\":\"file\",\"Name\":\"Leaves\",\"FriendlyType\":\"Document\",\"Categories\":[\"cat-s\"],"
            + "\"Description\":\"How plants make food from light\",\"TargetingMode\":\"IsMandatory\"}]}";

    private RealmStore store;

    @Before
    public void openStore() {
        // Realm must be initialised with a context before any Realm is opened, so this call comes
        // before the store is built.
        Realm.init(RuntimeEnvironment.getApplication());
        store = new RealmStore(RuntimeEnvironment.getApplication());
        // Drops what earlier tests stored, so the counts and lookups below see only this test's
        // data.
        store.clearRealmData();
    }

    @Test
    public void savedCatalogueIsFoundByIdCategoryAndSearchText() {
        AtomicInteger changes = new AtomicInteger();
        store.saveUserCatalogue(new Gson().fromJson(CATALOGUE, UserCatalogue.class), changes::incrementAndGet);

        // The change callback runs once for the whole save, not once per item or category.
        assertEquals(1, changes.get());
        assertEquals("Roman roads", store.findCatalogueItemById("i1").getName());
        List<String> categories = store.findAllCategories().stream().map(Category::getName).collect(Collectors.toList());
        assertEquals(List.of("History", "Science"), categories);
        // Index 1 is Science only because the previous assertion fixed the order as History,
        // Science.
        Category science = store.findAllCategories().get(1);
        // Category membership is checked in Java against each item's list of category ids, so only
        // i2 should match.
        List<String> inScience = store.getRealm().where(CatalogueItem.class).findAll().stream()
                .filter(item -> item.getCategories().contains(science.getId())).map(CatalogueItem::getId)
                .collect(Collectors.toList());
        assertEquals(List.of("i2"), inScience);
        // "to" and "the" are stop words: without them the words of the description stand side by side
        List<CatalogueItem> found = store.getRealm().where(CatalogueItem.class)
                .contains("xAll", "introduction history", Case.INSENSITIVE).findAll();
        assertEquals(1, found.size());
        assertEquals("i1", found.get(0).getId());
        // each copy of "the" goes
        assertEquals(1, store.getRealm().where(CatalogueItem.class).contains("xAll", "history Roman", Case.INSENSITIVE).findAll().size());
    }

    @Test
    public void signInAndProfileAreSavedReadAndCleared() {
        Gson gson = new Gson();
        store.saveUser(gson.fromJson("{\"isSSO\":false,\"userId\":\"u-42\",\"userName\":\"ada\",\"scope\":\"demo\","
                + "\"lrsConfig\":{\"endpoint\":\"https://lrs.mileren.example/\",\"authToken\":\"t\",\"agent\":\"{}\"}}", SignInResponse.class));
        store.saveUserProfile(gson.fromJson("{\"params\":{\"uid\":\"ada\",\"ref\":\"u-42\"},"
                + "\"profile\":{\"username\":\"ada\",\"forename\":\"Ada\",\"mail\":\"ada@mileren.example\",\"groups\":[\"a\",\"b\"]}}", UserProfile.class));

        assertEquals("u-42", store.getSignedInUser().getUserId());
        UserProfile saved = store.getSavedUser();
        assertEquals("Ada", saved.getProfile().get("forename"));
        // The JSON array ["a","b"] reads back as one string, its entries joined with a comma and a
        // space.
        assertEquals("a, b", saved.getProfile().get("groups"));
        // an edit that drops a field reads back without it
        saved.getProfile().remove("groups");
        // The update replaces the stored profile rather than merging it, so the removed field
        // stays gone.
        store.updateUserProfile(saved);
        assertNull(store.getSavedUser().getProfile().get("groups"));

        store.clearRealmData();
        assertNull(store.getSignedInUser());
        assertNull(store.getSavedUser());
        // After clearing, the Realm holds no objects at all, and both user lookups return null.
        assertTrue(store.getRealm().isEmpty());
        // The preference under "KEY" survives the clear, so the clear reaches only the Realm and
        // the user records.
        assertFalse(store.getPreferences().getString("KEY", "").isEmpty());
    }
}
