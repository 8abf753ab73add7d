package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/foodType/findMyFoodTypeList: the shop's food types in its order.
 */
public class CaipinListBean {

    private List<CpinResult> result;

    public List<CpinResult> getResult() {
        return result;
    }

    public static class CpinResult {
        private String uid;
        private String name;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }
    }
}
