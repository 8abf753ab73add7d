/*
 * Holds the counties of one city under result, each a CountyResult with an id and a name and only
 * getters.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/common/getCountyByCityId.
 */
public class CityBean {

    private List<CountyResult> result;

    public List<CountyResult> getResult() {
        return result;
    }

    public static class CountyResult {
        private String countyId;
        private String countyName;

        public String getCountyId() {
            return countyId;
        }

        public String getCountyName() {
            return countyName;
        }
    }
}
