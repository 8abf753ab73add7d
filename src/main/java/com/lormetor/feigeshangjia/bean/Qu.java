/*
 * Mutable county entry for the area picker, pairing an id with the name shown for it; unlike the
 * answer beans it has setters, so it can be filled by hand.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * A county row of the area picker.
 */
public class Qu {

    private String countyId;
    private String countyName;

    public String getCountyId() {
        return countyId;
    }

    public void setCountyId(String countyId) {
        this.countyId = countyId;
    }

    public String getCountyName() {
        return countyName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }
}
