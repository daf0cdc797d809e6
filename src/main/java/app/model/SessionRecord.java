/*
 * Realm model holding a session token and its expiry date. Only the token has a public getter; the
 * expiry is read through realmGet$expiry. Setters assign the fields directly and the update
 * methods forward to them.
 */
package app.model;

import io.realm.RealmObject;
import io.realm.app_model_SessionRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Date;

public class SessionRecord extends RealmObject implements Serializable, app_model_SessionRecordRealmProxyInterface {

    public final String getToken() {
        return realmGet$token();
    }

    /**
     * Realm proxies need their object context injected at construction; plain unmanaged instances
     * skip this step.
     */
    public SessionRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    private String token;
    private Date expiry;

    public void setToken(String token) {
        this.token = token;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }

    public final void updateToken(String key) {
        setToken(key);
    }

    public final void updateExpiry(Date key) {
        setExpiry(key);
    }

    @Override
    public String realmGet$token() {
        return this.token;
    }

    @Override
    public Date realmGet$expiry() {
        return this.expiry;
    }
}
