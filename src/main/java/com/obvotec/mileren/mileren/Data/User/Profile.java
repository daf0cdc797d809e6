/*
 * Realm model for a user's personal, contact and job details, filled from serialized data by Gson.
 * The constructor gives every field empty text. After that, fields change only through the
 * realmSet$ methods. Values are read back only through the realmGet$ methods, because the class
 * has no plain getters. On an unmanaged instance these accessors read and write the fields
 * directly. A Realm proxy subclass can override them to read and write the stored row.
 */
package com.obvotec.mileren.mileren.Data.User;

import io.realm.RealmObject;
import io.realm.com_obvotec_mileren_mileren_Data_User_ProfileRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Realm model of the user's profile. The @SerializedName names give the serialized key where it
 * differs from the field, e.g. email is read from "mail".
 */
public class Profile extends RealmObject implements Serializable, com_obvotec_mileren_mileren_Data_User_ProfileRealmProxyInterface {

    @SerializedName("name")
    private String name;
    @SerializedName("surname")
    private String surname;
    @SerializedName("forename")
    private String forename;
    @SerializedName("mail")
    private String email;
    private String gender;
    private String phone;
    private String address;
    private String city;
    private String postcode;
    private String country;
    private String department;
    private String jobTitle;
    private String company;

    /**
     * street and username have no annotation either, so they map to the keys "street" and
     * "username".
     */
    private String street;
    private String username;

    public Profile() {
        // Injecting the Realm context first means a proxy instance is ready before the fifteen
        // default assignments below run.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Each field starts as empty text rather than null on a fresh instance. A later setter
        // call or Gson can still put null in a field.
        realmSet$name("");
        realmSet$email("");
        realmSet$forename("");
        realmSet$surname("");
        realmSet$gender("");
        realmSet$phone("");
        realmSet$address("");
        realmSet$city("");
        realmSet$postcode("");
        realmSet$country("");
        realmSet$department("");
        realmSet$jobTitle("");
        realmSet$company("");
        realmSet$street("");
        realmSet$username("");
    }

    // The getters and setters below are the Realm proxy accessors of the fields.
    @Override
    public String realmGet$postcode() {
        return this.postcode;
    }

    @Override
    public String realmGet$forename() {
        return this.forename;
    }

    @Override
    public String realmGet$jobTitle() {
        return this.jobTitle;
    }

    /**
     * The setters store their argument as given, null included; no trimming or checks happen here.
     */
    public void realmSet$gender(String str) {
        this.gender = str;
    }

    public void realmSet$phone(String str) {
        this.phone = str;
    }

    public void realmSet$email(String str) {
        this.email = str;
    }

    public void realmSet$address(String str) {
        this.address = str;
    }

    public void realmSet$city(String str) {
        this.city = str;
    }

    public void realmSet$forename(String str) {
        this.forename = str;
    }

    public void realmSet$postcode(String str) {
        this.postcode = str;
    }

    public void realmSet$country(String str) {
        this.country = str;
    }

    @Override
    public String realmGet$department() {
        return this.department;
    }

    public void realmSet$department(String str) {
        this.department = str;
    }

    public void realmSet$jobTitle(String str) {
        this.jobTitle = str;
    }


    public void realmSet$company(String str) {
        this.company = str;
    }

    public void realmSet$surname(String str) {
        this.surname = str;
    }

    public void realmSet$street(String str) {
        this.street = str;
    }

    /**
     * On an unmanaged instance each getter returns the field directly, so it shows whatever the
     * constructor default or the last setter left there.
     */
    @Override
    public String realmGet$country() {
        return this.country;
    }

    @Override
    public String realmGet$company() {
        return this.company;
    }

    @Override
    public String realmGet$phone() {
        return this.phone;
    }

    @Override
    public String realmGet$email() {
        return this.email;
    }

    @Override
    public String realmGet$surname() {
        return this.surname;
    }

    @Override
    public String realmGet$gender() {
        return this.gender;
    }

    @Override
    public String realmGet$address() {
        return this.address;
    }

    @Override
    public String realmGet$street() {
        return this.street;
    }

    @Override
    public String realmGet$city() {
        return this.city;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public String realmGet$username() {
        return this.username;
    }

    /**
     * name is a separate field from forename and surname; nothing here derives it from them.
     */
    public void realmSet$name(String str) {
        this.name = str;
    }

    public void realmSet$username(String str) {
        this.username = str;
    }
}
