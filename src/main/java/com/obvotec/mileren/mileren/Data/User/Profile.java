package com.obvotec.mileren.mileren.Data.User;

import io.realm.RealmObject;
import io.realm.com_obvotec_agylia_agylia_Data_User_ProfileRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import w9.c_2;

/**
 * Realm model of the user's profile. The c_2 names give the serialized key where it differs from
 * the field, e.g. email is read from "mail".
 */
public class Profile extends RealmObject implements Serializable, com_obvotec_agylia_agylia_Data_User_ProfileRealmProxyInterface {

    @c_2("name")
    private String name;
    @c_2("surname")
    private String surname;
    @c_2("forename")
    private String forename;
    @c_2("mail")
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

    private String street;
    private String username;

    /**
     * Context injection must come before the setters, because on a proxy they write to the managed
     * object.
     */
    public Profile() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every field starts as "", so a new unmanaged Profile holds no null strings. Any field
        // added later needs its own initialising line here.
        realmSet$name("");
        I0("");
        L0("");
        R0("");
        G0("");
        H0("");
        J0("");
        K0("");
        M0("");
        N0("");
        O0("");
        P0("");
        Q0("");
        S0("");
        realmSet$username("");
    }

    // The short-named getters and setters below are the Realm proxy accessors of the fields.
    @Override
    public String D0() {
        return this.postcode;
    }

    @Override
    public String F() {
        return this.forename;
    }

    @Override
    public String O() {
        return this.jobTitle;
    }

    public void G0(String str) {
        this.gender = str;
    }

    public void H0(String str) {
        this.phone = str;
    }

    public void I0(String str) {
        this.email = str;
    }

    public void J0(String str) {
        this.address = str;
    }

    public void K0(String str) {
        this.city = str;
    }

    public void L0(String str) {
        this.forename = str;
    }

    public void M0(String str) {
        this.postcode = str;
    }

    public void N0(String str) {
        this.country = str;
    }

    @Override
    public String g() {
        return this.department;
    }

    public void O0(String str) {
        this.department = str;
    }

    public void P0(String str) {
        this.jobTitle = str;
    }


    public void Q0(String str) {
        this.company = str;
    }

    public void R0(String str) {
        this.surname = str;
    }

    public void S0(String str) {
        this.street = str;
    }

    @Override
    public String T() {
        return this.country;
    }

    @Override
    public String X() {
        return this.company;
    }

    @Override
    public String c0() {
        return this.phone;
    }

    @Override
    public String g0() {
        return this.email;
    }

    @Override
    public String i0() {
        return this.surname;
    }

    @Override
    public String m0() {
        return this.gender;
    }

    @Override
    public String o0() {
        return this.address;
    }

    @Override
    public String p0() {
        return this.street;
    }

    @Override
    public String q() {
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

    public void realmSet$name(String str) {
        this.name = str;
    }

    public void realmSet$username(String str) {
        this.username = str;
    }
}
