/*
 * Builds xUtils request parameters the same way as BaseRequestParams, but adds session handling:
 * every URL except two exact paths carries the stored JSESSIONID cookie header and a JSON content
 * type.
 */
package com.lormetor.base;

import android.content.Context;

import com.lormetor.utils.NetConstant;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BaseRequestParams1 extends RequestParams {

    public BaseRequestParams1(String url, Context context, Map<String, Object> hashMap) {
        super(url);
        // The test is exact string equality, so a full URL that includes a host never takes this
        // cookie-free branch.
        if("/auth/getDate".equals(url)||"/api/auth".equals(url )){
            setUseCookie(false);
        }else {
            addHeader("cookie",NetConstant.JSESSIONID);
            setUseCookie(true);
            addHeader("Content-Type", "application/json;charset=UTF-8");
        }
        Map<String, Object> myhm = new HashMap<>();
        myhm.putAll(hashMap);
        for (Map.Entry<String, Object> entry : myhm.entrySet()) {
            addBodyParameter(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
    }
}
