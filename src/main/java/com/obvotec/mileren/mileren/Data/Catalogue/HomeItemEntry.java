/*
 * Models one entry shown inside a home section, stored in Realm and filled by Gson: title, image,
 * detail, type, action and ref strings, a priority order, and created and modified timestamps kept
 * as ISO-style strings. getCreatedDate and getModifiedDate turn those strings into Date values on
 * each call, choosing a pattern with or without milliseconds and reading the time as UTC. The
 * constructor seeds the strings it sets, giving both timestamps a value with milliseconds, so a
 * fresh entry's dates parse. The Checked setters and the Kotlin-style setters that take strings
 * throw on null; the plain setters and realmSet$ methods do not check.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import kotlin.text.StringsKt;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_HomeItemEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public class HomeItemEntry extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Catalogue_HomeItemEntryRealmProxyInterface {
    @SerializedName("title")
    private String title;
    @SerializedName("image")
    private String image;
    @SerializedName("detail")
    private String detail;
    @SerializedName("ref")
    private String ref;
    @SerializedName("type")
    private String type;
    @SerializedName("action")
    private String action;
    @SerializedName("PriorityOrder")
    private int priorityOrder;
    @SerializedName("CreatedOn")
    private String created;
    @SerializedName("ModifiedOn")
    private String modified;

    public final void setCreatedChecked(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        setCreated(value);
    }

    public final void setImageChecked(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        setImage(value);
    }

    public final void setModifiedChecked(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        setModified(value);
    }

    /**
     * The value is an int, so unlike the other Checked setters there is nothing null to reject.
     */
    public final void setPriorityOrderChecked(int value) {
        setPriorityOrder(value);
    }

    /**
     * Parses realmGet$created into a Date. For example, "...T10:15:30.250Z" contains a dot and
     * takes the millisecond pattern, while "...T10:15:30Z" has none and takes the seconds-only
     * pattern. A parse failure raises ParseException, which sneakyThrow passes to the caller
     * unchecked.
     */
    public final Date getCreatedDate() {
        try {
            SimpleDateFormat oldIsoFormatter = null;
            String dateFormat;
            if (StringsKt.contains(this.realmGet$created(), ".", false)) {
                dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
                // The literal 'Z' is matched but not read, so the formatter is set to UTC below
                // rather than the device's default zone.
                oldIsoFormatter = new SimpleDateFormat(dateFormat);
            } else {
                dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                oldIsoFormatter = new SimpleDateFormat(dateFormat);
            }
            oldIsoFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The dd-MM-yyyy string built here is only written to standard output; the method
            // returns the parsed Date, not this text.
            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy");
            Date date = oldIsoFormatter.parse(this.realmGet$created());
            Intrinsics.checkNotNullExpressionValue(date, "parse(...)");
            String result = outputFormatter.format(date);
            Intrinsics.checkNotNullExpressionValue(result, "format(...)");
            System.out.println(result);
            return date;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    public final String getImage() {
        return realmGet$image();
    }

    /**
     * Runs the same steps as getCreatedDate on the modified string; change the two together so
     * both dates are read the same way.
     */
    public final Date getModifiedDate() {
        try {
            SimpleDateFormat oldIsoFormatter = null;
            String dateFormat;
            // The dot test looks at the whole string, so any dot selects the millisecond pattern,
            // not only a dot in the seconds part.
            if (StringsKt.contains(this.realmGet$modified(), ".", false)) {
                dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
                oldIsoFormatter =  new SimpleDateFormat(dateFormat);
            } else {
                dateFormat = "yyyy-MM-dd'T'HH:mm:ss'Z'";
                oldIsoFormatter = new SimpleDateFormat(dateFormat);
            }
            oldIsoFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            SimpleDateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy");
            Date date = oldIsoFormatter.parse(this.realmGet$modified());
            Intrinsics.checkNotNullExpressionValue(date, "parse(...)");
            String result = outputFormatter.format(date);
            Intrinsics.checkNotNullExpressionValue(result, "format(...)");
            System.out.println(result);
            return date;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setPriorityOrder(int priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    @Override
    public int realmGet$priorityOrder() {
        return this.priorityOrder;
    }

    @Override
    public String realmGet$created() {
        return this.created;
    }

    @Override
    public String realmGet$modified() {
        return this.modified;
    }

    @Override
    public String realmGet$image() {
        return this.image;
    }

    @Override
    public String realmGet$action() {
        return this.action;
    }

    public void realmSet$action(String action) {
        this.action = action;
    }

    @Override
    public String realmGet$ref() {
        return this.ref;
    }

    public void realmSet$ref(String ref) {
        this.ref = ref;
    }

    @Override
    public String realmGet$detail() {
        return this.detail;
    }

    public void realmSet$detail(String detail) {
        this.detail = detail;
    }

    @Override
    public String realmGet$type() {
        return this.type;
    }

    public void realmSet$type(String type) {
        this.type = type;
    }

    public HomeItemEntry() {
        String empty;
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

        empty = "";

        this.realmSet$ref(empty);
        this.realmSet$title(empty);
        this.realmSet$detail(empty);
        this.realmSet$type(empty);
        this.setImage(empty);
        this.realmSet$action(empty);
        // Both timestamps start as a fixed value with milliseconds, so the dot test picks the .SSS
        // pattern and the dates of a new unmanaged entry parse without error.
        this.setModified("2001-01-01T00:00:00.000Z");
        this.setCreated("2001-01-01T00:00:00.000Z");
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return realmGet$title();
    }

    /**
     * Throws on null, then writes through realmSet$title like the other Kotlin-style setters
     * below.
     */
    public final void setTitle(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        realmSet$title(value);
    }

    public final void setDetail(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        realmSet$detail(value);
    }

    public final void setRef(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        realmSet$ref(value);
    }

    public final void setAction(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        realmSet$action(value);
    }

    public final String getRef() {
        return realmGet$ref();
    }

    public final String getDetail() {
        return realmGet$detail();
    }

    public final String getType() {
        return realmGet$type();
    }

    public final String getAction() {
        return realmGet$action();
    }

    // Rethrows checked exceptions such as ParseException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is cast at run time and the original
        // exception object is thrown as is; the declared RuntimeException return type only lets
        // callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
