/*
 * Holds one approval record as plain serializable state: its own reference, the type, reference
 * and title of what it came from, a status string, a date, comments, a thread reference and a
 * name. Only the status can be changed after creation; everything else is read through getters.
 */
package app.approval;

import java.io.Serializable;
import java.util.Date;

public final class Approval implements Serializable {
    private String ref;

    private String originType;

    public final String getOriginTitle() {
        return this.originTitle;
    }

    private String status;

    private String originRef;

    private String originTitle;

    private Date date;

    private String comments;

    private String threadRef;

    private String name;

    public final String getStatus() {
        return status;
    }

    /**
     * The adapters compare this against "Pending", "Rejected" and "Approved"; any other value,
     * null included, is drawn with the approved icon.
     */
    public final void setStatus(String str) {
        status = str;
    }

    public final String getComments() {
        return comments;
    }

    public final String getOriginRef() {
        return originRef;
    }

    public final String getThreadRef() {
        return threadRef;
    }

    public final String getRef() {
        return ref;
    }

    public final String getName() {
        return name;
    }

    public final String getOriginType() {
        return originType;
    }

    public final Date getDate() {
        return date;
    }
}
