/*
 * Realm-backed record holding a label and a count, which exposes realmGet$ accessors to satisfy
 * the Realm proxy interface.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_RecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

/**
 * Getters and setters only touch the plain fields; getCount goes through realmGet$count(), so an
 * override of realmGet$count() changes what getCount returns.
 */
public class Record extends RealmObject implements Serializable, app_model_RecordRealmProxyInterface {
    private String label;

    private int count;

    {
        // A proxy subclass gets its Realm context injected here, before setLabel below runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new Record starts with an empty label rather than null.
        setLabel("");
    }

    public final int getCount() {
        return realmGet$count();
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    /**
     * updateCount and setLabelValue are final entry points that forward to the overridable
     * setters.
     */
    public final void updateCount(int i) {
        setCount(i);
    }

    public final void setLabelValue(String str) {
        setLabel(str);
    }

    @Override
    public String realmGet$label() {
        return this.label;
    }

    @Override
    public int realmGet$count() {
        return this.count;
    }
}
