/*
 * Holds the province list answer as id and name pairs; the list and its strings stay null when the
 * answer lacks them, since nothing here sets defaults.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/common/getAllProvince.
 */
public class ProvinceBean {

    private List<ProvinceResult> result;

    public List<ProvinceResult> getResult() {
        return result;
    }

    public static class ProvinceResult {
        private String provinceId;
        private String provinceName;

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }
    }
}
