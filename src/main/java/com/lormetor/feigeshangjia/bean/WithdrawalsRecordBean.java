/*
 * Holds one page of withdrawals, each a status text, a time and an amount, all strings; the
 * entry's result field is a per-entry string, separate from the outer result list.
 */
package com.lormetor.feigeshangjia.bean;

import java.util.List;

/**
 * Answer of api/member/checkIn/withdrawalsRecord: one page of withdrawals.
 */
public class WithdrawalsRecordBean {

    private List<WithdrawalsRecordResult> result;

    public List<WithdrawalsRecordResult> getResult() {
        return result;
    }

    public static class WithdrawalsRecordResult {
        private String result;
        private String add_time;
        private String money;

        public String getResult() {
            return result;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getMoney() {
            return money;
        }
    }
}
