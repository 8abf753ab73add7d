/*
 * Holds one food's detail under result.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * Answer of api/shop/food/getFoodDetail.
 */
public class CaipinDetailResultBean {

    private CaipinDetail result;

    public CaipinDetail getResult() {
        return result;
    }

    public static class CaipinDetail {
        private String foodName;
        /**
         * Every field, prices and counts included, is kept as the server's text, so an empty or
         * malformed value only fails where a caller converts it to a number.
         */
        private String price;
        private String packingFee;
        private String foodNum;
        private String introduction;
        private String foodDiscount;
        private String foodImg;

        public String getFoodName() {
            return foodName;
        }

        public String getPrice() {
            return price;
        }

        public String getPackingFee() {
            return packingFee;
        }

        public String getFoodNum() {
            return foodNum;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getFoodDiscount() {
            return foodDiscount;
        }

        public String getFoodImg() {
            return foodImg;
        }
    }
}
