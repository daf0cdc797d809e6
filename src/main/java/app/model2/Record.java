package app.model2;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.w2_2;

import java.io.Serializable;

/**
 * Getters and setters only touch the plain fields; getCount goes through k(), so an override of
 * k() changes what getCount returns.
 */
public class Record extends RealmObject implements Serializable, w2_2 {
    private String label;

    private int count;

    {
        // Realm proxies need their object context injected before any setter runs, and the
        // setLabel call below depends on it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new Record starts with an empty label, never null.
        setLabel("");
    }

    public final int getCount() {
        return k();
    }

    public void setCount(int i) {
        this.count = i;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public final void updateCount(int i) {
        setCount(i);
    }

    public final void setLabelValue(String str) {
        setLabel(str);
    }

    @Override
    public String h() {
        return this.label;
    }

    @Override
    public int k() {
        return this.count;
    }
}
