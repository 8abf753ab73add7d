package com.lormetor.utils;

public class NetConstant {
    /** The captcha page's session cookie, sent with the code requests that follow it. */
    public static String JSESSIONID = "";
}
