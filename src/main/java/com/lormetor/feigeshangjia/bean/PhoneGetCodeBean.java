/*
 * Holds the verification code answer: the outer bean wraps a result object that carries the code,
 * and nothing in either class assigns a field.
 */
package com.lormetor.feigeshangjia.bean;

/**
 * Answer of api/shop/getVerificationCode.
 */
public class PhoneGetCodeBean {

    private CodeResult result;

    public CodeResult getResult() {
        return result;
    }

    public static class CodeResult {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
