/*
 * Holds a text record with a title and a body for Realm storage. Each public getter and setter
 * goes through the matching realmGet$ or realmSet$ accessor, not the field, so a generated proxy
 * subclass that overrides those accessors handles every read and write.
 */
package model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.model_TextRecordRealmProxyInterface;

import java.io.Serializable;

public class TextRecord extends RealmObject implements Serializable, model_TextRecordRealmProxyInterface {
    private String body;
    private String title;

    /**
     * Reads through realmGet$body, so an override of the accessor is used instead of the plain
     * field.
     */
    public final String getBody() {
        return realmGet$body();
    }

    public final String getTitle() {
        return realmGet$title();
    }

    public TextRecord() {
        // a generated proxy prepares its own state before the defaults are set
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // A new record starts with an empty title and body rather than null.
        setTitle("");
        setBody("");
    }

    @Override
    public String realmGet$body() {
        return this.body;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void realmSet$body(String body) {
        this.body = body;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }
}
