/*
 * Plain data holder for one counsellor entry: four public string fields, each with a getter and
 * setter, so it can be filled by direct field assignment or through its accessors.
 */
package com.telrilor.telrilor.util;

/**
 * A counsellor or doctor near a college, as the server lists them.
 */
public class Counselor {
    /**
     * Nothing checks or trims these values, so a null from the source stays null.
     */
    public String name;
    public String type;
    public String mdn;
    public String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMdn() {
        return mdn;
    }

    public void setMdn(String mdn) {
        this.mdn = mdn;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
