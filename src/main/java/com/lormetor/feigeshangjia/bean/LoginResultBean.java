/*
 * Holds the login answer under result: the access_token and access_id a session needs, plus the
 * shop's name, image and phone, all strings with getters only.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * Answer of api/shop/authorize.
 */
public class LoginResultBean {

    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    public static class LoginResult {
        private String access_token;
        /**
         * BaseActivity reads access_id from shared preferences under this same key name, not from
         * this bean.
         */
        private String access_id;
        private String shopName;
        private String shopImage;
        private String phone;

        public String getAccess_token() {
            return access_token;
        }

        public String getAccess_id() {
            return access_id;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopImage() {
            return shopImage;
        }

        public String getPhone() {
            return phone;
        }
    }
}
