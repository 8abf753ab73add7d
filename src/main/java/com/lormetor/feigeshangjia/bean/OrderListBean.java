/*
 * Holds one page of the order list under result, in three parts. orderAmount has the count and sum
 * as strings, undoOrder has the new-order count as an int, and orderList has one OderResult per
 * order. Only remindState has a setter, so it is the one field a caller can change after parsing.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/order/getMyOrderList: one page of orders with the count and sum of those
 * orders and the number of new orders.
 */
public class OrderListBean {

    private OrderListResult result;

    public OrderListResult getResult() {
        return result;
    }

    public static class OrderListResult {
        private OrderAmount orderAmount;
        private UndoOrder undoOrder;
        private List<OderResult> orderList;

        public OrderAmount getOrderAmount() {
            return orderAmount;
        }

        public UndoOrder getUndoOrder() {
            return undoOrder;
        }

        public List<OderResult> getOrderList() {
            return orderList;
        }
    }

    public static class OrderAmount {
        /**
         * Both values are strings, so they are shown as sent; summing or comparing them needs
         * parsing.
         */
        private String orderNum;
        private String orderAmount;

        public String getOrderNum() {
            return orderNum;
        }

        public String getOrderAmount() {
            return orderAmount;
        }
    }

    public static class UndoOrder {
        /**
         * Unlike OrderAmount.orderNum, this count is an int, so it can be compared with zero or
         * shown without parsing.
         */
        private int orderNum;

        public int getOrderNum() {
            return orderNum;
        }
    }

    /**
     * One order row. Every field, totalAmount and waitTime included, is a string as sent.
     */
    public static class OderResult {
        private String orderSn;
        private String orderState;
        private String hopeArriveTime;
        private String address;
        private String contact;
        private String telephone;
        private String payType;
        private String totalAmount;
        private String addTime;
        private String remindState;
        private String remindNum;
        private String waitTime;

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getHopeArriveTime() {
            return hopeArriveTime;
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

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getRemindState() {
            return remindState;
        }

        /**
         * The one setter, so a caller can change a row's reminder state in place; a view already
         * showing the row must be redrawn to reflect it.
         */
        public void setRemindState(String remindState) {
            this.remindState = remindState;
        }

        public String getRemindNum() {
            return remindNum;
        }

        public String getWaitTime() {
            return waitTime;
        }
    }
}
