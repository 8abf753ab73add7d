/*
 * Holds the done-order statistics as rows of date, order count, food count and amount, all
 * strings, so counts and amounts need parsing before any sum or chart.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/shop/statistics/getMyStatistics: done orders summed by day or month.
 */
public class YingyetjiListBean {

    private List<YingyeResult> result;

    public List<YingyeResult> getResult() {
        return result;
    }

    public static class YingyeResult {
        /**
         * A day or month label, as the answer gives it.
         */
        private String date;
        private String orderNum;
        private String foodNum;
        private String amount;

        public String getDate() {
            return date;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getFoodNum() {
            return foodNum;
        }

        public String getAmount() {
            return amount;
        }
    }
}
