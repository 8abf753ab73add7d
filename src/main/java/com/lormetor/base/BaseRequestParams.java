/*
 * Builds xUtils request parameters for the given URL, sending each map entry as a body parameter
 * with its value turned into a string.
 */
package com.lormetor.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BaseRequestParams extends RequestParams {

    public BaseRequestParams(String url, Context context, Map<String, ?> hashMap) {
        super(url);
        Map<String, Object> myhm = new HashMap<>();
        // A null map throws NullPointerException here, and a null value is passed on as null.
        myhm.putAll(hashMap);
        for (Map.Entry<String, Object> entry : myhm.entrySet()) {
            addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }
}
