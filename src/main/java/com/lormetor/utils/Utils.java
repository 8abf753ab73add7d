package com.lormetor.utils;

import android.content.Context;
import android.provider.Settings;
import android.support.media.ExifInterface;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The server's addresses (set by the Application from the server_url setting), the screen in
 * front, and small text, date and image helpers.
 */
public class Utils {

    public static String BaseUrl;
    public static String BaseImgUrl;
    public static String VersioinUrl;
    /** The screen in front: the callbacks toast and end loading on it. */
    public static Context context;

    /** Points every address at the server whose root URL (ending in "/") is given. */
    public static void setServerUrl(String serverUrl) {
        BaseUrl = serverUrl;
        BaseImgUrl = serverUrl + "upload/";
        VersioinUrl = serverUrl + "api/common/checkVersion";
    }

    /** Not null, not "" and not the text "null". */
    public static boolean isStrCanUse(String str) {
        return str != null && !"".equals(str) && !"null".equals(str);
    }

    public static boolean isListCanUse(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static double get2Dec(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Throws on a date that doesn't match the pattern; the callers catch it. */
    public static Date stringToDate(String date, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(date);
    }

    public static String dateToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The EXIF rotation of the photo in degrees, 0 when it has none or can't be read. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
