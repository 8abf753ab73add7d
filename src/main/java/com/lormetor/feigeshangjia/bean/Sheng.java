/*
 * Mutable province entry for the area picker, holding an id and the name shown for it, each set
 * and read through plain accessors.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * A province row of the area picker.
 */
public class Sheng {

    private String provinceId;
    private String provice;

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvice() {
        return provice;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }
}
