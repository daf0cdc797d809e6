package notes;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

/**
 * A push message kept in the notifications inbox. Each one gets its own key when it is made; "prime" is that key as
 * the push payload carries it.
 */
public class Notification extends RealmObject {
    /**
     * Each new instance draws a fresh UUID, so two pushes with the same id are still stored as two
     * notifications.
     */
    @PrimaryKey
    private String primaryKey = UUID.randomUUID().toString();
    /**
     * The push's id is not the key; nothing here keeps it unique.
     */
    private int id;
    private String title = "";
    private String message = "";
    /**
     * Both times are kept as the strings received; nothing here parses or orders them.
     */
    private String receivedAt = "";
    private String sentAt = "";
    private String contentRef = "";
    private boolean read;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getPrime() {
        return primaryKey;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The text of the push: its "message". */
    public String getBody() {
        return message;
    }

    /**
     * Reads the same field as getBody, so setMessage changes both.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceivedAt() {
        return receivedAt;
    }

    public void setReceivedAt(String receivedAt) {
        this.receivedAt = receivedAt;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public String getContentRef() {
        return contentRef;
    }

    public void setContentRef(String contentRef) {
        this.contentRef = contentRef;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
