package downloads;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Which version of an item's content is on the device.
 */
public class Download extends RealmObject {
    /**
     * itemId is the primary key, so each item has at most one Download row holding its version.
     */
    @PrimaryKey
    private String itemId;
    private int version;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
