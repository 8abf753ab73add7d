/*
 * Holds one page of balance entries, each a type, a time and an amount, all strings, so amounts
 * must be parsed before any sum and the time is shown or parsed as given.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/member/checkIn/shopBalanceDetails: one page of balance entries.
 */
public class ShopBalanceDetailsBean {

    private List<ShopBalanceDetailsResult> result;

    public List<ShopBalanceDetailsResult> getResult() {
        return result;
    }

    public static class ShopBalanceDetailsResult {
        private String type;
        private String add_time;
        private String money;

        public String getType() {
            return type;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getMoney() {
            return money;
        }
    }
}
