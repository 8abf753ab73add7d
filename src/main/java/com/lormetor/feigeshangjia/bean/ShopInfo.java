/*
 * Carries the shop's registration details between screens as a plain mutable object with a getter
 * and a setter for each field. It implements Serializable, and every field is a String, so a whole
 * instance can travel between screens as a serializable extra without extra work.
 */
package com.lormetor.feigeshangjia.bean;

import java.io.Serializable;

/**
 * The shop's registration details, built by Fragment4 and shown by ShowPersonMessageActivity.
 */
public class ShopInfo implements Serializable {

    /**
     * Every field starts null and stays null until set, so readers must handle null for any detail
     * that was never filled in.
     */
    private String shopName;
    private String shopType;
    private String legalPerson;
    private String licence;
    private String telephone;
    /**
     * A picture reference as the caller set it; nothing here checks its form.
     */
    private String pic;
    private String industryNames;
    private String address;
    private String bigAddress;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIndustryNames() {
        return industryNames;
    }

    public void setIndustryNames(String industryNames) {
        this.industryNames = industryNames;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBigAddress() {
        return bigAddress;
    }

    public void setBigAddress(String bigAddress) {
        this.bigAddress = bigAddress;
    }
}
