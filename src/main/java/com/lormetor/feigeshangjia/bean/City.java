/*
 * A mutable pair of id and name; CityAdapter shows getCity as the row text.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * A city row of the area picker.
 */
public class City {

    private String cityId;
    private String city;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
