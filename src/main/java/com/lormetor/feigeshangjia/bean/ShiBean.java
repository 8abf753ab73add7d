/*
 * Holds one province's cities as id and name pairs; result stays null when the answer has no list,
 * since no default is set here.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/common/getCityByProvinceId.
 */
public class ShiBean {

    private List<ShiResult> result;

    public List<ShiResult> getResult() {
        return result;
    }

    public static class ShiResult {
        private String cityId;
        private String cityName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
