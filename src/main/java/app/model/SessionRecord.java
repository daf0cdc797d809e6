package app.model;

import io.realm.d1_2;
import io.realm.e3_2;
import io.realm.internal.p_2;

import java.io.Serializable;
import java.util.Date;

public class SessionRecord extends d1_2 implements Serializable, e3_2 {

    public final String getToken() {
        return S();
    }

    /**
     * Token and expiry are left null until set.
     */
    public SessionRecord() {
        if (this instanceof p_2) {
            ((p_2) this).U();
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

    /**
     * The update methods only forward to the setters.
     */
    public final void updateToken(String key) {
        setToken(key);
    }

    public final void updateExpiry(Date key) {
        setExpiry(key);
    }

    @Override
    public String S() {
        return this.token;
    }

    /**
     * Returns the expiry exactly as stored, with no check against the current time.
     */
    @Override
    public Date u0() {
        return this.expiry;
    }
}
