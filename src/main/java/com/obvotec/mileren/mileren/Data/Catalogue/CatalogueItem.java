/*
 * Defines a Realm-persisted catalogue entry, filled from JSON through Gson field names, together
 * with the logic built on it. That logic maps stored strings to download states and user-facing
 * status labels, builds local content paths, decides downloadability and visibility, and walks
 * curriculum children. Public getters read through the realmGet$ accessors so that a Realm proxy
 * subclass can supply managed values. Progress reporting builds an xAPI-style JSON statement by
 * hand and hands it to the statement cache, and markCompleted updates the database first. Licence
 * checks go out through LicenceRequest, with a LicenceCallback bound to this item and the caller's
 * bottom sheet.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obvotec.mileren.mileren.MilerenActivity;
import com.obvotec.mileren.mileren.MilerenApplication;
import com.obvotec.mileren.mileren.CustomUi.BottomSheetHost;
import com.obvotec.mileren.mileren.Data.User.UserProfile;
import com.obvotec.mileren.mileren.RealmStore;
import com.obvotec.mileren.mileren.StringIds;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_CatalogueItemRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.RequestBody;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.obvotec.mileren.mileren.services.ecomsService.LicenceRequest;

import app.webserver.StatementCacheService;

import com.google.gson.annotations.SerializedName;

import app.download.DownloadState;

import okio.Buffer;

public class CatalogueItem extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Catalogue_CatalogueItemRealmProxyInterface {
    /**
     * Values of the Type field; Intrinsics.areEqual compares case-sensitively, so "scorm" and
     * "Scorm" do not match.
     */
    private static final String TYPE_TINCAN = "tincan";
    private static final String TYPE_SCORM = "scorm";
    /**
     * Compared with FriendlyType rather than Type, hence the capitalised spelling.
     */
    private static final String TYPE_VIDEO = "Video";
    private static final String TYPE_CURRICULUM = "curriculum";
    private static final String TYPE_LINK = "link";
    private static final String TYPE_FILE = "file";
    private static final String TYPE_EVENT = "event";
    /**
     * Values of the Completion field, compared in getStatusLabelText, reportExperienced and
     * markCompleted.
     */
    private static final String STATUS_NOT_ATTEMPTED = "NotAttempted";
    private static final String STATUS_ATTEMPTED = "Attempted";
    private static final String STATUS_COMPLETED = "Completed";
    private static final String STATUS_REJECTED = "Rejected";
    private static final String STATUS_PENDING_APPROVAL = "PendingApproval";
    /**
     * Values of EnrolmentMode; getStatusLabelText uses them to decide whether completion or
     * enrolment status drives the label.
     */
    private static final String ENROLMENT_NOT_REQUIRED = "NotRequired";

    /**
     * Values of the Enrolment field, held in enrolmentStatus.
     */
    private static final String STATUS_NOT_ENROLLED = "NotEnrolled";
    private static final String STATUS_PENDING_ADMIN_APPROVAL = "PendingAdminApproval";
    private static final String STATUS_PENDING_USER_APPROVAL = "PendingUserApproval";

    private static final String ENROLMENT_REQUIRED_WITH_NO_APPROVAL = "RequiredWithNoApproval";
    private static final String ENROLMENT_REQUIRED_WITH_ADMIN_APPROVER = "RequiredWithAdminApprover";

    private static final String STATUS_ENROLLED = "Enrolled";
    private static final String STATUS_ENROLLMENT_WITHOUT_SELF_ENROLLMENT = "EnrollmentWithoutSelfEnrollment";

    /**
     * The constants are private, so these static accessors are how other classes reach them; the
     * companion forwards to them as well.
     */
    public static String getStatusNotAttempted() {
        return STATUS_NOT_ATTEMPTED;
    }
    public static String getStatusAttempted() {
        return STATUS_ATTEMPTED;
    }
    public static String getStatusCompleted() {
        return STATUS_COMPLETED;
    }
    public static String getStatusRejected() {
        return STATUS_REJECTED;
    }
    public static String getStatusPendingApproval() {
        return STATUS_PENDING_APPROVAL;
    }
    public static String getStatusNotEnrolled() {
        return STATUS_NOT_ENROLLED;
    }
    public static String getStatusPendingAdminApproval() {
        return STATUS_PENDING_ADMIN_APPROVAL;
    }
    public static String getStatusPendingUserApproval() {
        return STATUS_PENDING_USER_APPROVAL;
    }
    public static String getStatusEnrolled() {
        return STATUS_ENROLLED;
    }
    public static String getStatusEnrollmentWithoutSelfEnrollment() {
        return STATUS_ENROLLMENT_WITHOUT_SELF_ENROLLMENT;
    }
    public static String getTypeTinCan() {
        return TYPE_TINCAN;
    }
    public static String getTypeScorm() {
        return TYPE_SCORM;
    }
    public static String getTypeLink() {
        return TYPE_LINK;
    }
    public static String getTypeFile() {
        return TYPE_FILE;
    }

    /**
     * Single shared companion instance; the marker constructor receives null.
     */
    public static final CatalogueItemCompanion Companion = new CatalogueItemCompanion(null);

    /**
     * Server-side item id, distinct from primaryKey, which is the Realm key set through
     * setPrimaryKey.
     */
    @SerializedName("Id")
    public String id;

    @SerializedName("Type")
    public String type;

    @SerializedName("LinkText")
    private String linkText;

    @SerializedName("Categories")
    private RealmList<String> categories;

    @SerializedName("Entries")
    private RealmList<Entire> entries;

    @SerializedName("Sessions")
    private RealmList<Session> sessions;

    @SerializedName("Name")
    public String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("ThumbnailUrl")
    public String thumbnailUrl;

    @SerializedName("ActivityId")
    public String activityId;

    @SerializedName("LaunchPath")
    private String launchPath;

    @SerializedName("ModifiedOn")
    private String modifiedOn;

    @SerializedName("ContentVersion")
    private int contentVersion;

    /**
     * Per-platform settings; shouldHide reads only its visibility.
     */
    @SerializedName("Platforms")
    private ItemParams platforms;

    /**
     * Completion text such as NotAttempted, Attempted or Completed; prerequisite checks in
     * findNextUnlocked also compare it with Passed and Complete.
     */
    @SerializedName("Completion")
    public String completion;

    @SerializedName("TargetingMode")
    public String targetingMode;

    /**
     * With NotRequired or RequiredWithNoApproval, getStatusLabelText builds the label from
     * completion instead of enrolment status.
     */
    @SerializedName("EnrolmentMode")
    private String enrolmentMode;

    @SerializedName("OriginalFilename")
    private String originalFilename;

    // Cached size of the downloaded content in KB
    private int contentSizeKb;

    @SerializedName("PriorityOrder")
    private int priorityOrder;

    @SerializedName("CreatedOn")
    public String createdOn;

    @SerializedName("FriendlyType")
    public String friendlyType;

    @SerializedName("DisplayType")
    public String displayType;

    /**
     * Enrolment status text such as NotEnrolled, Enrolled or PendingAdminApproval.
     */
    @SerializedName("Enrolment")
    public String enrolmentStatus;

    /**
     * Local download progress stored as a DownloadState name; it has no JSON name, and
     * getDownloadState maps it back.
     */
    private String downloadStatus;

    /**
     * Public getters call these realmGet$ methods instead of reading fields, so a Realm proxy
     * subclass can override them with managed values.
     */
    @Override
    public String realmGet$image() {
        return image;
    }
    @Override
    public String realmGet$name() {
        return name;
    }

    /**
     * Realm primary key; it has no JSON name and is set through setPrimaryKey.
     */
    @PrimaryKey
    public String primaryKey;

    @Override
    public String realmGet$id() { return id; }
    @Override
    public String realmGet$type() {
        return type;
    }

    /**
     * Set to UNKNOWN by the constructor and changed through setStatusLabel; getStatusLabelText
     * computes its text separately and does not read this field.
     */
    private String statusLabel;
    @Override
    public String realmGet$linkText() {
        return linkText;
    }
    @Override
    public RealmList<String> realmGet$categories() {
        return categories;
    }
    @Override
    public RealmList<Entire> realmGet$entries() {
        return entries;
    }
    @Override
    public RealmList<Session> realmGet$sessions() {
        return sessions;
    }
    @Override
    public String realmGet$description() {
        return description;
    }
    @Override
    public String realmGet$thumbnailUrl() {
        return thumbnailUrl;
    }
    @Override
    public String realmGet$activityId() {
        return activityId;
    }
    @Override
    public String realmGet$launchPath() {
        return launchPath;
    }
    @Override
    public String realmGet$modifiedOn() {
        return modifiedOn;
    }
    @Override
    public int realmGet$contentVersion() {
        return contentVersion;
    }
    @Override
    public ItemParams realmGet$platforms() {
        return platforms;
    }
    @Override
    public String realmGet$completion() {
        return completion;
    }
    @Override
    public String realmGet$targetingMode() {
        return targetingMode;
    }
    @Override
    public String realmGet$enrolmentMode() {
        return enrolmentMode;
    }
    @Override
    public String realmGet$originalFilename() {
        return originalFilename;
    }
    @Override
    public int realmGet$priorityOrder() {
        return priorityOrder;
    }
    @Override
    public String realmGet$createdOn() {
        return createdOn;
    }
    @Override
    public String realmGet$friendlyType() { return friendlyType; }

    /**
     * These three fields have no JSON names; hidden has no Realm accessor, and getHidden and
     * setHidden touch the field directly.
     */
    public String image;
    public String xAll;
    private boolean hidden;
    @Override
    public String realmGet$displayType() { return displayType; }
    @Override
    public String realmGet$enrolmentStatus() {
        return enrolmentStatus;
    }
    @Override
    public String realmGet$downloadStatus() {
        return downloadStatus;
    }
    @Override
    public String realmGet$statusLabel() {
        return statusLabel;
    }
    @Override
    public String realmGet$xAll() {
        return xAll;
    }
    @Override
    public String realmGet$primaryKey() {
        return primaryKey;
    }

    /**
     * On a Realm proxy the object context is injected before the realmSet$ calls below, since the
     * proxy may override those setters.
     */
    public CatalogueItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        // Defaults keep these text fields non-null and the lists empty, so code such as
        // getContentFilePath can call contains on linkText directly; name, type, id, completion
        // and the other JSON-only fields stay null until filled.
        realmSet$linkText("");
        realmSet$statusLabel("UNKNOWN");
        realmSet$modifiedOn("");
        realmSet$originalFilename("");
        realmSet$description("");
        realmSet$entries(new RealmList<Entire>());
        realmSet$sessions(new RealmList<Session>());
        realmSet$categories(new RealmList<String>());
        realmSet$launchPath("");
        realmSet$enrolmentMode("");
        // DEFAULT maps to DownloadState.DEFAULT in getDownloadState.
        realmSet$downloadStatus("DEFAULT");
    }

    public void setPrimaryKey(String primaryKey) {
        realmSet$primaryKey(primaryKey);
    }

    public void realmSet$primaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }
    public void realmSet$downloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
    public void realmSet$linkText(String linkText) {
        this.linkText = linkText;
    }
    public void realmSet$categories(RealmList<String> categories) {
        this.categories = categories;
    }
    public void realmSet$entries(RealmList<Entire> enteries) {
        this.entries = enteries;
    }
    public void realmSet$sessions(RealmList<Session> sessions) {
        this.sessions = sessions;
    }

    public void setStatusLabel(String statusLabel) {
        realmSet$statusLabel(statusLabel);
    }
    public void realmSet$statusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setCompletion(String completion) {
        realmSet$completion(completion);
    }
    public void realmSet$completion(String completion) {
        this.completion = completion;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }
    public void realmSet$launchPath(String launchPath) {
        this.launchPath = launchPath;
    }
    public void realmSet$modifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }
    public void realmSet$originalFilename(String originalFilename) {
        this.originalFilename = originalFilename;
    }

    public void realmSet$xAll(String xAll) {
        this.xAll = xAll;
    }
    /**
     * updateXAll and replaceXAll both end in realmSet$xAll and overwrite the previous value.
     */
    public void updateXAll(String targets) {
        realmSet$xAll(targets);
    }
    public void replaceXAll(String xAll) {
        updateXAll(xAll);
    }

    /**
     * Takes the raw string; getDownloadState recognises DEFAULT, QUEUED, DOWNLOADED, PROCESSING
     * and DOWNLOADING.
     */
    public void setDownloadStatus(String status) {
        realmSet$downloadStatus(status);
    }
    public void realmSet$enrolmentMode(String enrolmentMode) {
        this.enrolmentMode = enrolmentMode;
    }

    public String getId() {
        return realmGet$id();
    }
    public String getName() {
        return realmGet$name();
    }
    public String getLinkText() {
        return realmGet$linkText();
    }
    public RealmList<String> getCategories() {
        return realmGet$categories();
    }
    public RealmList<Entire> getEntryList() {
        return realmGet$entries();
    }
    public RealmList<Session> getSessionList() {
        return realmGet$sessions();
    }
    public String getType() {
        return realmGet$type();
    }
    public String getDescription() {
        return realmGet$description();
    }
    public String getThumbnailUrl() {
        return realmGet$thumbnailUrl();
    }

    public String getActivityId() {
        return realmGet$activityId();
    }
    public String getLaunchPath() { return realmGet$launchPath(); }
    public int getContentVersion() {
        return realmGet$contentVersion();
    }
    public String getCompletion() {
        return realmGet$completion();
    }
    public String getTargetingMode() {
        return realmGet$targetingMode();
    }
    public String getEnrolmentMode() {
        return realmGet$enrolmentMode();
    }
    public int getPriorityOrder() {
        return realmGet$priorityOrder();
    }
    public String getCreatedOn() { return realmGet$createdOn(); }
    public String getFriendlyType() { return realmGet$friendlyType(); }
    public String getDisplayType() { return realmGet$displayType(); }
    public String getEnrolmentStatus() { return realmGet$enrolmentStatus(); }
    public boolean getHidden() { return hidden; }
    public String getDownloadStatus() {
        return realmGet$downloadStatus();
    }
    public String getPrimaryKey() {
        return realmGet$primaryKey();
    }

    /**
     * Null and any unrecognised text, for example "downloaded" in lower case, fall back to
     * DEFAULT.
     */
    public DownloadState getDownloadState() {
        String status = realmGet$downloadStatus();
        if (status == null) {
            return DownloadState.DEFAULT;
        }
        switch (status) {
            case "DEFAULT":
                return DownloadState.DEFAULT;
            case "QUEUED":
                return DownloadState.QUEUED;
            case "DOWNLOADED":
                return DownloadState.DOWNLOADED;
            case "PROCESSING":
                return DownloadState.PROCESSING;
            case "DOWNLOADING":
                return DownloadState.DOWNLOADING;
            default:
                break;
        }
        return DownloadState.DEFAULT;
    }

    /**
     * SCORM and Tin Can packages are stored as package.zip; every other type keeps the server's
     * original filename.
     */
    public String getPackageFileName() {
        return !Intrinsics.areEqual(getType(), TYPE_SCORM) && !Intrinsics.areEqual(getType(), TYPE_TINCAN) ? realmGet$originalFilename() : "package.zip";
    }

    public HomeItemEntry toHomeItemEntry() {
        HomeItemEntry entry = new HomeItemEntry();
        entry.setRef(getId());
        entry.setTitle(getName());
        entry.setImage(getThumbnailUrl());
        String detail;
        if (realmGet$description() != null) {
            detail = realmGet$description();
        } else {
            detail = "";
        }
        entry.setDetail(detail);
        entry.setAction("ce://" + getId());
        entry.setPriorityOrder(realmGet$priorityOrder());
        if (getCreatedOn().length() > 0) {
            entry.setCreated(getCreatedOn());
        }
        if (realmGet$modifiedOn() != null) {
            entry.setModified(realmGet$modifiedOn());
        }
        return entry;
    }

    // Vimeo player links are always offered; events, curricula, other links and hidden items are not
    public boolean isDownloadable() {
        if (Intrinsics.areEqual(getType(), TYPE_LINK) && StringsKt.contains(realmGet$linkText(), "player.vimeo", false)) {
            return true;
        }
        if (Intrinsics.areEqual(getType(), TYPE_EVENT)) {
            return false;
        }
        // Reached only after the vimeo case, so a hidden vimeo link is still downloadable; file,
        // SCORM, Tin Can and any other type are downloadable unless hidden.
        return !(Intrinsics.areEqual(getType(), TYPE_CURRICULUM) || Intrinsics.areEqual(getType(), TYPE_LINK) || hidden);
    }

    /**
     * Asks the store for the Entire rows of this item's id and looks each row's primary key up as
     * a catalogue item. A row whose item is missing makes checkNotNull throw, so every row's item
     * must already be stored.
     */
    public ArrayList<CatalogueItem> getChildItems(RealmStore db) {
        ArrayList<CatalogueItem> itemList = new ArrayList<>();

        RealmResults<Entire> entries = db.findEntiresByItemId(getId());
        Intrinsics.checkNotNull(entries);
        for (Entire entry : entries) {
            CatalogueItem item2 = db.findCatalogueItemById(entry.getPrimaryKey());
            Intrinsics.checkNotNull(item2);
            itemList.add(item2);
        }

        return itemList;
    }

    /**
     * For each child, the child's own entry list is searched for the entry whose item id equals
     * this item's id, since that entry carries the prerequisite rules. An empty prerequisite list
     * returns this item at once. Otherwise met prerequisites are counted, and this item is
     * returned once the count reaches the entry's required count. When no child triggers a return,
     * the result is the first child, or this item when there are no children.
     */
    public CatalogueItem findNextUnlocked(RealmStore db) {

        ArrayList<CatalogueItem> itemList = getChildItems(db);

        //Iterate through child items
        for (CatalogueItem item : itemList) {

            //Get each child's prerequisite entries
            Entire item1 = null;
            for (Entire ent : item.getEntryList()) {
                if (Intrinsics.areEqual(ent.getItemId(), getId())) {
                    item1 = ent;
                    break;
                }
            }
            if (item1 != null) {
                //If no prerequisites
                if (item1.getPrerequisiteIDs().isEmpty()) {
                    return this;
                } else {
                    int prereqCount = 0;
                    //Iterate through prerequisite IDs
                    for (String prereqEntry : item1.getPrerequisiteIDs()) {
                        // Prerequisite ids are resolved against the same child's entry list, not
                        // the store; an id without a matching entry, or whose item is not stored,
                        // is skipped without counting.
                        Entire item2 = null;
                        //Find prerequisite item by ID
                        for (Entire ent : item.getEntryList()) {
                            if (Intrinsics.areEqual(ent.getItemId(), prereqEntry)) {
                                item2 = ent;
                                break;
                            }
                        }
                        if (item2 != null) {
                            CatalogueItem prereqItem = db.findCatalogueItem(item2.getItemId());
                            if (prereqItem == null) continue;

                            //Check if prerequisite is completed
                            if ((Intrinsics.areEqual(item2.getCompletionMode(), "MustPass") && Intrinsics.areEqual(prereqItem.getCompletion(), "Passed")) ||
                                    (Intrinsics.areEqual(item2.getCompletionMode(), "MustComplete") &&
                                            (Intrinsics.areEqual(prereqItem.getCompletion(), "Complete") ||
                                                    Intrinsics.areEqual(prereqItem.getStatusLabelText(), "Completed")))) {

                                prereqCount++;
                            }
                            //If prereqCount met
                            if (prereqCount >= item1.getRequiredPrereqCount()) {
                                // The threshold is tested after every resolved prerequisite, met
                                // or not. Example: with required 2 and prerequisites A
                                // (MustComplete, item Complete) and B (MustPass, item Passed), the
                                // count is 1 after A and 2 after B, so this item is returned. With
                                // required 0, the first resolved prerequisite returns at once.
                                return this;
                            }
                        }
                    }
                }
            }
        }

        //If no match found, go to first child
        if (itemList.size() > 0) {
            // First child in the order the store returned the entry rows.
            return (CatalogueItem) CollectionsKt.first(itemList);
        } else {
            return this;
        }
    }

    /**
     * Records an experienced statement only while completion is still NotAttempted and a user is
     * signed in. Objects that Realm reports as not valid, such as deleted ones, are ignored.
     */
    public void reportExperienced(MilerenApplication application) {
        if(!this.isValid()) {
            return;
        }

        String verb = null;

        if(application.getUserProfileService().isSignedIn()) {

            if(Intrinsics.areEqual(this.getCompletion(), STATUS_NOT_ATTEMPTED)) {
                verb = "http://adlnet.gov/expapi/verbs/experienced";
            }

            if(verb != null) {
                StatementCacheService statementService = application.getStatementCacheService();
                // The actor is the agent text from the signed-in user's LRS settings and is
                // spliced into the JSON unquoted.
                String actor = application.getSignedInUser().getLrsConfig().getAgent();
                String stmt = this.buildActivityStatement(verb, actor, application.getApplicationContext());
                statementService.cacheStatementAsync(stmt);
                application.getDownloadManager().refresh();
            }
        }
    }

    /**
     * Builds the JSON by concatenation. The id is a fresh random UUID, and the timestamp is UTC to
     * the minute with a literal Z and no seconds. The actor must already be a JSON value, and the
     * verb, platform and activity id are inserted unescaped, so they must contain no quotes or
     * backslashes.
     */
    private String buildActivityStatement(String verb, String actor, Context context) {
        String id = UUID.randomUUID().toString();

        String ts = null;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        dateFormat.setTimeZone(tz);
        ts = dateFormat.format(new Date());

        // Becomes learner/mobile/android/<platform name>; toLowerCase uses the default locale.
        String platform = context.getResources().getString(StringIds.platform_name).toLowerCase();

        String statement = "{\n" +
                "  \"id\": \"" + id + "\",\n" +
                "  \"timestamp\": \"" + ts + "\",\n" +
                "  \"actor\": " + actor + ",\n" +
                "  \"verb\": {\n" +
                "    \"id\": \"" + verb + "\"\n" +
                "  },\n" +
                "  \"context\": {\n" +
                "    \"platform\": \"learner/mobile/android/" + platform + "\" \n" +
                "  },\n" +
                "  \"object\": {\n" +
                "    \"id\": \"" + this.getActivityId() + "\",\n" +
                "    \"objectType\": \"Activity\"\n" +
                "  }\n" +
                "}";

        return statement;
    }

    /**
     * Items already Completed are left alone. Otherwise the store is updated first, even when
     * nobody is signed in, and a completed statement is cached only for a signed-in user.
     */
    public void markCompleted(MilerenApplication application) {
        if(Intrinsics.areEqual(this.getCompletion(), STATUS_COMPLETED)) {
            return;
        }

        RealmStore db = application.getRealmDB();
        db.markItemCompleted(this);
        if(application.getUserProfileService().isSignedIn()) {
            StatementCacheService statementService = application.getStatementCacheService();
            String actor = application.getSignedInUser().getLrsConfig().getAgent();
            String stmt = this.buildActivityStatement("http://adlnet.gov/expapi/verbs/completed", actor, application.getApplicationContext());
            statementService.cacheStatementAsync(stmt);
            application.getDownloadManager().refresh();
        }
    }

    /**
     * Only a visibility of exactly Hide hides the item, and each hidden item's name is logged
     * under the HIDE tag; null platforms mean visible.
     */
    public boolean shouldHide() {
        if (realmGet$platforms() != null) {
            if (Intrinsics.areEqual(realmGet$platforms().getVisibility(), "Hide")) {
                Log.v("HIDE", getName());
            }
            return Intrinsics.areEqual(realmGet$platforms().getVisibility(), "Hide");
        }
        return false;
    }

    /**
     * Requires a signed-in profile, since checkNotNull throws on null. A missing e-commerce
     * translation is sent as empty text, and the answer reaches the bottom sheet through
     * LicenceCallback.
     */
    public void requestLicenceCheck(MilerenActivity act, BottomSheetHost callback) {
        UserProfile profile = act.getMilerenApplication().getUserProfile();
        Intrinsics.checkNotNull(profile);
        String userref = profile.getRef();
        String eComm = (String) act.getMilerenApplication().getExtraTranslations().get("e-commerce");
        String credentials = act.getMilerenApplication().getScope().getCredentials();
        if(eComm == null) {
            eComm = "";
        }
        LicenceRequest request = new LicenceRequest(credentials, eComm, act);
        request.checkLicence(userref, this.getId(), new LicenceCallback(callback, this));
    }

    /**
     * Precedence: RequiredWithNoApproval plus NotEnrolled gives Not enrolled. Under NotRequired or
     * RequiredWithNoApproval, completion maps to Completed, Not started or In progress, or is
     * returned raw. Any other mode maps the enrolment status to Not enrolled, Enrolled or Pending
     * approval. Example: mode RequiredWithAdminApprover with status PendingUserApproval matches
     * nothing and returns the completion text, which may be null.
     */
    public String getStatusLabelText() {
        String label = getCompletion();
        String emode = getEnrolmentMode();
        if(Intrinsics.areEqual(emode, ENROLMENT_REQUIRED_WITH_NO_APPROVAL) && Intrinsics.areEqual(getEnrolmentStatus(), CatalogueItem.getStatusNotEnrolled())) {
            return "Not enrolled";
        }

        if(Intrinsics.areEqual(getEnrolmentMode(), ENROLMENT_NOT_REQUIRED) || Intrinsics.areEqual(getEnrolmentMode(), ENROLMENT_REQUIRED_WITH_NO_APPROVAL)) {
            String completion = getCompletion();
            if(Intrinsics.areEqual(completion, CatalogueItem.getStatusCompleted())) {
                return "Completed";
            } else if(Intrinsics.areEqual(completion, CatalogueItem.getStatusNotAttempted())) {
                return "Not started";
            } else if(Intrinsics.areEqual(completion, CatalogueItem.getStatusAttempted())) {
                return "In progress";
            }
            return label;
        }

        String estatus = getEnrolmentStatus();

        if(Intrinsics.areEqual(estatus, CatalogueItem.getStatusNotEnrolled())) {
            return "Not enrolled";
        }

        if(Intrinsics.areEqual(estatus, CatalogueItem.getStatusEnrolled())) {
            return "Enrolled";
        }

        if(Intrinsics.areEqual(estatus, CatalogueItem.getStatusPendingAdminApproval())) {
            return "Pending approval";
        }

        return label;
    }

    /**
     * Returns <filesDir canonical path>/content/<id>/ with a trailing slash. getCanonicalPath can
     * throw IOException, which sneakyThrow rethrows unchanged without a throws clause.
     */
    public String getContentDirectory(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            return context.getFilesDir().getCanonicalPath() + "/content/" + this.getId() + "/";
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Picks the file inside the content directory: package.zip for SCORM and Tin Can, and the
     * original filename for non-link types and for links whose text lacks vimeo. For vimeo links,
     * it uses the text after the last occurrence of video, plus .mp4.
     */
    public String getContentFilePath(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String contentDirectory = this.getContentDirectory(context);
        StringBuilder builder;
        String fileName;
        if (Intrinsics.areEqual(this.getType(), CatalogueItem.getTypeScorm()) || Intrinsics.areEqual(this.getType(), CatalogueItem.getTypeTinCan())) {
            builder = new StringBuilder();
            builder.append(contentDirectory);
            fileName = "package.zip";
        } else if (Intrinsics.areEqual(this.getType(), CatalogueItem.getTypeFile()) && Intrinsics.areEqual(this.getFriendlyType(), CatalogueItem.TYPE_VIDEO) && Intrinsics.areEqual(this.getFriendlyType(), "Web link")) {
            builder = new StringBuilder();
            builder.append(contentDirectory);
            fileName = "video.mp4";
        } else {
            if (!Intrinsics.areEqual(this.getType(), CatalogueItem.getTypeLink())) {
                builder = new StringBuilder();
                builder.append(contentDirectory);
                fileName = this.getPackageFileName();
                Intrinsics.checkNotNull(fileName);
                return builder.append(fileName).toString();
            }
            if (!StringsKt.contains(this.getLinkText(), "vimeo", false)) {
                builder = new StringBuilder();
                builder.append(contentDirectory);
                fileName = this.getPackageFileName();
                Intrinsics.checkNotNull(fileName);
                return builder.append(fileName).toString();
            }
            // Example: link text ending in /video/12345 splits on video, the last piece is /12345,
            // and the result is the directory followed by /12345.mp4; both vimeo and video matches
            // are case-sensitive.
            return contentDirectory + CollectionsKt.last(StringsKt.split(this.getLinkText(), new String[]{"video"}, false, 0)) + ".mp4";
        }

        return builder.append(fileName).toString();
    }

    /**
     * Caches the size in KB after the first scan. Because 0 means not yet measured, a missing
     * directory or one under 1024 bytes is rescanned on every call. Integer division applies, so
     * 5000 bytes gives 4 KB, and a KB count beyond the int range makes parseInt throw
     * NumberFormatException.
     */
    public int getContentSizeKb(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (this.contentSizeKb == 0) {
            File file = new File(this.getContentDirectory(context));
            if (file.exists()) {
                this.contentSizeKb = Integer.parseInt(String.valueOf(Companion.directorySize(file) / 1024L));
            }
        }

        return this.contentSizeKb;
    }

    /**
     * Checks only that the item's directory exists, not what it contains.
     */
    public boolean isContentDownloaded(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File file = new File(this.getContentDirectory(context));
        return file.exists();
    }

    public final void setHidden(boolean flag) {
        this.hidden = flag;
    }

    /**
     * Elapsed times live in the private TIMES preferences keyed by item id; an id never saved
     * reads as 0.
     */
    public int getSavedElapsedTime(Context act) {
        SharedPreferences prefs = act.getSharedPreferences(
                "TIMES", Context.MODE_PRIVATE);
        return prefs.getInt(getId(), 0);
    }

    public void saveElapsedTime(Context act, int time) {
        SharedPreferences prefs = act.getSharedPreferences(
                "TIMES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(getId(), time);
        // commit writes synchronously before returning; its boolean result is ignored.
        editor.commit();
    }

    /**
     * Writes an OkHttp request body into an okio Buffer and reads it back as UTF-8; an IOException
     * returns the fixed text did not work instead of propagating.
     */
    public String readRequestBody(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller's inferred T stand in for the real type. The
        // RuntimeException return type lets callers write throw sneakyThrow(...), so the compiler
        // sees that path end.
        throw (T) thrown;
    }

    /**
     * Static helpers and constant forwarders, reached through CatalogueItem.Companion.
     */
    public static final class CatalogueItemCompanion {

        private CatalogueItemCompanion() {
        }

        /**
         * Public constructor used by the Companion field; the marker argument is ignored.
         */
        public CatalogueItemCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Sums file lengths recursively through subdirectories, and a missing path gives 0. The
         * argument should be a directory, since listFiles returns null for a regular file or on an
         * I/O error.
         */
        public final long directorySize(File directory) {
            Intrinsics.checkNotNullParameter(directory, "directory");
            long size = 0;
            if (directory.exists()) {
                File[] files = directory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    long fileSize;
                    if (files[i].isDirectory()) {
                        File file = files[i];
                        Intrinsics.checkNotNullExpressionValue(file, "get(...)");
                        fileSize = directorySize(file);
                    } else {
                        File file = files[i];
                        fileSize = file.length();
                    }

                    size = size + fileSize;
                }
                return size;
            }

            return size;
        }

        /**
         * Each forwarder returns the same string as the matching static getter.
         */
        public final String enrolledStatus() {
            return CatalogueItem.getStatusEnrolled();
        }

        public final String enrollmentWithoutSelfEnrollmentStatus() {
            return CatalogueItem.getStatusEnrollmentWithoutSelfEnrollment();
        }
        public final String notEnrolledStatus() {
            return CatalogueItem.getStatusNotEnrolled();
        }
            public final String pendingAdminApprovalStatus() {
            return CatalogueItem.getStatusPendingAdminApproval();
        }


        public final String pendingUserApprovalStatus() {
            return CatalogueItem.getStatusPendingUserApproval();
        }

        public final String attemptedStatus() {
            return CatalogueItem.getStatusAttempted();
        }
        public final String completedStatus() {
            return CatalogueItem.getStatusCompleted();
        }
        public final String notAttemptedStatus() {
            return CatalogueItem.getStatusNotAttempted();
        }
        public final String pendingApprovalStatus() {
            return CatalogueItem.getStatusPendingApproval();
        }
        public final String rejectedStatus() {
            return CatalogueItem.getStatusRejected();
        }

        public final String fileType() {
            return CatalogueItem.getTypeFile();
        }

        public final String linkType() {
            return CatalogueItem.getTypeLink();
        }
        public final String scormType() {
            return CatalogueItem.getTypeScorm();
        }

        public final String tinCanType() {
            return CatalogueItem.getTypeTinCan();
        }
    }
}
