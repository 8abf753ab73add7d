/*
 * Models the shop info answer in three nested layers: the outer bean holds a ShopInfoBean, which
 * holds one ShopDetail with every shop field as a string. The outer bean is not Serializable but
 * both inner classes are, so the result object can be passed whole between screens while the
 * wrapper stays behind. Most fields are read-only, but the hours, start price, distance, delivery
 * fee and open flag also have setters, so a screen can change them in place.
 */
package com.lormetor.feigeshangjia.bean;

import java.io.Serializable;

/**
 * Answer of api/shop/getShopInfo. Its result is passed whole to MdgliActivity.
 */
public class ShopinfoResultBean {

    private ShopInfoBean result;

    public ShopInfoBean getResult() {
        return result;
    }

    /**
     * Serializable so it can travel as an extra; the ShopDetail it holds must be Serializable too,
     * or writing this object would throw NotSerializableException.
     */
    public static class ShopInfoBean implements Serializable {

        private ShopDetail shopInfo;

        public ShopDetail getShopInfo() {
            return shopInfo;
        }

        /**
         * Every field is a string, including amounts, times and the open and platform-delivery
         * flags, so callers parse or compare them as text.
         */
        public static class ShopDetail implements Serializable {
            private String shopName;
            private String shopType;
            private String legalPerson;
            private String licence;
            private String telephone;
            private String shopImage;
            private String industryNames;
            private String address;
            private String provinceName;
            private String cityName;
            private String countyName;
            private String money;
            private String shopDesc;
            private String officeStartTime;
            private String officeEndTime;
            private String startPrice;
            private String longestDistance;
            private String deliveryFee;
            private String open;
            private String deliveryByPlatform;

            public String getShopName() {
                return shopName;
            }

            public String getShopType() {
                return shopType;
            }

            public String getLegalPerson() {
                return legalPerson;
            }

            public String getLicence() {
                return licence;
            }

            public String getTelephone() {
                return telephone;
            }

            public String getShopImage() {
                return shopImage;
            }

            public String getIndustryNames() {
                return industryNames;
            }

            public String getAddress() {
                return address;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public String getCountyName() {
                return countyName;
            }

            public String getMoney() {
                return money;
            }

            public String getShopDesc() {
                return shopDesc;
            }

            public String getOfficeStartTime() {
                return officeStartTime;
            }

            /**
             * Setters exist only for the six business settings: both hours, start price, longest
             * distance, delivery fee and open; the registration fields above have getters alone
             * and keep their parsed values.
             */
            public void setOfficeStartTime(String officeStartTime) {
                this.officeStartTime = officeStartTime;
            }

            public String getOfficeEndTime() {
                return officeEndTime;
            }

            public void setOfficeEndTime(String officeEndTime) {
                this.officeEndTime = officeEndTime;
            }

            public String getStartPrice() {
                return startPrice;
            }

            public void setStartPrice(String startPrice) {
                this.startPrice = startPrice;
            }

            public String getLongestDistance() {
                return longestDistance;
            }

            public void setLongestDistance(String longestDistance) {
                this.longestDistance = longestDistance;
            }

            public String getDeliveryFee() {
                return deliveryFee;
            }

            public void setDeliveryFee(String deliveryFee) {
                this.deliveryFee = deliveryFee;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            /**
             * Has no setter, so this flag keeps its parsed value even when the other settings are
             * edited.
             */
            public String getDeliveryByPlatform() {
                return deliveryByPlatform;
            }
        }
    }
}
