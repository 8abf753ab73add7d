/*
 * Holds the withdrawal check under result. Every field is a string, so callers parse the amounts
 * themselves.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * Answer of api/member/checkIn/canWithdraw: the balance parts and whether a withdrawal may be asked.
 */
public class CanWithdrawBean {

    private CanWithdrawResult result;

    public CanWithdrawResult getResult() {
        return result;
    }

    public static class CanWithdrawResult {
        /**
         * The total and its three parts stay as text; nothing here checks that the parts add up to
         * the total.
         */
        private String totalFee;
        private String keTiXian;
        private String tiXianZhong;
        private String buKeTiXian;
        /**
         * Both yes-or-no answers arrive as strings, so callers compare text rather than test a
         * boolean.
         */
        private String isMonday;
        private String isTodayTiXian;
        private String tiXianShuoMing;

        public String getTotalFee() {
            return totalFee;
        }

        public String getKeTiXian() {
            return keTiXian;
        }

        public String getTiXianZhong() {
            return tiXianZhong;
        }

        public String getBuKeTiXian() {
            return buKeTiXian;
        }

        public String getIsMonday() {
            return isMonday;
        }

        public String getIsTodayTiXian() {
            return isTodayTiXian;
        }

        public String getTiXianShuoMing() {
            return tiXianShuoMing;
        }
    }
}
