/*
 * A mutable promotion record that, being Serializable, can be put into an Intent or Bundle. Tiers
 * are kept as three numbered sets of fields rather than a list, so each tier has its own limit,
 * cut and gift accessors. A caller must fill tiers one by one, and a tier it leaves alone keeps
 * Java's defaults.
 */
package com.lormetor.feigeshangjia.bean;

import java.io.Serializable;

/**
 * One promotion of the shop: its type, up to three tiers (limit with a cut or a gift) and, for a
 * platform activity, its name.
 */
public class NewActivity implements Serializable {

    private int activityType;
    private String name;
    /**
     * Limits and cuts are ints, so amounts are whole units. A tier with limit 30 and cut 5 stores
     * 30 and 5, and an unset tier holds 0 for both.
     */
    private int limitAmount1;
    private int limitAmount2;
    private int limitAmount3;
    private int cutAmount1;
    private int cutAmount2;
    private int cutAmount3;
    /**
     * Gifts are strings and stay null until set, unlike the int fields, which start at 0.
     */
    private String zeng1;
    private String zeng2;
    private String zeng3;

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLimitAmount1() {
        return limitAmount1;
    }

    public void setLimitAmount1(int limitAmount1) {
        this.limitAmount1 = limitAmount1;
    }

    public int getLimitAmount2() {
        return limitAmount2;
    }

    public void setLimitAmount2(int limitAmount2) {
        this.limitAmount2 = limitAmount2;
    }

    public int getLimitAmount3() {
        return limitAmount3;
    }

    public void setLimitAmount3(int limitAmount3) {
        this.limitAmount3 = limitAmount3;
    }

    public int getCutAmount1() {
        return cutAmount1;
    }

    public void setCutAmount1(int cutAmount1) {
        this.cutAmount1 = cutAmount1;
    }

    public int getCutAmount2() {
        return cutAmount2;
    }

    public void setCutAmount2(int cutAmount2) {
        this.cutAmount2 = cutAmount2;
    }

    public int getCutAmount3() {
        return cutAmount3;
    }

    public void setCutAmount3(int cutAmount3) {
        this.cutAmount3 = cutAmount3;
    }

    public String getZeng1() {
        return zeng1;
    }

    public void setZeng1(String zeng1) {
        this.zeng1 = zeng1;
    }

    public String getZeng2() {
        return zeng2;
    }

    public void setZeng2(String zeng2) {
        this.zeng2 = zeng2;
    }

    public String getZeng3() {
        return zeng3;
    }

    public void setZeng3(String zeng3) {
        this.zeng3 = zeng3;
    }
}
