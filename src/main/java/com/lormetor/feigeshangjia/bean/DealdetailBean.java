/*
 * Holds one order's detail under result: its number, state, times, customer address and contact,
 * payment type, delivery fee, the shop's amount and a list of OrderItem lines. The order-level
 * values are all strings as sent. Each item mixes ints and a double for its counts and packing
 * price.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/order/getOrderDetail: one order with its items.
 */
public class DealdetailBean {

    private DealdetailResult result;

    public DealdetailResult getResult() {
        return result;
    }

    public static class DealdetailResult {
        private String orderSn;
        private String shopOrderState;
        private String hopeArriveTime;
        private String remark;
        private String address;
        private String contact;
        private String telephone;
        private String payType;
        private String addTime;
        private String deliveryManPhone;
        private String qrcodeShop;
        private String deliveryFee;
        private String shopAmount;
        /**
         * Nothing here initialises the list, so it holds only what parsing put there.
         */
        private List<OrderItem> orderItemList;

        public String getOrderSn() {
            return orderSn;
        }

        public String getShopOrderState() {
            return shopOrderState;
        }

        public String getHopeArriveTime() {
            return hopeArriveTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getAddress() {
            return address;
        }

        public String getContact() {
            return contact;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getPayType() {
            return payType;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getDeliveryManPhone() {
            return deliveryManPhone;
        }

        public String getQrcodeShop() {
            return qrcodeShop;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public String getShopAmount() {
            return shopAmount;
        }

        public List<OrderItem> getOrderItemList() {
            return orderItemList;
        }
    }

    /**
     * One food line of the order. It is a sibling of DealdetailResult rather than nested in it,
     * and here it is reached only through orderItemList.
     */
    public static class OrderItem {
        private String foodName;
        /**
         * foodNum is an int while foodPrice stays a string, so a line total needs the price parsed
         * first.
         */
        private int foodNum;
        private String foodPrice;
        /**
         * packingAmount is an int and packingPrice is a double, so any product of the two is a
         * double, such as 2 × 1.5 = 3.0.
         */
        private int packingAmount;
        private double packingPrice;

        public String getFoodName() {
            return foodName;
        }

        public int getFoodNum() {
            return foodNum;
        }

        public String getFoodPrice() {
            return foodPrice;
        }

        public int getPackingAmount() {
            return packingAmount;
        }

        public double getPackingPrice() {
            return packingPrice;
        }
    }
}
