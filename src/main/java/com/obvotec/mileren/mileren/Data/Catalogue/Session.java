/*
 * Models a scheduled session stored in Realm and read from JSON by Gson: location, enrolment and
 * cancellation deadlines, start and end dates, seat counts, status, enrolment mode, description,
 * enrolment, organiser and creation date. Getters read through the realmGet$ accessors, so a
 * managed Realm proxy supplies stored values. Attendance status strings are static constants
 * assigned in a static block and exposed both as static methods and through the Companion
 * instance, which forwards to them. Nothing in this class writes the instance fields, so their
 * values come only from Gson or Realm.
 */
package com.obvotec.mileren.mileren.Data.Catalogue;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_Catalogue_SessionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

import com.google.gson.annotations.SerializedName;

public class Session extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_Catalogue_SessionRealmProxyInterface {

    @SerializedName("Id")
    private String id;
    @SerializedName("Location")
    private String location;
    @SerializedName("EnrolmentDeadline")
    private Date enrolmentDeadline;
    @SerializedName("CancellationDeadline")
    private Date cancellationDeadline;
    @SerializedName("StartDate")
    private Date startDate;
    @SerializedName("EndDate")
    private Date endDate;
    @SerializedName("AvailableSeats")
    private int availableSeats;
    /**
     * JSON "Seats" maps to totalSeats, separate from "AvailableSeats"; only availableSeats has a
     * public getter, and totalSeats can be read only through realmGet$totalSeats.
     */
    @SerializedName("Seats")
    private int totalSeats;
    @SerializedName("Status")
    private String status;

    @SerializedName("EnrolmentMode")
    private String enrolmentMode;
    @SerializedName("Description")
    private String description;
    @SerializedName("Enrolment")
    private String enrolment;
    @SerializedName("CreationDate")

    private Date creationDate;
    @SerializedName("OrganiserUserName")

    private String organiserUserName;

    /**
     * This field is built before the static block runs, which works because the Companion
     * constructor reads none of the constants and its getters read them only when called.
     */
    public static final Companion Companion = new Companion(null);
    private static final String NOT_ATTENDING;
    private static final String NOT_ATTENDED;
    private static final String ATTENDING;
    private static final String ATTENDED;

    public static final String getAttendedStatus() {
        return ATTENDED;
    }

    public static final String getAttendingStatus() {
        return ATTENDING;
    }

    public static final String getNotAttendedStatus() {
        return NOT_ATTENDED;
    }

    /**
     * No defaults are set, so on an unmanaged instance every object field is null and both seat
     * counts are 0 until Gson fills them.
     */
    public Session() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }

    }

    public final String getId() {
        return this.realmGet$id();
    }

    public final String getLocation() {
        return this.realmGet$location();
    }

    public final Date getEnrolmentDeadline() {
        return this.realmGet$enrolmentDeadline();
    }

    public final Date getCancellationDeadline() {
        return this.realmGet$cancellationDeadline();
    }

    public final Date getStartDate() {
        return this.realmGet$startDate();
    }

    public final Date getEndDate() {
        return this.realmGet$endDate();
    }

    public final int getAvailableSeats() {
        return this.realmGet$availableSeats();
    }

    public final String getStatus() {
        return this.realmGet$status();
    }

    public final String getDescription() {
        return this.realmGet$description();
    }

    public final String getEnrolment() {
        return this.realmGet$enrolment();
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$location() {
        return this.location;
    }

    @Override
    public Date realmGet$enrolmentDeadline() {
        return this.enrolmentDeadline;
    }

    @Override
    public Date realmGet$cancellationDeadline() {
        return this.cancellationDeadline;
    }

    @Override
    public Date realmGet$startDate() {
        return this.startDate;
    }

    @Override
    public Date realmGet$endDate() {
        return this.endDate;
    }

    @Override
    public int realmGet$availableSeats() {
        return this.availableSeats;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public String realmGet$enrolment() {
        return this.enrolment;
    }

    @Override
    public int realmGet$totalSeats() {
        return this.totalSeats;
    }

    @Override
    public String realmGet$enrolmentMode() {
        return this.enrolmentMode;
    }

    @Override
    public Date realmGet$creationDate() {
        return this.creationDate;
    }

    @Override
    public String realmGet$organiserUserName() {
        return this.organiserUserName;
    }

    static {
        // The constants are fixed literals returned unchanged by the getters, so
        // getAttendedStatus() yields "Attended" and getAttendingStatus() yields "Attending".
        NOT_ATTENDING = "NotAttending";
        NOT_ATTENDED = "NotAttended";
        ATTENDING = "Attending";
        ATTENDED = "Attended";
    }

    /**
     * Forwards each call to the matching static method on Session, so
     * Session.Companion.getAttendedStatus() and Session.getAttendedStatus() return the same
     * string.
     */
    public static final class Companion {


        public final String getAttendedStatus() {
            return Session.getAttendedStatus();
        }

        public final String getAttendingStatus() {
            return Session.getAttendingStatus();
        }

        public final String getNotAttendedStatus() {
            return Session.getNotAttendedStatus();
        }
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }


    }
}
