package com.lormetor.utils;

public class Common {
    public static boolean flag = false;
    /** The chosen business scopes' ids, "1,3," style, sent with the registration. */
    public static String jingyingfanwei = "";
}
