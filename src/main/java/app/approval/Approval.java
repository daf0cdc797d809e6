package app.approval;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable value for one approval. Only the status can be changed after creation. The other
 * fields are read-only here.
 */
public final class Approval implements Serializable {
    private String label;

    private String detail;

    public final String getSummary() {
        return this.summary;
    }

    private String status;

    private String kind;

    private String summary;

    private Date date;

    private String comments;

    private String note;

    private String title;

    public final String getStatus() {
        return status;
    }

    /**
     * Status values the adapters act on are "Pending", "Rejected" and "Approved". Any other value,
     * or null, gets the approved icon and no click action.
     */
    public final void setStatus(String str) {
        status = str;
    }

    public final String getComments() {
        return comments;
    }

    public final String getKind() {
        return kind;
    }

    public final String getNote() {
        return note;
    }

    public final String getLabel() {
        return label;
    }

    public final String getTitle() {
        return title;
    }

    public final String getDetail() {
        return detail;
    }

    public final Date getDate() {
        return date;
    }
}
