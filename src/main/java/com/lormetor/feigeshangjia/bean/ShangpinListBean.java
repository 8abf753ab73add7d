/*
 * Holds one food type's foods as rows of id, name, price and image. Price stays a string, so any
 * arithmetic needs parsing first, and foodImg is kept as given rather than joined to any base
 * address.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/food/getMyFoodList: the foods of one type.
 */
public class ShangpinListBean {

    private List<ShangpinResult> result;

    public List<ShangpinResult> getResult() {
        return result;
    }

    public static class ShangpinResult {
        private String uid;
        private String foodName;
        private String price;
        private String foodImg;

        public String getUid() {
            return uid;
        }

        public String getFoodName() {
            return foodName;
        }

        public String getPrice() {
            return price;
        }

        public String getFoodImg() {
            return foodImg;
        }
    }
}
